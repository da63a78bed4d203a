/*
 * Tells the user the app was updated, once per version change as decided by
 * Util.runIfVersionChanged. It offers to open the changelog web page at its latest section.
 */
package app.dialogs;

import android.app.Activity;

import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;

import java.text.MessageFormat;

public class ChangelogHelper {

	public static void openChangelog(Activity activity, String title) {
		WebDialogs.showWebDialogSimple(activity, title, Util.getWebsiteUrl("changelog") + "#latest", false);
	}

	private static void showChangelogAlert(final Activity activity) {
		String version = Util.getAppVersion(activity);
		// The current version is supplied as argument 0 to the localized update message.
		String message = MessageFormat.format(activity.getString(TaskerKeys.updatedMessage), version);
		String positiveText = activity.getString(TaskerKeys.ok);
		String negativeText = activity.getString(TaskerKeys.changelog);
		// The OK button only closes the alert; the changelog button opens the web dialog.
		AlertDialogs.showAlertWithCancel(activity, activity.getString(TaskerKeys.updatedTitle), message, positiveText, negativeText, new Runnable() {
			
			@Override
			public void run() {
				return;
				
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				openChangelog(activity, activity.getString(TaskerKeys.changelog));
				
			}
		});
	}
	
	public static void showChangelogIfNeeded(final Activity activity) {
		Util.runIfVersionChanged(activity, new Runnable() {
			
			@Override
			public void run() {
				showChangelogAlert(activity);
				
			}
		});
	}
}
