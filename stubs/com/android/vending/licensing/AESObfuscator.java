// Stand-in for the Google Play licensing library (LVL, not served here): the obfuscator that
// ServerManagedPolicy takes. Nothing is stored, so nothing is obfuscated. See README, "Stand-ins".
package com.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
