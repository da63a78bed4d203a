/*
 * Shows a single-choice list in an AlertDialog and reports the chosen entry through callbacks.
 * Labels come either from a plain String array or from ChoiceItems, whose labels are mapped into
 * an array in list order, so one selectedIndex addresses both. onClick stores each tapped index,
 * and confirmSelection turns that index into a result (a label, an item value or the item itself),
 * then dismisses the dialog. In singleTap mode a tap confirms at once; otherwise the Ok button
 * that show adds confirms. The static choose helpers run the dialog through a ChoiceTask whose
 * callbacks set the task's result, and read that result back with getNoExceptions.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

import com.fenvolia.common.ArgsCallable;
import com.fenvolia.common.App;
import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.MiscIds;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.Util;
import com.fenvolia.common.activity.ActivityBlank;

import callbacks.Callback;

public class ChoiceDialog implements OnClickListener {
	/**
	 * Entries in the order the list shows them; confirmSelection reads labels[selectedIndex] when
	 * no ChoiceItems were given.
	 */
	String[] labels;
	private boolean singleTap;
	private AlertDialog dialog;
	/**
	 * Position in labels and items. It starts as the pre-checked entry and is overwritten by every
	 * tap.
	 */
	private int selectedIndex;
	Callback<String> resultCallback;
	Callback<ChoiceItem> itemCallback;
	ChoiceItems items;
	/**
	 * Kept unbuilt so that show can still add buttons before the dialog is created.
	 */
	Builder builder;

	public ChoiceDialog(Context context, String title, String[] labels, int selectedIndex, boolean singleTap) {
		this.labels = labels;
		this.singleTap = singleTap;
		this.selectedIndex = selectedIndex;
		// A checked index of -1 leaves every row unchecked; this class is registered as the
		// listener for row taps.
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(labels, selectedIndex, this);
		this.builder = builder;
	}

	public ChoiceDialog(Context context, String title, ChoiceItems items, int selectedIndex, boolean singleTap) {
		// Each item's label is mapped into an array of the same length and order, so row i is
		// items.get(i). A selectedIndex of -1 is replaced by the first item flagged as selected,
		// e.g. items A, B (selected), C give 1.
		this(context, title, CollectionHelper.map(items, new functions.Mapper<ChoiceItem, String>() {

			@Override
			public String call(ChoiceItem item) {
				return item.getLabel();
			}
		}).toArray(new String[items.size()]), (-1 == selectedIndex) ? findSelectedIndex(items) : selectedIndex, singleTap);
		this.items = items;
	}

	/**
	 * Returns -1 when no item is flagged. Otherwise it returns that item's position, found with
	 * indexOf.
	 */
	private static int findSelectedIndex(final ChoiceItems items) {
		final ChoiceItem selectedItem = CollectionHelper.findFirst(App.getInstance(), items, new functions.Mapper<ChoiceItem, Boolean>() {

			@Override
			public Boolean call(ChoiceItem item) throws Exception {
				return item.isSelected();
			}
		});
		if (selectedItem == null) return -1;
		return items.indexOf(selectedItem);
	}

	public static ChoiceItem choose(Context context, String title, ChoiceItems items) {
		// Same as chooseWithTimeout, with a 15000 ms timeout.
		return chooseWithTimeout(context, title, items, 15000);
	}

	// Without an activity context a blank activity is launched to host the dialog and closed afterwards
	public static ChoiceItem chooseWithTimeout(final Context context, final String title, ChoiceItems items, Integer millis) {
		Context contextToUse = context;
		// True for Activity and any subclass of it; only then can the given context host the
		// dialog directly.
		boolean isActivityAlreadyUp = Activity.class.isAssignableFrom(context.getClass());
		if (!isActivityAlreadyUp) contextToUse = ActivityBlank.launchActivityTheme(context, MiscIds.blankActivityTheme);
		ChoiceTask.ChoiceTaskParams params = new ChoiceTask.ChoiceTaskParams(contextToUse, title, items);
		params.setTimeOutMillis(millis);
		final ChoiceItem result = new ChoiceTask(new ChoiceTask.ChoiceTaskStarter(params)).getNoExceptions();
		// The blank activity is finished only if this method launched it, so a caller's own
		// activity stays open. A cancel gives a null result.
		if (!isActivityAlreadyUp) ((Activity) contextToUse).finish();
		return result;
	}

	/**
	 * Connects a dialog to a future-style task. The starter's params carry the context, title and
	 * items, and the dialog's callbacks supply the single result.
	 */
	private static class ChoiceTask extends CallbackFutureTask<ChoiceTask.ChoiceTaskParams, Void, ChoiceItem, ChoiceTask.ChoiceTaskStarter> {

		public ChoiceTask(ChoiceTaskStarter callable) {
			super(callable);
		}

		public static class ChoiceTaskParams extends TaskArgs {
			public ChoiceTaskParams(Context context, String title, ChoiceItems items) {
				super();
				this.context = context;
				this.title = title;
				this.items = items;
			}

			public Context context;
			private String title;
			private ChoiceItems items;
		}

		public static class ChoiceTaskStarter extends ArgsCallable<ChoiceTaskParams, Void, ChoiceItem> {
			public ChoiceTaskStarter(ChoiceTaskParams params) {
				super(params);
			}

			@Override
			protected boolean doOnStart(final ChoiceTaskParams params) {
				// The dialog is created and shown inside a runnable posted through
				// MainThreadPoster rather than on the thread that starts the task.
				new MainThreadPoster().post(new Runnable() {
					@Override
					public void run() {
						ChoiceItems items = params.items;
						// Row 0 is pre-checked, so items flagged as selected are ignored here.
						// singleTap means the first tap delivers the result.
						ChoiceDialog dialog = new ChoiceDialog(params.context, params.title, items, 0, true);
						dialog.showForItem(new Callback<ChoiceItem>() {
							@Override
							public void run(ChoiceItem result) {
								// The chosen ChoiceItem becomes the task result; a cancel sets
								// null instead.
								setResult(result);
							}
						}, new Runnable() {

							@Override
							public void run() {
								setResult(null);
							}
						});
					}
				});
				return true;
			}

		}
	}

	/**
	 * Registers the callback and adds the buttons to the stored builder, then builds and shows the
	 * dialog. onCancel is optional: without it there is no Cancel button and no cancel listener.
	 */
	public void show(Callback<String> resultCallback, final Runnable onCancel) {
		this.resultCallback = resultCallback;
		if (!singleTap) {
			builder.setPositiveButton("Ok", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmSelection();
				}
			});
		}
		if (onCancel != null) builder.setNegativeButton("Cancel", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancel.run();
			}
		});
		try {
			dialog = builder.show();
			// The dialog can be dismissed with back or an outside touch; when onCancel is given,
			// that cancel runs it as the Cancel button does.
			dialog.setCancelable(true);
			if (onCancel != null) {
				dialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						onCancel.run();
					}
				});
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Not shown, so no choice can come: the caller is told as for a cancel.
			if (onCancel != null) onCancel.run();
		}
	}

	/**
	 * Passes a null string callback, so confirmSelection reports only the ChoiceItem.
	 */
	public void showForItem(Callback<ChoiceItem> itemCallback, Runnable onCancel) {
		this.itemCallback = itemCallback;
		show(null, onCancel);
	}

	/**
	 * Runs the string callback (a label when items is null, otherwise the item's value) and then
	 * the item callback, and dismisses the dialog only after both have returned.
	 */
	private void confirmSelection() {
		if (resultCallback != null) {
			if (items == null) resultCallback.run(labels[selectedIndex]);
			else resultCallback.run(items.get(selectedIndex).getValue());
		}
		if (itemCallback != null) itemCallback.run(items.get(selectedIndex));

		Util.dismissDialog(dialog);
	}

	@Override
	public void onClick(DialogInterface dialog, int selectedIndex) {
		// The tapped index is recorded in both modes; only singleTap confirms it straight away.
		this.selectedIndex = selectedIndex;
		if (singleTap) {
			confirmSelection();
		}
	}
}
