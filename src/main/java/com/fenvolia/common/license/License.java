package com.fenvolia.common.license;

import android.content.Context;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;
import com.fenvolia.common.CallableWithCallbacks;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.log.ActivityLogTabs;

public class License implements CallableWithCallbacks {

	public static final String IS_LICENSED = "islicensed";
	private static final String LICENSE = "License";
	private Context context;
	private String packageName;
	private String publicKey;
	private int timesToRetyIfDontAllow = 0;
	private int retryCount = 0;

	// Placeholder: put your own random bytes here.
	private static byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

	private LicenseCheckerCallbackFenvolia mLicenseCheckerCallback;
	private static LicenseChecker mChecker;

	private License(Context context, String packageName, String publicKey) {
		init(context, packageName, publicKey);
	}

	private void init(Context context, String packageName, String publicKey) {
		initContext(context);
		this.packageName = packageName;
		this.publicKey = publicKey;
		initChecker(context, publicKey);
		mLicenseCheckerCallback = new LicenseCheckerCallbackFenvolia(context);
	}

	public void initChecker(Context context, String publicKey) {
		// The checker is built only once per process; later calls with another key or package
		// reuse the first checker.
		if (mChecker == null) {
			// Try to use more data here. ANDROID_ID is a single point of
			// attack.
			String deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// Construct the LicenseChecker with a policy.
			mChecker = new LicenseChecker(context, new ServerManagedPolicy(
					context, new AESObfuscator(SALT, context.getPackageName(),
							deviceId)), publicKey, packageName);
		}
	}

	private void initContext(Context context) {
		this.context = context;
	}

	public License(final Context context, final String packageName,
			boolean newThread, final boolean checkRightAway,
			final String publicKey) {
		initContext(context);
		Thread t = new Thread() {
			@Override
			public void run() {
				License.this.init(context, packageName, publicKey);
				if (checkRightAway)
					License.this.check();
			}
		};
		// With newThread false, t.run() runs init and the optional check on the calling thread, so
		// no thread is started.
		if (newThread)
			t.start();
		else
			t.run();
	}

	public License(Context context, String publicKey) {
		this(context, context.getPackageName(), publicKey);
	}

	public License(Context context, boolean newThread,
			boolean checkRightAway, String publicKey) {
		this(context, context.getPackageName(), newThread, checkRightAway,
				publicKey);
	}

	public void checkNewThread() {
		Thread t = new Thread() {
			@Override
			public void run() {
				check();
			}
		};
		t.start();
	}

	public boolean check(Runnable runOnAllow, Runnable runOnDontAllow) {
		return check(runOnAllow, runOnDontAllow, 0);
	}

	public boolean check(Runnable runOnAllow, final Runnable runOnDontAllow,
			int timesToRetyIfDontAllow) {
		this.timesToRetyIfDontAllow = timesToRetyIfDontAllow;
		mLicenseCheckerCallback.setRunOnAllow(runOnAllow);
		// With no retries, a denial goes straight to the caller's runnable; otherwise the retry
		// runnable below takes its place.
		if (timesToRetyIfDontAllow == 0)
			mLicenseCheckerCallback.setRunOnDontAllow(runOnDontAllow);
		else {
			Runnable runnableRetries = new Runnable() {
				@Override
				public void run() {
					// Example with 3 retries: the first two denials raise retryCount to 1 and then
					// 2, and the third installs the caller's runnable and resets the count. The
					// check after that is the fourth one, and its denial reaches the caller, so
					// there are four checks in all.
					if (retryCount < License.this.timesToRetyIfDontAllow - 1) {
						retryCount++;
						ActivityLogTabs.logLicensing(context,
								"Retrying check license for "
										+ context.getPackageName() + ". count "
										+ retryCount);
					} else {
						ActivityLogTabs.logLicensing(context,
								"Retried too many times for "
										+ context.getPackageName()
										+ ". setting to not allowed.");
						retryCount = 0;
						License.this.mLicenseCheckerCallback
								.setRunOnDontAllow(runOnDontAllow);
					}
					new Thread() {
						@Override
						public void run() {
							try {
								// Each recheck waits 3 seconds on its own thread; an interrupt
								// just ends the wait early.
								Thread.sleep(3000);
							} catch (InterruptedException e) {
							}
							// Makes sure the static checker exists before the recheck uses it.
							initChecker(context, publicKey);
							mChecker.checkAccess(mLicenseCheckerCallback);
						}
					}.start();
				}
			};
			this.mLicenseCheckerCallback.setRunOnDontAllow(runnableRetries);
		}
		mChecker.checkAccess(mLicenseCheckerCallback);
		// checkAccess reports asynchronously, so this value does not yet reflect the check started
		// on the line above.
		return isLicensed();
	}

	public boolean check() {
		mChecker.checkAccess(mLicenseCheckerCallback);
		return isLicensed();
	}

	public boolean isLicensed() {
		// An unset preference counts as licensed.
		return BooleanPrefs.getBooleanOrDefault(context, IS_LICENSED, true);
	}

	public static boolean isLicensed(Context context) {
		return BooleanPrefs.getBooleanOrDefault(context, IS_LICENSED, true);
	}

	@Override
	public void call(Runnable runOnSuccess, Runnable runOnFailure)
			throws Exception {
		// Maps success and failure onto the allow and don't-allow runnables, with no retries.
		check(runOnSuccess, runOnFailure);
	}

}
