/*
 * Wraps a Context to answer package, permission and caller queries. Simple lookups delegate
 * straight to the PackageManager or the Context, throwing NameNotFoundException for unknown
 * packages. The instant-app check on the binder caller and the uid-ownership check choose a path
 * by API level. The instant-app check also depends on whether the caller is this process.
 */
package packageinfo;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageHelper {
    private final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public CharSequence getAppLabel(String appPackage) throws PackageManager.NameNotFoundException {
        // Fetches ApplicationInfo with no flags, then asks the PackageManager for its label; an
        // unknown package throws NameNotFoundException.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(appPackage, 0));
    }

    public boolean isCallerInstantApp() {
        // When the calling uid is this process's own, which also holds when no binder call is in
        // progress, the cached self-check from InstantAppDetector answers.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp(this.context);
        }
        if (PlatformVersion.isAtLeastO()) {
            String packageName = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return this.context.getPackageManager().isInstantApp(packageName);
            }
        }
        // Reached below O, or when the caller's uid maps to no package name; a foreign caller is
        // then reported as not an instant app.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int uid, String packageName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                ((AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE)).checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        }
        // Before KitKat, ownership is checked by scanning the uid's packages for an exact name
        // match; a null name or no packages for the uid gives false.
        String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
        if (packageName != null && packagesForUid != null) {
            for (String uidPackage : packagesForUid) {
                if (packageName.equals(uidPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int checkCallingPermission(String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the binder caller, or
        // for this process when no binder call is being handled.
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        // Checks the named package's grant rather than the caller's, with the same result
        // constants.
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException
    {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
