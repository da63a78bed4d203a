// Small replacement for android-priority-jobqueue written for this project (stand-in in stubs/).
package com.birbit.android.jobqueue;

/** What to do after onRun threw: retry (optionally after a delay) or cancel. */
public class RetryConstraint {
    public static final RetryConstraint RETRY = new RetryConstraint(true, 0);
    public static final RetryConstraint CANCEL = new RetryConstraint(false, 0);

    final boolean retry;
    final long newDelayInMs;

    private RetryConstraint(boolean retry, long newDelayInMs) {
        this.retry = retry;
        this.newDelayInMs = newDelayInMs;
    }

    /** Retry after initialBackOffInMs * 2^(runCount - 1) ms. */
    public static RetryConstraint createExponentialBackoff(int runCount, long initialBackOffInMs) {
        // Doubling stops after 30 steps here; the library's does not.
        int shift = Math.min(Math.max(runCount - 1, 0), 30);
        return new RetryConstraint(true, Math.max(initialBackOffInMs, 0) << shift);
    }
}
