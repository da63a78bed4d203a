/*
 * Posts LogsLoadingEvent when queued, then reads the newest rows from LogDatabase and posts them
 * in a LogsLoadedEvent. Cancel does nothing.
 */
package com.fenvolia.log;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.fenvolia.common.App;

import jobs.BaseJob;

public class LoadLogsJob extends BaseJob {
	public LoadLogsJob() {
		// Priority 10, compared with 1 for InsertLogJob.
		super(new Params(10));
	}

	@Override
	public void onAdded() {
		postEvent(new LogsLoadingEvent());
	}

	@Override
	public void onRun() throws Throwable {
		postEvent(new LogsLoadedEvent(LogDatabase.getInstance(App.getContext()).readAll()));
	}

	@Override
	protected void onCancel(int cancelReason, Throwable throwable) {

	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		return null;
	}
}
