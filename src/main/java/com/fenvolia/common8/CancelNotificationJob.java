/*
 * Schedules the cancellation of a tagged notification after a delay, as a persistent job-queue job
 * with one instance per tag; failures are not retried.
 */
package com.fenvolia.common8;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.fenvolia.common.App;

import com.birbit.android.jobqueue.Job;

public class CancelNotificationJob extends Job {
    private String notificationTag;

    public CancelNotificationJob(long millis, String notificationTag) {
        // Priority is 1000001; singleInstanceBy(notificationTag) keeps at most one queued job per
        // tag, persist keeps it across restarts, and millis is the delay before it runs.
        super(new Params(1000001).singleInstanceBy(notificationTag).persist().delayInMs(millis));
        this.notificationTag = notificationTag;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Uses the app singleton as context, since a persisted job holds no caller context when it
        // runs.
        NotificationInfo.cancelNotification(App.getInstance(), notificationTag);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any throwable cancels the job at once, whatever runCount is, so a failed cancellation is
        // not attempted again.
        return RetryConstraint.CANCEL;
    }
}
