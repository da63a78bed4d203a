// Stand-in for the Google Play licensing library (LVL, not served here): the policy that
// LicenseChecker takes. It keeps nothing, since the stand-in checker always refuses. See README,
// "Stand-ins".
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
