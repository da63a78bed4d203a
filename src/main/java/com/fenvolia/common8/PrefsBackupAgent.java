package com.fenvolia.common8;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Registers the app's default shared preferences file with the Android backup system under the key
 * "prefs".
 */
public class PrefsBackupAgent extends BackupAgentHelper {
	private android.content.Context context;

	// The backup system creates the agent through this constructor; the agent is its own context.
	public PrefsBackupAgent() {
		this.context = this;
	}

	public PrefsBackupAgent(android.content.Context context) {
		this.context = context;
	}

	@Override
	public void onCreate() {
		// The default preferences file is named after the package plus "_preferences", so this
		// must match for the right file to be backed up.
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, context.getPackageName() + "_preferences");
		addHelper(PREFS_BACKUP_KEY, helper);
	}

	static final String PREFS_BACKUP_KEY = "prefs";
}
