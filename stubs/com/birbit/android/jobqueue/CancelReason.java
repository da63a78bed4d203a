// Small replacement for android-priority-jobqueue written for this project (stand-in in stubs/).
package com.birbit.android.jobqueue;

/** Reasons passed to {@link Job#onCancel(int, Throwable)}. */
public final class CancelReason {
    /** Dropped because a not-yet-running job with the same singleInstanceBy tag was queued. */
    public static final int SINGLE_INSTANCE_ID_QUEUED = 1;
    /** onRun failed and the job had already run its maximum number of times. */
    public static final int REACHED_RETRY_LIMIT = 2;
    /** onRun failed and shouldReRunOnThrowable returned a constraint that does not retry. */
    public static final int CANCELLED_VIA_SHOULD_RE_RUN = 3;

    private CancelReason() {
    }
}
