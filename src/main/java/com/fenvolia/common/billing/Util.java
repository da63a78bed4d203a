/*
 * Decides whether the app runs in lite mode and records in-app purchases as a persistent full flag
 * in BooleanPrefs. The cached isLite check asks up to three sources in turn and saves the verdict
 * with a timestamp, so later calls reuse it. The in-app path starts an IabHelper setup and
 * inventory query whose listeners write the full flag, while synchronous callers read that flag
 * straight away.
 */
package com.fenvolia.common.billing;

import android.content.Context;

import com.fenvolia.autoapps.BroadcastReceiverAutoApps;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.log.ActivityLogTabs;

import callbacks.Callback;

public class Util {
	private static final String LITE_CACHED = "liteCached";
	private static final String LITE_CHECKING_BABY = "liteCheckingBaby";
	public static synchronized boolean isLiteAutoApps(Context context)
	{
		// Only the AutoApps licence is asked here, since false and null turn off the other two
		// sources. Both overloads are synchronized on the class and share the same cache keys.
		return isLite(context, false, null, null, null);
	}
	public static synchronized boolean isLite(Context context, boolean hasInAppUnlock, String publicKey,String otherPackage,String otherPackagePublicKey)
	{
		// A cached lite verdict is trusted for 10 seconds and a cached full verdict for 86400
		// seconds (one day), so a lite install re-checks often. With nothing cached, the default
		// true gives the 10-second window.
		boolean isLite = BooleanPrefs.getBooleanOrDefault(context, LITE_CACHED,true);
		int timeout = 86400;
		if (isLite) timeout = 10;
		if (BooleanPrefs.isPastSeconds(context, LITE_CHECKING_BABY, timeout, false, false)) {
			// a fresh check ignores the cached value
			isLite = true;
			if (isLite) {
				isLite = !BroadcastReceiverAutoApps.checkAutoAppsLicense(context);
				ActivityLogTabs.logLicensing(context,"Lite from AutoApps: " + isLite);
			}
			// Each later source is asked only while the result is still lite, so the first source
			// that unlocks ends the chain.
			if (isLite&&hasInAppUnlock)  {
				isLite = isLite(context, publicKey);
				ActivityLogTabs.logLicensing(context,"Lite from In-App: " + isLite);
			}
			if (isLite&&otherPackage!=null) {
				isLite = !com.fenvolia.common.Util.otherAppLicensed(context, otherPackage,false,otherPackagePublicKey);
				ActivityLogTabs.logLicensing(context,"Lite from Unlock Key: "+ isLite);

			}
			
			// The verdict and the time are saved only on a fresh check, so a cache hit does not
			// extend the window.
			BooleanPrefs.setBoolean(context, LITE_CACHED, isLite);
			BooleanPrefs.saveCurrentTime(context, LITE_CHECKING_BABY);
		}
		else ActivityLogTabs.logLicensing(context,"Lite from cache: "+ isLite);
		
		return isLite;
	}
	private static boolean isLite(Context context)
	{
		return !BooleanPrefs.getBoolean(context, IS_FULL);
	}
	public static boolean isLiteDirect(Context context)
	{
		return !BooleanPrefs.getBoolean(context, IS_FULL);
	}
	private static String IS_FULL = "isfull";
	private static String TRANSACTIONS_RESTORED = "transrestored";
	public static boolean isLite(Context context, String publicKey)
	{
		// The query is only started here, and the flag is read at once; a query still running
		// updates it later, in time for a following check.
		isLiteWithCheck(context, publicKey,null);
		return isLite(context);
	}

	public static boolean isLite(Context context, String publicKey,
			final Callback<Boolean> action) {
		isLiteWithCheck(context, publicKey, action);
		return !BooleanPrefs.getBoolean(context, IS_FULL);

	}

	/**
	 * With a null publicKey nothing starts and action never runs. On a setup or query failure,
	 * action gets the stored flag unchanged. On success the flag is overwritten, so a missing
	 * purchase turns full back off.
	 */
	public static void isLiteWithCheck(final Context context, String publicKey,
			final Callback<Boolean> action) {
		if (publicKey != null) {
			final IabHelper mHelper = new IabHelper(context, publicKey);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
							public void onQueryInventoryFinished(
									IabResult result, Inventory inventory) {
								boolean lite = true;
								if (result.isFailure()) {
									if (result!=null) ActivityLogTabs.logLicensing(context,"In-app licence failed: "+result.getMessage());
									if (action!=null) action.run(isLite(context));
								} else {
									boolean isFull = inventory.hasPurchase("full") || inventory.hasPurchase("fullsub");
									// isLite still reads the old flag before setFullBought
									// overwrites it, so the broadcast fires only on the change
									// from lite to full.
									if (isFull && isLite(context))  ServiceCheckLicense.broadcastLicensed(context);
									setFullBought(context, isFull);
									lite = !isFull;
									if (action!=null) action.run(lite);
								}
							}
						});
					} else {
						if (action!=null) action.run(isLite(context));
					}

				}

			});
		}
	}

	public static void setFullBought(Context context,boolean full)
	{
		BooleanPrefs.setBoolean(context,IS_FULL, full);
	}
	public static void setTransactionsRestored(Context context,boolean restored)
	{
		BooleanPrefs.setBoolean(context,TRANSACTIONS_RESTORED, restored);
	}
	public static boolean isTransactionsRestored(Context context)
	{
		return BooleanPrefs.getBoolean(context,TRANSACTIONS_RESTORED);
	}
}
