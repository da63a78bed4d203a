// Stand-in for the Google Play licensing library (LVL, not served here): every check is refused,
// the callback's dontAllow is called at once. Nothing is cached. See README, "Stand-ins".
package com.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
    private static final String TAG = "LicenseChecker";
    private final String packageName;

    /** Policy and key are not used: no answer comes from Google Play. */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey, String packageName) {
        this.packageName = packageName;
    }

    /**
     * Calls back synchronously here; the library answers asynchronously.
     */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        Log.d(TAG, "Licence check for " + packageName + " refused by the licensing stand-in.");
        callback.dontAllow();
    }
}
