/*
 * Answers whether the app runs as an instant app, caching the answer per application context. On O
 * and later it asks the PackageManager. On earlier versions it probes the class loader for an
 * instant-apps runtime class.
 */
package packageinfo;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppDetector {
    private static Context appContext;
    private static Boolean cachedInstantApp;

    public static synchronized boolean isInstantApp(Context context) {
        boolean cached = true;
        Context applicationContext = context.getApplicationContext();
        // The cached answer is reused only for the same application context object; a different
        // context, or an empty cache, forces a fresh check.
        if (appContext == null || cachedInstantApp == null || appContext != applicationContext) {
            cached = false;
        }
        if (cached) {
            return cachedInstantApp.booleanValue();
        }
        cachedInstantApp = null;
        if (PlatformVersion.isAtLeastO()) {
            cachedInstantApp = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                // Finding the runtime class yields true; ClassNotFoundException yields false.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedInstantApp = Boolean.valueOf(true);
            } catch (ClassNotFoundException e) {
                cachedInstantApp = Boolean.valueOf(false);
            }
        }
        // The context is recorded only after a check succeeds, so an exception above leaves the
        // cache empty and the next call retries.
        appContext = applicationContext;
        return cachedInstantApp.booleanValue();
    }
}
