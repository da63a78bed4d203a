package com.fenvolia.autoapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.log.ActivityLogTabs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Talks to the AutoApps hub app: asks it whether this app is licensed and receives its answer,
 * which the hub sends to this receiver by class name.
 */
public class BroadcastReceiverAutoApps extends BroadcastReceiver {
	public static final String AUTOAPPS_HUB_PACKAGE = "com.fenvolia.autoappshub";
	private static final String ACTION_CHECK_LICENSE = "com.fenvolia.autoapps.ACTION_CHECK_AUTOAPPS_LICENSE";
	private static final String ACTION_CHECK_LICENSE_RESPONSE = "com.fenvolia.autoapps.ACTION_CHECK_AUTOAPPS_LICENSE_RESPONSE";
	private static final String EXTRA_PACKAGE_NAME = "com.fenvolia.autoapps.EXTRA_PACKAGE_NAME";
	private static final String EXTRA_IS_LICENSED = "com.fenvolia.autoapps.EXTRA_IS_LICENSED";
	private static final int RESPONSE_TIMEOUT_SECONDS = 5;
	/**
	 * Volatile, so the receiver's thread sees the latch set by the checking thread.
	 */
	private static volatile CountDownLatch pendingResponse;

	/**
	 * False at once when the hub is not installed. Otherwise asks the hub and, off the main thread,
	 * waits up to 5 s for its answer; returns the hub's last saved answer (false if none).
	 */
	public static boolean checkAutoAppsLicense(Context context) {
		if (!ServiceCheckLicense.isPackageInstalled(context, AUTOAPPS_HUB_PACKAGE)) return false;
		CountDownLatch response = new CountDownLatch(1);
		// Set before the request is sent, so even a fast answer finds the latch to release.
		pendingResponse = response;
		Intent request = new Intent(ACTION_CHECK_LICENSE);
		request.setPackage(AUTOAPPS_HUB_PACKAGE);
		request.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
		context.sendBroadcast(request);
		ActivityLogTabs.logLicensing(context, "Checking license in AutoApps");
		// The answer comes to onReceive on the main thread, so the main thread cannot wait for it.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				// On timeout, the code falls through to the saved answer, which may come from an
				// earlier check.
				response.await(RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag, so callers up the stack can still see the
				// interrupt.
				Thread.currentThread().interrupt();
			}
		}
		// The saved answer is stored under the extra's name as its key; with no answer ever
		// received it is false.
		return BooleanPrefs.getBooleanOrDefault(context, EXTRA_IS_LICENSED, false);
	}

	/**
	 * Sends this app's achievement score to the hub, when it is installed.
	 */
	public static void sendAchievementsData(Context context, int score) {
		if (!ServiceCheckLicense.isPackageInstalled(context, AUTOAPPS_HUB_PACKAGE)) return;
		Intent intent = new Intent("com.fenvolia.autoapps.ACTION_SEND_ACHIEVEMENT_DATA");
		intent.setPackage(AUTOAPPS_HUB_PACKAGE);
		intent.putExtra("com.fenvolia.autoapps.EXTRA_LEADERBOARD_SCORE", score);
		intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other broadcasts reaching this receiver are ignored.
		if (!ACTION_CHECK_LICENSE_RESPONSE.equals(intent.getAction())) return;
		boolean isLicensed = intent.getBooleanExtra(EXTRA_IS_LICENSED, false);
		// Saved before the latch is released, so the waiting thread reads the new answer.
		BooleanPrefs.setBoolean(context, EXTRA_IS_LICENSED, isLicensed);
		ActivityLogTabs.logLicensing(context, "Got License response from AutoApps. Is licensed: " + isLicensed);
		CountDownLatch response = pendingResponse;
		if (response != null) response.countDown();
	}
}
