/*
 * Describes an app that can be launched, either another app or the host app. The package name,
 * display name and optional alternate package are serialized with Gson, while the context,
 * resources and installed flags are transient and filled in lazily. Installed checks query the
 * PackageManager once and cache the answer. getEffectivePackageName picks between the primary and
 * alternate package, and that choice drives resource lookups, the component name and the launch
 * intent. A context must be set, through the Context constructor or setContext, before any lookup,
 * because every query goes through getContext().
 */
package app.apps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.fenvolia.common.PlayStoreLink;
import com.fenvolia.common.TaskerKeys;
import com.squareup.picasso.Transformation;

import com.google.gson.annotations.SerializedName;

/**
 * AppInfo represents the information needed to interact with an integrating app.
 */
public class AppInfo {


    private transient Context context;

    private static GrayscaleTransformation grayscale = new GrayscaleTransformation();

    /**
     * Picasso transformation that redraws a bitmap with saturation set to 0, giving a grayscale
     * copy; key() returns a fixed string so Picasso caches the result apart from the plain image.
     */
    private static class GrayscaleTransformation implements Transformation {
        @Override
        public String key() {
            return "grayscaleTransformation()";
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int height = source.getHeight();


            // The copy keeps the source width, height and config, so drawing at 0,0 covers it
            // exactly.
            Bitmap bmpGrayscale = Bitmap.createBitmap(source.getWidth(), height, source.getConfig());
            Canvas canvas = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(filter);
            canvas.drawBitmap(source, 0, 0, paint);
            // The source is recycled once drawn, as Picasso expects when a transformation returns
            // a new bitmap.
            source.recycle();
            return bmpGrayscale;
        }
    }

    /**
     * Gson writes this under p, the app name under n and the alternate package under l; transient
     * fields are never serialized and must be rebuilt after deserialization.
     */
    @SerializedName("p")
    private String packageName;

    private transient String launchActivityClass;
    @SerializedName("n")
    private String appName;

    private transient Drawable icon = null;
    /**
     * null means not yet checked; after the first isPackageInstalled call it holds the cached
     * answer.
     */
    private transient Boolean packageFound = null;


    @SerializedName("l")
    private String alternatePackageName;

    /**
     * Cached for whichever package was effective on the first successful getResources call; later
     * changes in installation status do not refresh it.
     */
    private transient Resources resources = null;
    private transient PackageInfo packageInfo = null;

    private Intent createLaunchIntent() {
        // Uses the package manager's default launcher intent, which is null when the package has
        // no launchable activity.
        return getContext().getPackageManager().getLaunchIntentForPackage(getEffectivePackageName());
    }

    public String getLaunchActivityClass() {
        // An empty or null class falls back to the target app's launch_activity_class string
        // resource; any failure there, such as a missing package or resource, is printed and
        // leaves the field unchanged.
        if ("".equals(launchActivityClass) || launchActivityClass == null) {
            try {
                launchActivityClass = getResources().getString(getResourceId("launch_activity_class", "string"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return launchActivityClass;
    }

    public ComponentName getComponentName(){
        String launchActivityClass = getLaunchActivityClass();
        // Null when no launch class is known directly or through resources, so getLaunchIntent
        // falls back to the default launch intent.
        if (launchActivityClass == null || "".equals(launchActivityClass))
            return null;
        return new ComponentName(getEffectivePackageName(), launchActivityClass);
    }

    private transient Boolean alternatePackageFound = null;

    /**
     * Intent used to launch the app, or its store page if it is not installed.
     */
    public Intent getLaunchIntent() {
        String packageName = getEffectivePackageName();
        // When neither package is installed, the store intent targets the effective package, which
        // is the alternate one whenever an alternate is set.
        if (!isInstalled())
            return PlayStoreLink.getPlayStoreIntent(packageName);
        if (getComponentName() != null) {
            Intent intent = new Intent();
            intent.setComponent(getComponentName());
            return intent;
        }
        return createLaunchIntent();
    }

    /**
     * Describes the host app itself: its own package name, plus the name and launch class read
     * from its own string resources.
     */
    public AppInfo(Context context) {
        this.setContext(context);
        String appName = getContext().getString(TaskerKeys.appName);
        String packageName = getContext().getPackageName();
        String launchActivityClass = getContext().getString(TaskerKeys.launchActivityClass);
        setPackageName(packageName).setAppName(appName).setLaunchActivityClass(launchActivityClass);
    }

    public AppInfo() {

    }

    public String getAppName() {
        // Same lazy fallback as getLaunchActivityClass, reading the target's app_name resource.
        if ("".equals(appName) || appName == null) {
            try {
                appName = getResources().getString(getResourceId("app_name", "string"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appName;
    }


    private String getAlternatePackageName() {
        return alternatePackageName;
    }

    /**
     * The primary package wins if there is no alternate or if it is installed; otherwise the
     * alternate is returned even when it is missing too. Example: with p=a and l=b, if a is not
     * installed, b is returned.
     */
    public String getEffectivePackageName() {
        String alternatePackageName = getAlternatePackageName();
        if (alternatePackageName == null)
            return packageName;
        if (isPackageInstalled())
            return packageName;
        if (isAlternatePackageInstalled())
            return alternatePackageName;
        return alternatePackageName;
    }

    /**
     * Throws NameNotFoundException when the effective package is absent; nothing is cached then,
     * so the next call retries.
     */
    public Resources getResources() throws PackageManager.NameNotFoundException {
        if (resources == null) {
            String packageName = getEffectivePackageName();
            resources = getContext().getPackageManager().getResourcesForApplication(packageName);
        }
        return resources;
    }

    private int getResourceId(String name, String defType) throws PackageManager.NameNotFoundException {
        // getIdentifier returns 0 for an unknown name, which makes the following getString throw;
        // both callers catch that.
        return getResources().getIdentifier(name, defType, getEffectivePackageName());
    }

    /**
     * Check if the app is installed
     *
     * @return True if the app is installed
     */
    public boolean isPackageInstalled() {
        // Assumes the package is installed, then flips to false only when the package manager
        // reports the name unknown; the returned info is discarded.
        if (packageFound == null) {
            packageFound = true;
            PackageManager pm = getContext().getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                packageFound = false;
            }
        }
        return packageFound;
    }

    public boolean isAlternatePackageInstalled() {
        if (alternatePackageFound == null) {
            // A null alternate counts as not installed without asking the package manager.
            alternatePackageFound = true;
            String alternatePackageName = getAlternatePackageName();
            if (alternatePackageName != null) {
                PackageManager pm = getContext().getPackageManager();
                try {
                    pm.getPackageInfo(alternatePackageName, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    alternatePackageFound = false;
                }
            } else {
                alternatePackageFound = false;
            }
        }
        return alternatePackageFound;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public boolean equals(Object o) {
        return ((AppInfo) o).getEffectivePackageName().equals(getEffectivePackageName());
    }

    /**
     * Equality and hash both use the effective package, so they depend on installation state at
     * call time and need a context.
     */
    @Override
    public int hashCode() {
        return getEffectivePackageName().hashCode();
    }

    /**
     * Check if the app is installed
     *
     * @return True if the app is installed
     */
    public boolean isInstalled() {
        // True if either package is installed; each check is cached after its first call.
        return isPackageInstalled() || isAlternatePackageInstalled();
    }

    /**
     * Setters return this so the Context constructor can chain them.
     */
    public AppInfo setLaunchActivityClass(String launchActivityClass) {
        this.launchActivityClass = launchActivityClass;
        return this;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AppInfo setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    @Override
    public String toString() {
        // Shows the app name, which may trigger a resource lookup and be null if that fails.
        return getAppName();
    }
}
