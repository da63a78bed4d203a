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

/**
 * Builds a dialog with an optional "don't show again" checkbox stored under the prefs key.
 */
public class MessageDialog {
	private AlertDialog dialog;
	private boolean htmlEnabled;
	
	public MessageDialog(Context context, String title, int messageId) {
		this(context, title, context.getString(TaskerKeys.defaultTitle), messageId);
	}

    /**
     * Checking the box stores false under the key, which makes shouldShow skip the dialog
     * afterwards.
     */
    private void handleCheckbox(View view, String title, Runnable doneRunnable) {
        CheckBox checkbox = (CheckBox) view.findViewById(MenuIds.dontShowAgain);
        if (checkbox.isChecked()) {
            BooleanPrefs.setBoolean(App.getContext(), title, false);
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
	
	TextView messageView;

	public void setMessage(String message) {
		if (messageView != null) {
			if (htmlEnabled) {
				messageView.setText(Html.fromHtml(message));
			} else {
				messageView.setText(message);
			}
		}
	}

	public void showDialog() {
		// dialogBuilder is null when the dialog was suppressed by its pref, and then nothing is
		// shown.
		if (dialogBuilder != null) {
			// Posted to the main thread so showDialog can be called from any thread.
			new MainThreadPoster().post(new Runnable() {
				
				@Override
				public void run() {
					displayDialog();
					
				}
			});
		} 
	}

	public MessageDialog(Context context, String title, String message, int messageId) {
		this(context, title, message, messageId, null);
	}
	
	public MessageDialog(Context context, String title, String message, int messageId, final Runnable doOnNegative) {
		this(context, title, message, messageId, doOnNegative, null);
	}
	
	public MessageDialog(Context context, String title, String message, int messageId, final Runnable doOnNegative, final Runnable doOnPositive) {
		// A null context turns the resource text into a null message instead of failing here.
		this(context, title, message, context != null ? context.getString(messageId) : null, doOnNegative, doOnPositive);
	}
	
	public MessageDialog(Context context, String title, String message, String messageHtml, final Runnable doOnNegative, final Runnable doOnPositive) {
		this(context,title, message,messageHtml, false, doOnNegative, doOnPositive);
	}
	
	public MessageDialog(Context context, String title, String message, String messageText, boolean html, final Runnable doOnNegative, final Runnable doOnPositive) {
		this(context,title, message,messageText, html, doOnNegative, doOnPositive, null);
	}
	
	public MessageDialog(Context context,String title, String message, String message1, boolean html, final Runnable doOnNegative, final Runnable doOnPositive, final Runnable doOnCancel) {
		this(context, title, message, message1, html, doOnNegative, doOnPositive, doOnCancel, null, null);
	}
	/**
	 * Second argument is the prefs key, not the title; the third is the title.
	 */
	public MessageDialog(Context context, String prefsKey, String title, String message1, boolean html, final Runnable doOnNegative, final Runnable doOnPositive, final Runnable doOnCancel, String positiveButtonText, String negativeButtonText) {
		this.htmlEnabled = html;
		boolean shouldShow = shouldShow(context,prefsKey) ;
		// A suppressed dialog counts as a negative answer, so doOnNegative runs right away.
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
		// The positive button is left out only when there is a negative action and no positive
		// one.
		if (doOnPositive != null || doOnNegative == null) {
			dialogBuilder.setPositiveButton(positiveButtonText, doOnPositiveListener);
		} 
		if (doOnNegative != null) {
			dialogBuilder.setNegativeButton(negativeButtonText, doOnNegativeListener);
		}
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (doOnCancel != null) doOnCancel.run();
				
			}
		});
		
		// Set after the builder is ready; with html true the text is parsed as HTML.
		setMessage(message1);
		
		
	}

	public MessageDialog(Context context, String title, String messageAndCheckbox) {
		this(context, title, TaskerKeys.defaultMessage);
		setMessage(messageAndCheckbox);
	}

	public MessageDialog(Context context, String title, String message, String messageText) {
		this(context, title, message, TaskerKeys.defaultMessage);
		setMessage(messageText);
	}

	private void displayDialog() {
		dialog = dialogBuilder.show();
	}
	
	/**
	 * Dialogs show by default until the key has been stored as false.
	 */
	public static boolean shouldShow(Context context,String alertIdentifier) {
		return BooleanPrefs.getBooleanOrDefault(context, alertIdentifier, true);
	}
	
	private AlertDialog.Builder dialogBuilder;
	public AlertDialog getDialog() {
		return dialog;
	}
	
}
