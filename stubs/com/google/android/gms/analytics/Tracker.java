// Stand-in for Google Analytics v4 (an analytics service, not served here): each hit becomes one
// logcat line and nothing else. See README, "Stand-ins".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Analytics";
    private final String trackingId;
    private String screenName;
    private String appVersion;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, "not sent (stand-in): tracker=" + trackingId + " app=" + appVersion
                + " screen=" + screenName + " hit=" + params);
    }
}
