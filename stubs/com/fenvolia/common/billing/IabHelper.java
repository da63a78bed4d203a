// Stand-in for Google Play in-app billing v3 (not served here): the helper of Google's sample
// that this library uses. Setup always succeeds and every inventory query answers unpaid (no
// purchases); a purchase flow ends unpaid (billing unavailable), so nothing is bought. See README,
// "Stand-ins".
package com.fenvolia.common.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** The key is not used: there is no purchase to verify. */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Calls the listener before startSetup returns; the sample calls it once the billing
        // service is bound.
        listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful (stand-in)."));
    }

    /** Answers on the main thread, as the real helper does, with an inventory of no purchases. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        Log.d(TAG, "Inventory query answered by the billing stand-in: no purchases.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful (stand-in)."), new Inventory());
            }
        });
    }

    /** Answers on the main thread, without a purchase: Play billing is not there to pay with. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnPurchaseFinishedListener listener, String extraData, boolean option) {
        Log.d(TAG, "Purchase of " + sku + " answered by the billing stand-in: not bought.");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable (stand-in)."), null);
            }
        });
    }

    /**
     * Subscriptions take the in-app path here and get the same refusal.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String extraData, boolean option) {
        launchPurchaseFlow(activity, sku, requestCode, listener, extraData, option);
    }

    /** False: the stand-in starts no purchase screen, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
