package com.fenvolia.appupdates;

import android.app.Activity;

import app.dialogs.ChangelogHelper;

/**
 * Tells the user that the app was updated, once per new version, with a link to the changelog.
 */
public class AppUpdates {
	public static void showAppUpdates(Activity activity) {
		// Only delegates; whether anything shows is decided by ChangelogHelper.
		ChangelogHelper.showChangelogIfNeeded(activity);
	}
}
