package jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * Job that reports its progress and results as events on the default EventBus.
 */
public abstract class BaseJob extends Job {
    protected BaseJob(Params params) {
        super(params);
    }

    protected void postEvent(Object event) {
        // Delivery thread depends on each subscriber's thread mode, not on the job.
        EventBus.getDefault().post(event);
    }
}
