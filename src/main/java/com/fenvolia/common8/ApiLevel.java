/*
 * Compares the device SDK level, read once into sdkInt, against API levels, and decides whether
 * external storage can be read from the permission state and the API levels.
 */
package com.fenvolia.common8;

import android.Manifest;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;

public class ApiLevel {
    /**
     * Captured once when the class loads, so every check below compares against the same value.
     */
    public static final int sdkInt = android.os.Build.VERSION.SDK_INT;

    public static boolean canReadExternalStorage() {
        boolean canDo = Util.hasPermission(App.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (canDo)
            return true;
        // Without the permission, reading is still reported as possible unless both the device and
        // the target SDK are at least R; for example, an R device with a lower target SDK returns
        // true.
        return !isRuntimeApiAtLeast(android.os.Build.VERSION_CODES.R);
    }

    public static boolean isApiEqual(int apiLevel) {
        return sdkInt == apiLevel;
    }

    public static boolean isApiBelow(int apiLevel) {
        return sdkInt < apiLevel;
    }

    public static boolean isApiAtMost(int apiLevel) {
        return sdkInt <= apiLevel;
    }

    public static boolean isApiAtLeast(int apiLevel) {
        return sdkInt >= apiLevel;
    }

    public static boolean isRuntimeApiAtLeast(int apiLevel) {
        // Requires both the device level and ServiceStarter's target SDK to reach apiLevel; either
        // one falling short gives false.
        return isApiAtLeast(apiLevel) && ServiceStarter.getTargetSdk() >= apiLevel;
    }
}
