// Small replacement for android-priority-jobqueue written for this project (stand-in in stubs/).
package com.birbit.android.jobqueue.scheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

/**
 * Framework JobService that subclasses point at their JobManager. This replacement schedules
 * nothing with the framework, so a started job has no work to do.
 */
public abstract class FrameworkJobSchedulerService extends JobService {

    public static Scheduler createSchedulerFor(Context context,
            Class<? extends FrameworkJobSchedulerService> serviceClass) {
        return new Scheduler(context, serviceClass);
    }

    protected abstract JobManager getJobManager();

    @Override
    public boolean onStartJob(JobParameters params) {
        // Finished at once here; the library passes the start to its JobManager.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
