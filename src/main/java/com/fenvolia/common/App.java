/*
 * An Application subclass that keeps a static reference to itself so other code can reach the app
 * context, and that creates one JobManager per tag on demand. When created, it installs an
 * uncaught-error handler and the default EventBus, then builds the default job manager. It then
 * runs startup tasks on a background thread and subscribes to ad consent status. The startup tasks
 * clear the log once per app version and, on API R and later, move saved files once, posting a
 * notification when anything was moved. Subclasses can hook in through onError, createScheduler,
 * getAppKey and getPrivacyPolicyUrl.
 */
package com.fenvolia.common;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Build.VERSION_CODES;

import androidx.multidex.MultiDex;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.Scheduler;
import com.fenvolia.common.jobs.JobService;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.ApiLevel;
import com.fenvolia.log.LogDatabase;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import app.picker2.ThreadUtil;
import ads.AdConsent;

public class App extends Application {
    /**
     * Set in attachBaseContext and onCreate and cleared in onTerminate; the static getters return
     * null outside that span.
     */
    protected static App instance = null;

    /**
     * Managers cached by tag in a plain, unsynchronized HashMap.
     */
    private HashMap<String,JobManager> jobManagers = new HashMap<>();

    private void clearLogOnNewVersion() {
        try {
            // The run-once key includes the app version, so each new version gets its own key;
            // errors are printed so that startup goes on.
            Util.runOnce(instance,"LogClearOnNewVersion" + Util.getAppVersion(instance),() -> clearLog());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static JobManager getDefaultJobManager() {
        App myApp = getInstance();
        // Null before attachBaseContext or after onTerminate.
        if (myApp == null) return null;
        return myApp.getJobManager(null,null);
    }

    private void migrateFiles() {
        StorageUtil.resetSaveFileLocationSuffix(this);
        // Returns early when nothing was moved, so the notification is posted only after a move.
        if (!StorageUtil.moveSaveFileLocation(this)) return;
        new NotificationInfo(this).setChannelId("File Migration").setId("file migration").setTitle("File Migration").setText("Because of new Android requirements " + Util.getAppName() + "'s files were moved from the " + FileUtils.getExternalAppDir(this) + " folder to the " + FileUtils.getDefaultDownloadDir(this) + " folder.")
                .setVibrationPattern("0,200,100,200")
                .setPriority(Notification.PRIORITY_MAX)
                .notifyAutomaticType();
    }

    private void onUncaughtError(Throwable e) {
        Util.logError(this, e);
        onError(e);
    }

    /**
     * Hook for subclasses, called after the error is logged; it does nothing by default.
     */
    protected void onError(Throwable e) {

    }

    private void runStartupTasks() {
        clearLogOnNewVersion();
        moveLegacyFiles();
    }

    private void moveLegacyFiles() {
        // Skipped entirely below API R.
        if (!ApiLevel.isRuntimeApiAtLeast(VERSION_CODES.R)) return;
        try {
            // This key has no version part, unlike the log-clear key.
            Util.runOnce(instance, "MoveLegacyFilesIfAvailablesssssss", () -> migrateFiles());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Set before super so that the static getters already work while the base context is
        // attached and MultiDex installs.
        instance = this;
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public JobManager getJobManager(Integer loadFactor,String tag) {
        // An empty tag maps to the default key, so a null tag and getDefaultJobManager share one
        // manager.
        if (Util.isEmpty(tag)) tag = "default_job_manager";
        JobManager knownManager = jobManagers.get(tag);
        // A cached manager is returned as is, so a loadFactor passed with an already known tag is
        // ignored.
        if (knownManager!=null) return knownManager;
        Configuration.Builder builder = new Configuration.Builder(App.getAppContext());
        // Null below Lollipop, in which case the builder keeps its own default.
        Scheduler scheduler = createScheduler();
        builder.id(tag);
        if (scheduler != null) {
            builder.scheduler(scheduler);
        }
        if (loadFactor!=null)
            builder.loadFactor(loadFactor);
        Configuration configuration = builder.build();
        JobManager jobManager = new JobManager(configuration);
        jobManagers.put(tag,jobManager);
        return jobManager;
    }

    protected Scheduler createScheduler() {
        if (ApiLevel.isApiAtLeast(VERSION_CODES.LOLLIPOP)) {
            return FrameworkJobSchedulerService.createSchedulerFor(App.getAppContext(), JobService.class);
        }
        return null;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // Routes uncaught errors to logging and then to the onError hook.
        Util.setUncaughtExceptionHandler(e -> this.onUncaughtError(e));
        try {
            EventBus.builder()
                    .throwSubscriberException(true)
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            // The default bus may already be installed
        }
        instance = this;
        // Builds the default manager at startup instead of on first use.
        getDefaultJobManager();
        // Startup tasks touch storage and the log database, so they run off the main thread.
        ThreadUtil.runInBackground(() -> runStartupTasks());
        AdConsent.observeConsentStatus(true).subscribe(DialogRx.logErrorConsumer());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
    }

    public static Context getAppContext() {
        return getInstance();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static JobManager getJobManager() {
        return getDefaultJobManager();
    }

    public static App getInstance() {
        return instance;
    }

    private static void clearLog() {
        LogDatabase.getInstance(instance).clearLog();
    }

    public String getAppKey() {
        return null;
    }

    /**
     * The app's privacy policy page; null when the app has none of its own.
     */
    public String getPrivacyPolicyUrl() {
        return null;
    }
}
