// Stand-in for Google Analytics v4 (an analytics service, not served here): hands out trackers
// that only write a logcat line per hit. Nothing is recorded or sent. See README, "Stand-ins".
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** The configuration resource is not read: this tracker sends nowhere. */
    public Tracker newTracker(int configResId) {
        return new Tracker("xml resource 0x" + Integer.toHexString(configResId));
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** No effect: hits are never sent. */
    public void setDryRun(boolean dryRun) {
    }

    /** No effect: there is nothing to dispatch. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }
}
