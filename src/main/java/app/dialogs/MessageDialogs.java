/*
 * Shows a titled one-button message dialog. showAlert runs showAlertNow at once when already on
 * the UI thread, and otherwise posts it through MainThreadPoster, so it can be called from any
 * thread. The Ok and cancel actions are optional Runnables. A null context or a failure to show
 * ends the call quietly, and neither callback then runs.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

public class MessageDialogs {
	public static void showAlert(final Context context, final String title, final String message, final Runnable onOk, final Runnable onCancel) {
		// On the UI thread the dialog is built synchronously; from any other thread the build
		// happens later, after this method has returned.
		if (Util.isUIThread()) {
			showAlertNow(context, title, message, onOk, onCancel);
		} else {
			new MainThreadPoster().post(new Runnable() {

				@Override
				public void run() {
					showAlertNow(context, title, message, onOk, onCancel);
				}
			});
		}
	}

	private static void showAlertNow(Context context, String title, String message, final Runnable onOk, final Runnable onCancel) {
		// No dialog is shown and no callback runs.
		if (context == null) return;
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onOk != null) onOk.run();
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (onCancel != null) onCancel.run();

			}

		});

		try {
			// Any exception while showing is printed and swallowed, so the caller is not told that
			// the message never appeared.
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showMessage(Context context, String title, String message) {
		showMessageWithAction(context, title, message, null);
	}

	public static void showMessageWithAction(Context context, String title, String message, Runnable onOk) {
		// No cancel handler, so dismissing with back only closes the dialog.
		showAlert(context, title, message, onOk, null);
	}
}
