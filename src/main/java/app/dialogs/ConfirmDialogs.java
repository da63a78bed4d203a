/*
 * Builds and shows a two-button confirmation dialog whose button labels come from TaskerKeys. The
 * two shorter methods forward to showConfirmWithHtml with defaults: no cancel handler for
 * showConfirm, and a plain-text message for both. Each button or cancel action runs the matching
 * Runnable. Only onOk is required; a null onNegative or onCancel makes that action do nothing
 * beyond closing the dialog.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.text.Html;

import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;

public class ConfirmDialogs {
	public static void showConfirmWithHtml(final Context context, String title, final CharSequence message, final Runnable onOk, final Runnable onNegative, final Runnable onCancel, boolean isHtml) {
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// With isHtml the message is first flattened with toString and then parsed as HTML. Any
		// styling already attached to the CharSequence is therefore dropped.
		builder.setMessage(isHtml ? Html.fromHtml(message.toString()) : message);
		builder.setPositiveButton(TaskerKeys.positiveLabel, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Run without a null check, so callers must pass a non-null onOk.
				onOk.run();
			}
		});
		builder.setNegativeButton(TaskerKeys.negativeLabel, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onNegative != null) {
					onNegative.run();
				}
			}
		});
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (onCancel != null) {
					onCancel.run();
				}

			}
		});
		// The finished builder goes to Util.showDialog together with onCancel, rather than being
		// shown here.
		Util.showDialog(builder, onCancel);
	}

	public static void showConfirm(Context context, String title, CharSequence message, Runnable onOk, Runnable onNegative) {
		// A null onCancel means that dismissing with back runs nothing.
		showConfirmWithCancel(context, title, message, onOk, onNegative, null);
	}

	public static void showConfirmWithCancel(final Context context, String title, final CharSequence message, final Runnable onOk, final Runnable onNegative, final Runnable onCancel) {
		showConfirmWithHtml(context, title, message, onOk, onNegative, onCancel, false);
	}

}
