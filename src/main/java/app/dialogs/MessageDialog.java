/*
 * Shows a message dialog with a "don't show again" checkbox, remembered as a boolean preference
 * under prefsKey. All constructors lead to the longest one, which checks that preference first. If
 * the preference is false, doOnNegative runs and nothing is built, so showDialog and setMessage
 * then do nothing. Otherwise the constructor inflates the layout, prepares a builder with buttons
 * and cancel handling, and sets the message. showDialog later posts the actual display to the main
 * thread, and isShowing and getDialog only see the dialog after that post has run.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolia.common.App;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.MenuIds;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;

public class MessageDialog {
	private AlertDialog dialog;
	private boolean htmlEnabled;
	
	public MessageDialog(Context context, String prefsKey, int messageId) {
		this(context, prefsKey, context.getString(TaskerKeys.defaultTitle), messageId);
	}

    private void handleCheckbox(View view, String prefsKey, Runnable doneRunnable) {
        CheckBox checkbox = (CheckBox) view.findViewById(MenuIds.dontShowAgain);
        // Ticking the box stores false under the key, so shouldShow makes later dialogs with the
        // same key skip straight to doOnNegative.
        if (checkbox.isChecked()) {
            BooleanPrefs.setBoolean(App.getContext(), prefsKey, false);
        }
        if (doneRunnable != null) {
            doneRunnable.run();
        }
    }

    public boolean isShowing() {
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}
	
	/**
	 * Null when the preference suppressed the dialog, which makes setMessage a no-op.
	 */
	TextView messageView;

	public void setMessage(String message) {
		if (messageView != null) {
			if (htmlEnabled) {
				// With html enabled the message is parsed as HTML markup instead of being shown
				// literally.
				messageView.setText(Html.fromHtml(message));
			} else {
				messageView.setText(message);
			}
		}
	}

	public void showDialog() {
		if (dialogBuilder != null) {
			new MainThreadPoster().post(new Runnable() {
				
				@Override
				public void run() {
					displayDialog();
					
				}
			});
		} 
	}

	public MessageDialog(Context context, String prefsKey, String title, int messageId) {
		this(context, prefsKey, title, messageId, null);
	}
	
	public MessageDialog(Context context, String prefsKey, String title, int messageId, final Runnable doOnNegative) {
		this(context, prefsKey, title, messageId, doOnNegative, null);
	}
	
	public MessageDialog(Context context, String prefsKey, String title, int messageId, final Runnable doOnNegative, final Runnable doOnPositive) {
		this(context, prefsKey, title, context != null ? context.getString(messageId) : null, doOnNegative, doOnPositive);
	}
	
	public MessageDialog(Context context, String prefsKey, String title, String message, final Runnable doOnNegative, final Runnable doOnPositive) {
		this(context,prefsKey, title,message, false, doOnNegative, doOnPositive);
	}
	
	public MessageDialog(Context context, String prefsKey, String title, String message, boolean html, final Runnable doOnNegative, final Runnable doOnPositive) {
		this(context,prefsKey, title,message, html, doOnNegative, doOnPositive, null);
	}
	
	public MessageDialog(Context context,String prefsKey, String title, String message, boolean html, final Runnable doOnNegative, final Runnable doOnPositive, final Runnable doOnCancel) {
		this(context, prefsKey, title, message, html, doOnNegative, doOnPositive, doOnCancel, null, null);
	}
	public MessageDialog(Context context, String prefsKey, String title, String message, boolean html, final Runnable doOnNegative, final Runnable doOnPositive, final Runnable doOnCancel, String positiveButtonText, String negativeButtonText) {
		this.htmlEnabled = html;
		boolean shouldShow = shouldShow(context,prefsKey) ;
		if (!shouldShow) {
			if (doOnNegative != null) doOnNegative.run();
			return;
		}
        View view = LayoutInflater.from(context).inflate(Layouts.messageDialog, null, false);
        messageView = (TextView)view.findViewById(MenuIds.message);
		dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);
		dialogBuilder.setTitle(title);
		
		DialogInterface.OnClickListener doOnPositiveListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handleCheckbox(view, prefsKey, doOnPositive);

				
			}
		};
		
		DialogInterface.OnClickListener doOnNegativeListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
                handleCheckbox(view, prefsKey, doOnNegative);

			}
		};

		if (Util.isEmpty(positiveButtonText))positiveButtonText = "OK";
		if (Util.isEmpty(negativeButtonText))negativeButtonText = "Close";
		// Button choice: with no actions, or only a positive one, just OK appears; with only a
		// negative one, just Close appears; with both, both buttons appear.
		if (doOnPositive != null || doOnNegative == null) {
			dialogBuilder.setPositiveButton(positiveButtonText, doOnPositiveListener);
		} 
		if (doOnNegative != null) {
			dialogBuilder.setNegativeButton(negativeButtonText, doOnNegativeListener);
		}
		// Cancelling, for example with back, runs doOnCancel only and does not read the checkbox.
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (doOnCancel != null) doOnCancel.run();
				
			}
		});
		
		setMessage(message);
		
		
	}

	public MessageDialog(Context context, String prefsKey, String message) {
		// Builds with the default message resource, then overwrites it with the given text. When
		// the dialog is suppressed, setMessage does nothing.
		this(context, prefsKey, TaskerKeys.defaultMessage);
		setMessage(message);
	}

	public MessageDialog(Context context, String prefsKey, String title, String message) {
		this(context, prefsKey, title, TaskerKeys.defaultMessage);
		setMessage(message);
	}

	private void displayDialog() {
		// Builder.show creates and displays the dialog in one call, and the result is kept for
		// isShowing and getDialog.
		dialog = dialogBuilder.show();
	}
	
	public static boolean shouldShow(Context context,String alertIdentifier) {
		// A key that was never written counts as true, so every dialog shows until its box is
		// ticked.
		return BooleanPrefs.getBooleanOrDefault(context, alertIdentifier, true);
	}
	
	/**
	 * Stays null when the preference suppressed the dialog, which is why showDialog checks it.
	 */
	private AlertDialog.Builder dialogBuilder;
	public AlertDialog getDialog() {
		return dialog;
	}
	
}
