// Stand-in for Google Play in-app billing v3 (not served here): the helper of Google's sample
// that this library uses. Setup always succeeds and every inventory query answers unpaid (no
// purchases); nothing is bought. See README, "Stand-ins".
package com.fenvolia.common.billing;

import android.content.Context;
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

    /** The key is not used: there is no purchase to verify. */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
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
}
