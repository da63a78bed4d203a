/*
 * Stores each answer from the licence library as a boolean preference and logs it with the app's
 * package name before any follow-up runs, so the follow-up already sees the saved state.
 */
package com.fenvolia.common.license;

import android.content.Context;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.log.ActivityLogTabs;

/**
 * Saves a licence answer under License.IS_LICENSED, then runs the runnable set for that answer.
 */
public class LicenseCheckerCallbackFenvolia implements LicenseCheckerCallback {
	private final Context context;
	/**
	 * Optional; when it is left null, an allow answer is only saved and logged.
	 */
	private Runnable runOnAllow;
	private Runnable runOnDontAllow;

	public LicenseCheckerCallbackFenvolia(Context context) {
		this.context = context;
	}

	public void setRunOnAllow(Runnable runOnAllow) {
		this.runOnAllow = runOnAllow;
	}

	public void setRunOnDontAllow(Runnable runOnDontAllow) {
		this.runOnDontAllow = runOnDontAllow;
	}

	@Override
	public void allow() {
		BooleanPrefs.setBoolean(context, License.IS_LICENSED, true);
		ActivityLogTabs.logLicensing(context, "Licensed: " + context.getPackageName());
		if (runOnAllow != null) runOnAllow.run();
	}

	@Override
	public void dontAllow() {
		// A deny answer overwrites an earlier allow.
		BooleanPrefs.setBoolean(context, License.IS_LICENSED, false);
		ActivityLogTabs.logLicensing(context, "Not licensed: " + context.getPackageName());
		if (runOnDontAllow != null) runOnDontAllow.run();
	}
}
