/*
 * Supplies the app-wide job queue manager to the framework job scheduler service, so scheduled
 * queue jobs run through it.
 */
package com.fenvolia.common.jobs;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.fenvolia.common.App;

public class JobService extends FrameworkJobSchedulerService {
	@Override
	protected JobManager getJobManager() {
		return App.getJobManager();
	}
}
