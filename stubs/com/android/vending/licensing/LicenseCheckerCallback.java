// Stand-in for the Google Play licensing library (LVL, not served here): the answer of a licence
// check. The stand-in LicenseChecker only ever calls dontAllow. See README, "Stand-ins".
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow();

    void dontAllow();
}
