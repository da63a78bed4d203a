package com.fenvolia.reactive.rx.startactivityforresult;

import android.app.Activity;
import android.os.Bundle;

/**
 * Holds an activity class and extras for launching; the superclass is built with null.
 */
public final class ActivityLaunchArgs extends com.fenvolia.reactive.rx.startactivityforresult.ActivityStarter{
    private Class<? extends Activity> activityClass;

    public final Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    private Bundle extras;

    public final Bundle getExtras() {
        return extras;
    }

    protected ActivityLaunchArgs() {
        super(null);
    }
}
