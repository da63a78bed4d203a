// Small replacement for android-priority-jobqueue written for this project (stand-in in stubs/).
package com.birbit.android.jobqueue;

import com.birbit.android.jobqueue.config.Configuration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs jobs in-process: adds, delays and retries happen on one manager thread, onRun on a small
 * worker pool that takes higher-priority ready jobs first. Jobs are kept in memory only, so
 * persisted jobs are not restored after the process restarts.
 */
public class JobManager {
    private static final int WORKER_COUNT = 3;

    private final Configuration configuration;
    private final ScheduledExecutorService managerThread;
    private final ThreadPoolExecutor workers;
    // singleInstanceBy tag -> the queued job with that tag that has not started running yet.
    private final Map<String, Job> queuedByTag = new HashMap<>();
    private final AtomicLong readySequence = new AtomicLong();

    public JobManager(Configuration configuration) {
        this.configuration = configuration;
        String name = "jobqueue-" + configuration.getId();
        managerThread = Executors.newSingleThreadScheduledExecutor(threads(name + "-manager"));
        workers = new ThreadPoolExecutor(WORKER_COUNT, WORKER_COUNT, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), threads(name + "-worker"));
        workers.allowCoreThreadTimeOut(true);
    }

    /** Queues the job and returns at once; onAdded and onRun follow on background threads. */
    public void addJobInBackground(final Job job) {
        managerThread.execute(() -> add(job));
    }

    private void add(Job job) {
        job.applicationContext = configuration.getAppContext();
        String tag = job.params.singleInstanceId;
        if (tag != null) {
            synchronized (queuedByTag) {
                if (queuedByTag.containsKey(tag)) {
                    cancel(job, CancelReason.SINGLE_INSTANCE_ID_QUEUED, null);
                    return;
                }
                queuedByTag.put(tag, job);
            }
        }
        try {
            job.onAdded();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        schedule(job, job.params.delayMs);
    }

    private void schedule(final Job job, long delayMs) {
        if (delayMs <= 0) {
            workers.execute(new Task(job));
        } else {
            managerThread.schedule(() -> workers.execute(new Task(job)), delayMs, TimeUnit.MILLISECONDS);
        }
    }

    private void run(Job job) {
        String tag = job.params.singleInstanceId;
        if (tag != null) {
            synchronized (queuedByTag) {
                if (queuedByTag.get(tag) == job) queuedByTag.remove(tag);
            }
        }
        job.runCount++;
        try {
            job.onRun();
        } catch (Throwable t) {
            onFailure(job, t);
        }
    }

    private void onFailure(Job job, Throwable error) {
        // The run limit is always Job.DEFAULT_MAX_RUN_COUNT, which is 20, in this stub; the
        // library lets a job override its retry limit.
        int maxRunCount = Job.DEFAULT_MAX_RUN_COUNT;
        if (job.runCount >= maxRunCount) {
            cancel(job, CancelReason.REACHED_RETRY_LIMIT, error);
            return;
        }
        RetryConstraint constraint;
        try {
            constraint = job.shouldReRunOnThrowable(error, job.runCount, maxRunCount);
        } catch (Throwable t) {
            t.printStackTrace();
            constraint = RetryConstraint.CANCEL;
        }
        if (constraint == null) constraint = RetryConstraint.RETRY;
        if (!constraint.retry) {
            cancel(job, CancelReason.CANCELLED_VIA_SHOULD_RE_RUN, error);
            return;
        }
        String tag = job.params.singleInstanceId;
        if (tag != null) {
            synchronized (queuedByTag) {
                if (!queuedByTag.containsKey(tag)) queuedByTag.put(tag, job);
            }
        }
        schedule(job, constraint.newDelayInMs);
    }

    private static void cancel(Job job, int reason, Throwable error) {
        try {
            job.onCancel(reason, error);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static ThreadFactory threads(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    /** Worker-queue entry: higher priority first, then the order in which jobs became ready. */
    private final class Task implements Runnable, Comparable<Task> {
        final Job job;
        final long sequence = readySequence.incrementAndGet();

        Task(Job job) {
            this.job = job;
        }

        @Override
        public void run() {
            JobManager.this.run(job);
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = Integer.compare(other.job.params.priority, job.params.priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
