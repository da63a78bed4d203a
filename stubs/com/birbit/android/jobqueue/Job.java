// Small replacement for android-priority-jobqueue written for this project (stand-in in stubs/).
package com.birbit.android.jobqueue;

import android.content.Context;

/** A unit of background work run by a {@link JobManager}. */
public abstract class Job {
    static final int DEFAULT_MAX_RUN_COUNT = 20;

    final Params params;
    // Set by the JobManager; only touched from its threads.
    int runCount;
    volatile Context applicationContext;

    protected Job(Params params) {
        this.params = params;
    }

    /** Called on the manager's thread once the job has been accepted into the queue. */
    public abstract void onAdded();

    /** Called on a worker thread; throwing makes the manager consult shouldReRunOnThrowable. */
    public abstract void onRun() throws Throwable;

    /** Called when the job will not run (again); reason is a {@link CancelReason} constant. */
    protected abstract void onCancel(int cancelReason, Throwable throwable);

    /** Return null for the default (retry until the max run count), or a RetryConstraint. */
    protected abstract RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount);

    /** The application context of the Configuration this job's manager was built with. */
    public Context getApplicationContext() {
        return applicationContext;
    }
}
