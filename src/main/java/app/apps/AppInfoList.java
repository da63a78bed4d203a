/*
 * Static helpers that read the host app's version name and classify it as beta, release candidate
 * or stable; the list type adds nothing to ArrayList. An unreadable version becomes null, which
 * both classifiers treat as neither beta nor candidate.
 */
package app.apps;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenvolia.common.Util;

import java.util.ArrayList;

/**
 * List of AppInfo
 */
public class AppInfoList extends ArrayList<AppInfo> {
    public static String getVersionName(Context context) {
        try {
            // On failure the exception goes to Util.handleException and null is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Util.handleException(context, e);
            return null;
        }
    }

    public synchronized static boolean isFlaggedVersionName(String versionName) {
        return false;
    }

    public synchronized static boolean isFlaggedVersion(Context context) {
        return isFlaggedVersionName(getVersionName(context));
    }

    public synchronized static boolean isBetaVersion(String versionName) {
        if (versionName == null)
            return false;
        // Example: 2.1b and 2.1-beta3 count as beta; 2.1 does not.
        return (versionName.endsWith("b") || versionName.contains("beta"));
    }

    public synchronized static boolean isStableVersion(Context context) {
        String versionName = getVersionName(context);
        // A null version passes all three checks, so it counts as stable.
        return !isFlaggedVersionName(versionName) && !isBetaVersion(versionName) && !isReleaseCandidate(versionName);
    }

    public synchronized static boolean isReleaseCandidate(String versionName) {
        if (versionName == null)
            return false;
        // Any rc substring matches, e.g. 3.0rc2.
        return versionName.contains("rc");
    }
}
