// Small replacement for android-priority-jobqueue written for this project (stand-in in stubs/).
package com.birbit.android.jobqueue.config;

import android.content.Context;

import com.birbit.android.jobqueue.scheduling.Scheduler;

/** Settings of a JobManager, made with {@link Builder}. */
public class Configuration {
    private final Context appContext;
    private final String id;
    // Recorded only: this replacement never wakes the app through the scheduler and always
    // uses a small fixed-size worker pool, whatever the load factor.
    private final Scheduler scheduler;
    private final int loadFactor;

    private Configuration(Builder builder) {
        Context app = builder.context == null ? null : builder.context.getApplicationContext();
        this.appContext = app != null ? app : builder.context;
        this.id = builder.id;
        this.scheduler = builder.scheduler;
        this.loadFactor = builder.loadFactor;
    }

    /** The application context of the builder's context (the context itself if it has none). */
    public Context getAppContext() {
        return appContext;
    }

    public String getId() {
        return id;
    }

    public static final class Builder {
        private final Context context;
        private String id = "default_job_manager";
        private Scheduler scheduler;
        private int loadFactor = 3;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public Builder loadFactor(int loadFactor) {
            this.loadFactor = loadFactor;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
