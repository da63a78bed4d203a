/*
 * Builds and shows a dialog holding a SeekBar inside a vertical LinearLayout. createSeekBarDialog
 * only assembles the builder and returns it unshown, so code in this package can adjust it
 * further. showSeekBarDialog shows it, and showSeekBarDialogSimple drops the layout and
 * live-progress hooks. progressCallback reports every position change while the bar moves, and
 * onOk receives the final position when Ok is pressed.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;
import android.view.WindowManager.BadTokenException;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import callbacks.Callback;

public class SeekBarDialogs {
	static Builder createSeekBarDialog(final Context context, String title, String message, Integer progress, final Callback<Integer> onOk, final Runnable onCancel, Callback<LinearLayout> configureLayout, final Callback<Integer> progressCallback) {

		Builder builder = new AlertDialog.Builder(context);
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final SeekBar seekBar = new SeekBar(context);
		// A null progress keeps the SeekBar's default position.
		if (progress != null) seekBar.setProgress(progress);
		// Runs before the bar is added, so views it adds to the layout appear above the SeekBar.
		if (configureLayout != null) configureLayout.run(layout);

		// The listener is attached after the initial setProgress, so the starting value is never
		// reported to progressCallback.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is ignored, so programmatic changes made later are reported too.
				if (progressCallback != null) progressCallback.run(progress);

			}
		});

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the bar's position at the moment Ok is pressed; onOk must be non-null
				// because it is called unchecked.
				onOk.run(seekBar.getProgress());
			}
		});
		// The Cancel button is always present and closes the dialog even when onCancel is null.
		builder.setNegativeButton("Cancel", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onCancel != null) onCancel.run();
			}
		});
		// A cancel by back or outside touch is hooked only when onCancel is given.
		if (onCancel != null) builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onCancel.run();
			}

		});

		// Added last, so it sits below anything configureLayout inserted.
		layout.addView(seekBar);
		builder.setView(layout);
		return builder;
	}

	public static void showSeekBarDialog(final Context context, String title, String message, Integer progress, final Callback<Integer> onOk, final Runnable onCancel, Callback<LinearLayout> configureLayout, final Callback<Integer> progressCallback) {
		Builder builder = createSeekBarDialog(context, title, message, progress, onOk, onCancel, configureLayout, progressCallback);

		try {
			// A BadTokenException here means the window is gone; it is logged and nothing is
			// shown.
			builder.show();
		} catch (BadTokenException e) {
			Log.v("AUTODIALOG", "Exception showing. Window already closed?");
		}
	}

	public static void showSeekBarDialogSimple(final Context activity, String title, String message, Integer progress, final Callback<Integer> onOk, final Runnable onCancel) {
		// Without a layout hook or progress callback, only onOk and onCancel are used.
		showSeekBarDialog(activity, title, message, progress, onOk, onCancel, null, null);
	}
}
