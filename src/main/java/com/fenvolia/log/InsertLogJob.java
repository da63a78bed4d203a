/*
 * Writes one log row stamped with its creation time, then posts NewLogEvent so an open log screen
 * reloads. A thrown error retries with exponential backoff from 500 ms, and a final cancel shows a
 * background message.
 */
package com.fenvolia.log;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.fenvolia.common.App;
import com.fenvolia.common.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import jobs.BaseJob;

public class InsertLogJob extends BaseJob {

	Date createdAt;
	private final String message;
	private final String category;

	public InsertLogJob(String message, String category) {
		super(new Params(1));
		this.message = message;
		this.category = category;
		// Taken at construction, so the row carries the time addLog queued it, not the time the
		// job ran.
		createdAt = new Date();
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		// Zero-padded fields from year down to milliseconds make text order match time order,
		// which the date DESC sort in readAll depends on.
		LogDatabase.getInstance(App.getContext()).insertLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(createdAt), message, category);
		postEvent(new NewLogEvent());
	}

	@Override
	protected void onCancel(int cancelReason, Throwable throwable) {
		if (throwable != null){
			Util.showBackgroundMessage(getApplicationContext(), "Couldn't insert log: " + throwable.toString());
		} else {
			Util.showBackgroundMessage(getApplicationContext(), "Couldn't insert log");
		}
	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		return RetryConstraint.createExponentialBackoff(runCount, 500);
	}
}
