/*
 * Coordinates license checks between this app and a separate licensing app, using this same
 * service class on both sides. The requesting side calls checkLicense. It trusts a cached positive
 * result until the 7-day window passes. Otherwise it starts the other app's service with a
 * callback package and a validation key, then waits up to 20 seconds for an UnlockStatus on the
 * event bus. The licensing side runs License.check in onStart and starts the caller's service back
 * with an "islicensed" or "isnotlicensed" extra. The caller saves that answer and posts the
 * UnlockStatus that ends the wait.
 */
package com.fenvolia.common.license;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Util;
import com.fenvolia.common8.ServiceStarter;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.concurrent.TimeUnit;

import events.EventBusHelper;
import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceCheckLicense extends Service {
	/**
	 * Any installed package counts as present; only NameNotFoundException signals that it is
	 * absent.
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static boolean getSavedLicensed(Context context, String appName, boolean defaultValue) {
		return BooleanPrefs.getBooleanOrDefault(context, licensedKey(appName), defaultValue);
	}

	/**
	 * Sends the "islicensed" action twice: once locally with no extras, and once as a system
	 * broadcast carrying this package name.
	 */
	public static void broadcastLicensed(Context context) {
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent("islicensed"));
		Intent intent = new Intent("islicensed");
		intent.putExtra("islicensed", context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Resolves at once to Unlicensed when the licensing app is missing, saving false as well.
	 * Resolves to CantCheck when offline or when starting the service is refused. Otherwise it
	 * yields the first UnlockStatus posted on the event bus.
	 */
	public static Single<UnlockStatus> requestLicenseCheck(Context context, String appName, String licenseValidationKey) {
		if (!isPackageInstalled(context, appName)) {
			String message = appName + " not present to check license";
			ActivityLogTabs.logMessage(context, message);
			saveLicenseStatus(context, appName, false);
			return Single.just(new UnlockStatus(UnlockStatusResult.Unlicensed, message));
		}
		if (Util.isOnline(context)) {
			Intent intent = new Intent();
			intent.setClassName(appName, "com.fenvolia.common.license.ServiceCheckLicense");
			intent.putExtra("callbackservice", context.getPackageName());
			intent.putExtra("blaslsi", licenseValidationKey);
			try {
				// The override repeats the Subscribe annotation so EventBus registers the handler
				// on this anonymous subclass, delivering on a background thread.
				EventBusHelper<UnlockStatus> licenseStatusWaiter = new EventBusHelper<UnlockStatus>() {
					@Override
					@Subscribe(threadMode = ThreadMode.BACKGROUND)
					public void onReceiveEvent(UnlockStatus status) {
						super.onReceiveEvent(status);
					}
				};
				// If nothing arrives within 20 seconds the Single errors, and checkLicense hands
				// that error to DialogRx.handleRxError.
				Single<UnlockStatus> singleUnlockStatus = EventBusHelper.waitForEvent(licenseStatusWaiter).timeout(20, TimeUnit.SECONDS);
				// A SecurityException here, when the other app's service cannot be started, is
				// caught below and reported as CantCheck.
				context.startService(intent);
				ActivityLogTabs.logMessage(context, "Started License Checking service");
				return singleUnlockStatus;
			} catch (SecurityException e) {
				String error = "Cant' verify license: " + e.toString();
				ActivityLogTabs.addLog(context, error, "License");
				Log.v("License", error);
				return Single.just(new UnlockStatus(UnlockStatusResult.CantCheck, error));
			}

		} else {
			String message = "Can't check license for " + appName + ": no internet connection.";
			ActivityLogTabs.logMessage(context, message);
			return Single.just(new UnlockStatus(UnlockStatusResult.CantCheck, message));
		}
	}

	public static boolean isLicensedCached(Context context, String licenseAppID) {
		return getSavedLicensed(context, licenseAppID, false);
	}

	public static void checkLicense(Context context, String licenseAppID, String licenseValidationKey) {
		boolean currentlyLicensed = isLicensedCached(context, licenseAppID);
		// Example: a cached true with the window not yet passed posts Licensed without contacting
		// the other app. If either condition fails, a fresh request is made.
		boolean needsRecheck = BooleanPrefs.isPastDaysNoReset(context, licenseTimeKey(licenseAppID), 7, false);
		if (currentlyLicensed && !needsRecheck)
			postUnlockStatus(new UnlockStatus(UnlockStatusResult.Licensed, null));
		else {
			requestLicenseCheck(context, licenseAppID, licenseValidationKey).subscribe(unlockStatus -> {
				postUnlockStatus(unlockStatus);
			}, DialogRx::handleRxError);
		}
	}

	private static void postUnlockStatus(UnlockStatus unlockStatus) {
		EventBus.getDefault().post(unlockStatus);
	}

	/**
	 * Puts this app's package name under "islicensed"; the receiver saves its status under that
	 * name.
	 */
	private void sendLicensedCallback(String callbackservice) {
		Intent intent = new Intent();
		intent.setClassName(callbackservice, "com.fenvolia.common.license.ServiceCheckLicense");
		intent.putExtra("islicensed", getPackageName());
		ServiceStarter.startForegroundCompat(this, intent);
	}

	private void sendNotLicensedCallback(String callbackservice) {
		Intent intent = new Intent();
		intent.setClassName(callbackservice, "com.fenvolia.common.license.ServiceCheckLicense");
		intent.putExtra("isnotlicensed", getPackageName());
		ServiceStarter.startForegroundCompat(this, intent);
	}

	/**
	 * Only a positive result stores a new timestamp, so the recheck window counts from the last
	 * successful check.
	 */
	private static void saveLicenseStatus(Context context, String licenseAppID, boolean newStatus) {
		BooleanPrefs.setBoolean(context, licensedKey(licenseAppID), newStatus);
		if (newStatus) {
			BooleanPrefs.saveCurrentTime(context, licenseTimeKey(licenseAppID));
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Request branch: the callback package decides which app's service receives the answer.
		if (intent.hasExtra("callbackservice") && intent.hasExtra("blaslsi")) {
			Log.v("License", "Received request from lite app");
			String licenseValidationKey = intent.getStringExtra("blaslsi");
			License licenseCheck = new License(this, licenseValidationKey);
			String callbackService = intent.getStringExtra("callbackservice");
			licenseCheck.check(() -> sendLicensedCallback(callbackService), () -> sendNotLicensedCallback(callbackService), 3);
		}
		if (intent.hasExtra("islicensed")) {
			ActivityLogTabs.logMessage(this, "Received response from full version app: licensed");
			// The broadcast, Licensed event and notification cancel run only when no positive
			// result is cached yet under this app's own package name.
			if (!isLicensedCached(this, getPackageName())) {
				broadcastLicensed(this);
				postUnlockStatus(UnlockStatus.Companion.licensed());
				Util.cancelNotification(this, 12321);
			}
			saveLicenseStatus(this, intent.getStringExtra("islicensed"), true);
		}
		if (intent.hasExtra("isnotlicensed")) {
			ActivityLogTabs.logMessage(this, "Received response from full version app: not licensed");
			saveLicenseStatus(this, intent.getStringExtra("isnotlicensed"), false);
			postUnlockStatus(new UnlockStatus(UnlockStatusResult.Unlicensed, "Received response from full version app: not licensed"));
		}
		// Each start is handled in full and the service then stops itself; nothing is kept between
		// starts.
		stopSelf();
	}

	/**
	 * Example: app id "x" gives the keys "islicensedx" and "licenseTimex".
	 */
	private static String licensedKey(String licenseAppID) {
		return "islicensed" + licenseAppID;
	}

	private static String licenseTimeKey(String licenseAppID) {
		return "licenseTime" + licenseAppID;
	}


}
