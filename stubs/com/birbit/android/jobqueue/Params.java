// Small replacement for android-priority-jobqueue written for this project (stand-in in stubs/).
package com.birbit.android.jobqueue;

/** Settings of one job, built fluently: new Params(priority).delayInMs(1000).persist(). */
public class Params {
    final int priority;
    String singleInstanceId;
    long delayMs;
    // Recorded only: this replacement keeps no jobs across process restarts and does not wait
    // for a network connection before running a job.
    boolean persistent;
    boolean requiresNetwork;

    /** Among jobs that are ready to run, a higher priority runs first. */
    public Params(int priority) {
        this.priority = priority;
    }

    /** While a job with this tag is queued and not yet running, new jobs with the tag are dropped. */
    public Params singleInstanceBy(String tag) {
        this.singleInstanceId = tag;
        return this;
    }

    /** Recorded only; persistence across process restarts is not kept in this replacement. */
    public Params persist() {
        this.persistent = true;
        return this;
    }

    public Params delayInMs(long delayMs) {
        this.delayMs = delayMs;
        return this;
    }

    /** Recorded only; the job runs whether or not a network is available. */
    public Params requireNetwork() {
        this.requiresNetwork = true;
        return this;
    }
}
