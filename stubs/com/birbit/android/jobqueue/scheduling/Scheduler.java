// Small replacement for android-priority-jobqueue written for this project (stand-in in stubs/).
package com.birbit.android.jobqueue.scheduling;

import android.content.Context;

/**
 * Holds the context and the service class meant to wake the app for pending jobs. This
 * replacement only records them; jobs run in-process while the app is alive.
 */
public class Scheduler {
    final Context context;
    final Class<? extends FrameworkJobSchedulerService> serviceClass;

    Scheduler(Context context, Class<? extends FrameworkJobSchedulerService> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }
}
