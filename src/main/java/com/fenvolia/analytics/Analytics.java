/*
 * Sends Google Analytics screen views and events for the app. It lazily builds one shared
 * GoogleAnalytics instance and two trackers: an app tracker configured from an XML resource, and a
 * global tracker with a fixed tracking id whose app version is labeled with the app name and
 * version. Every hit carries custom dimension 1, set to "lite" or "full" from the license checks
 * in isLite. Hits go to the app tracker, the global tracker or both. The lazy getters are
 * synchronized, so concurrent first calls share a single instance, and the tracker getters create
 * the GoogleAnalytics instance first.
 */
package com.fenvolia.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.R;
import com.fenvolia.common.billing.Util;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.common.tasker.BroadcastReceiverTasker;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Map;

public class Analytics {

    public static final String CATEGORY_ALPHA = "Alpha";
    private static Tracker tracker;
    private static GoogleAnalytics googleAnalytics;
    private static Tracker trackerGlobal;

    /**
     * The stored preference means "disabled", so it is inverted here: a stored true turns
     * analytics off.
     */
    public static boolean isAnalyticsEnabled(Context context) {
        return !BooleanPrefs.getBooleanById(context, R.string.config_google_analytics_disable);
    }

    public synchronized static Tracker getTracker(Context context) {
        if (tracker == null) {
            tracker = getGoogleAnalytics(context).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * The dry-run decision is made only when the shared instance is first created. Changing the
     * preference or attaching a debugger later has no effect until the process restarts.
     */
    public synchronized static GoogleAnalytics getGoogleAnalytics(Context context) {
        if (googleAnalytics == null) {
            googleAnalytics = GoogleAnalytics.getInstance(context);
            boolean disableAnalytics = !isAnalyticsEnabled(context);
            // In dry-run mode, hits are processed locally but not sent to the servers. A local
            // dispatch period of 1 second keeps that local queue flushing often.
            if (Debug.isDebuggerConnected() || disableAnalytics) {
                googleAnalytics.setDryRun(true);
                googleAnalytics.setLocalDispatchPeriod(1);
            }
        }
        return googleAnalytics;
    }

    /**
     * The app version shown in reports is the label plus the version name. For example, label
     * "Foo" with versionName "1.2" gives "Foo 1.2". If the package lookup throws
     * NameNotFoundException, the tracker keeps its default version.
     */
    public synchronized static Tracker getTrackerGlobal(Context context) {
        if (trackerGlobal == null) {
            trackerGlobal = getGoogleAnalytics(context).newTracker("UA-XXXXXXXX-X");
            try{
                String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                String appName = context.getString(stringId);
                String trackerAppName = appName + " " + version;
                trackerGlobal.setAppVersion(trackerAppName );
            }
            catch(PackageManager.NameNotFoundException ex){
                //Ignore it.
            }
        }
        return trackerGlobal;
    }

    public static void trackActivity(Activity activity) {
        trackActivity(activity, null);
    }

    /**
     * The suffix is added to both names. For example, com.x.MainActivity with suffix "Settings"
     * reports "MainActivity.Settings" to the app tracker and "com.x.MainActivity.Settings" to the
     * global one.
     */
    public static void trackActivity(Activity activity, String activitySuffix) {
        Class<?> activityClass = activity.getClass();
        String activitySimpleName = activityClass.getSimpleName();
        String activityName = activityClass.getName();
        if (activitySuffix != null) {
            String suffix = "." + activitySuffix;
            activitySimpleName += suffix;
            activityName += suffix;
        }
        trackActivity(activity, activitySimpleName, activityName);
    }

    /**
     * The screen name is set on each tracker before sending, because a tracker attaches it to this
     * hit and to later hits. One built map is sent to both trackers.
     */
    public static void trackActivity(Activity activity, String activityName, String activityNameGlobal) {
        Tracker tracker = getTracker(activity);
        Tracker trackerGlobal = getTrackerGlobal(activity);
        tracker.setScreenName(activityName);
        trackerGlobal.setScreenName(activityNameGlobal);

        String customDimension = getCustomDimension(activity);
        Map<String, String> event = new HitBuilders.AppViewBuilder().setCustomDimension(1, customDimension).build();
        tracker.send(event);
        trackerGlobal.send(event);
    }

    public static void trackEvent(Context context, String category, String action){
        trackEvent(context, category, action,  null);
    }

    /**
     * Events from this method go only to the app tracker. trackEventGlobal is the matching path
     * for the global tracker.
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        Tracker tracker = getTracker(context);
        String customDimension = getCustomDimension(context);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setCustomDimension(1, customDimension)
                .build()
        );
    }

    public static void trackEventGlobal(Context context, String category, String action){
        trackEventGlobal(context, category, action, null);
    }
    public static void trackEventGlobal(Context context, String category, String action, String label) {
        Tracker tracker = getTrackerGlobal(context);
        String customDimension = getCustomDimension(context);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setCustomDimension(1, customDimension)
                .build()
        );
    }

    /**
     * The category is the receiver's fully qualified class name, the action is the plugin intent's
     * class name, and the label is extraInfo. The same event goes to both trackers.
     */
    public static void trackBroadcastReceiverTasker(Context context, BroadcastReceiverTasker broadcastReceiver, IntentTaskerPlugin taskerIntent, String extraInfo) {
        Tracker tracker = getTracker(context);
        Tracker trackerGlobal = getTrackerGlobal(context);
        String category = broadcastReceiver.getClass().getName();
        String action = taskerIntent.getClass().getName();

        String customDimension = getCustomDimension(context);

        Map<String, String> event = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(extraInfo)
                .setCustomDimension(1, customDimension)
                .build();

        tracker.send(event);
        trackerGlobal.send(event);
    }

    /**
     * Returns lite only when all three checks agree: the in-app billing check says lite, and
     * neither the app's own package nor its ".unlock" package has a cached license. Any one of
     * these licenses makes the result "full".
     */
    private static boolean isLite(Context context){
        boolean result = true;
        String packageName = context.getPackageName();
        boolean liteInApp = Util.isLiteDirect(context);
        boolean liteSelf = !ServiceCheckLicense.isLicensedCached(context, packageName);
        boolean liteUnlock = !ServiceCheckLicense.isLicensedCached(context, packageName + ".unlock");
        result = result && liteInApp;
        result = result && liteSelf;
        result = result && liteUnlock;
        return result;
    }

    private static String getCustomDimension(Context context){
        return isLite(context) ? "lite" : "full";
    }
}
