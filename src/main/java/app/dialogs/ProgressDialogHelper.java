/*
 * Wraps an indeterminate ProgressDialog whose creation and dismissal are both posted through one
 * MainThreadPoster. The create methods return the helper right away, and the dialog field is
 * filled later, when showOnUi runs. dismissThen closes whatever dialog that field holds when its
 * posted task runs, then runs an optional follow-up. The activity variants take the title from the
 * TaskerKeys.progressTitle string resource.
 */
package app.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager.BadTokenException;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;

public class ProgressDialogHelper {
	/**
	 * One poster per helper carries both the show and the dismiss steps.
	 */
	private MainThreadPoster runner = new MainThreadPoster();
	private ProgressDialog dialog;
	/**
	 * Read only inside showOnUi, so it must be set before that posted step runs; create sets it
	 * before posting.
	 */
	private boolean cancelable;

	public static ProgressDialogHelper create(Context context, String title, String message, boolean cancelable) {
		ProgressDialogHelper helper = new ProgressDialogHelper();
		helper.setCancelable(cancelable);
		return helper.showAsync(context, title, message);
	}
	
	public static ProgressDialogHelper createDefault(Context context, String title, String message) {
		return create(context, title, message, false);
	}

	private ProgressDialogHelper showAsync(final Context context, final String title, final String message) {
		runner.post(() -> showOnUi(context, title, message));
		return this;
	}

	private void showOnUi(final Context context, final String title, final String message) {
		try {
			// Indeterminate spinner; cancelable lets back dismiss it. If this throws, dialog stays
			// null.
			dialog = ProgressDialog.show(context, title, message, true, cancelable);
		} catch (BadTokenException e) {
			// BadTokenException is only logged at verbose level, so a missing window leaves the
			// helper usable but with nothing to dismiss.
			Log.v("Dialog", e.toString());
		}
	}

	public static ProgressDialogHelper createForActivity(Activity activity, String message) {
		// The title is a string resource id resolved through the activity, and the dialog is not
		// cancelable.
		return create(activity, activity.getString(TaskerKeys.progressTitle), message, false);
	}
	
	public static ProgressDialogHelper createForActivityCancelable(Activity activity, String message, boolean cancelable) {
		return create(activity, activity.getString(TaskerKeys.progressTitle), message, cancelable);
	}
	

	public void dismiss() {
		dismissThen(null);
	}

	public void dismissThen(final Runnable runnable) {
		runner.post(() -> dismissOnUi(runnable));
	}

	private void dismissOnUi(Runnable runnable) {
		Util.dismissDialog(dialog);
		// The follow-up runs after the dismiss attempt, on the main thread, even when no dialog
		// was ever shown.
		if (runnable != null) runnable.run();
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
}
