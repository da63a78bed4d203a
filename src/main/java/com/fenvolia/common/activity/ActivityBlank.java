/*
 * Starts a blank activity from any context and hands the caller the live instance once Android has
 * created it. launchActivity builds a StartActivityTask that registers a listener for the
 * "gottenactivity" broadcast and then starts the activity in a new task. onCreate stores itself in
 * the static instance field and sends that broadcast, and the listener then sets the task's
 * result, which getWithExceptions returns. Whether to turn the screen on, and any extra window
 * flags, travel as intent extras that onCreate reads. Results delivered to the activity go to
 * resultCallback on a new thread, and onDestroy clears the static instance.
 */
package com.fenvolia.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolia.common.ArgsCallable;
import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.Util;
import com.fenvolia.log.ActivityLogTabs;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import callbacks.Callback;
import callbacks.ResultCallback;

public class ActivityBlank extends Activity {
    /**
     * Read inside the thread started by onActivityResult, so it is not invoked on the main thread;
     * results are dropped while it is null.
     */
    public ResultCallback<Integer, Integer, Intent> resultCallback;
    /**
     * Holds the most recently created instance. onCreate sets it before sending the broadcast, so
     * the starter's listener reads a non-null value, and onDestroy resets it to null.
     */
    public static ActivityBlank instance = null;

    /**
     * All of turnOnScreen, theme and flags may be null. The call waits in getWithExceptions for
     * the result or a timeout. onCreate, which ends the wait, runs on the main thread, so callers
     * such as launchActivityAsync call this from a worker thread.
     */
    public static ActivityBlank launchActivity(Context context, Boolean turnOnScreen, Integer theme, Integer flags) {
        CallbackFutureTask<ActivityStarter.StartParams, Void, ActivityBlank, ActivityStarter.StartActivityTask> activityStarter = new ActivityStarter(new ActivityStarter.StartActivityTask(new ActivityStarter.StartParams(context, turnOnScreen, flags)));
        ActivityBlank activity = null;
        try {
            activity = activityStarter.getWithExceptions();
            // A null theme, or a failed start, leaves the activity's theme untouched.
            if (theme != null && activity != null) {
                activity.setTheme(theme);
            }
            return activity;
        } catch (ExecutionException e) {
            e.printStackTrace();
            ActivityLogTabs.logMessage(context, e.toString());
            return null;
        } catch (TimeoutException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The callback runs on the new thread, not the main thread, and receives null when the launch
     * failed.
     */
    public static void launchActivityAsync(final Context context, final Integer theme, final Callback<Activity> callback) {
        new Thread() {
            @Override
            public void run() {
                final Activity activity = launchActivityTheme(context, theme);
                callback.run(activity);
            }
        }.start();
    }

    public static ActivityBlank launchScreenOn(Context context, Boolean turnOnScreen, Integer theme) {
        return launchActivity(context, turnOnScreen, theme, null);
    }

    public static ActivityBlank launchActivityTheme(Context context, Integer theme) {
        // Passing null for turnOnScreen puts no extra on the intent, so onCreate falls back to its
        // default of true and wakes the screen.
        return launchScreenOn(context, null, theme);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new Thread() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.run(requestCode, resultCode, data);
                }
            }
        }.start();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBlank.instance = this;
        // lets the waiting starter know that the instance is available
        Util.sendBroadcast(this, "gottenactivity");

        // The extra is absent when StartParams.turnScreenOn is null, which yields true here.
        boolean turnScreenOn = getIntent().getBooleanExtra(ActivityStarter.EXTRA_TURN_SCREEN_ON, true);
        if (turnScreenOn) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // Extra flags are added only on the screen-on path. A value of 0, or no extra at all,
            // adds nothing.
            int flags = getIntent().getIntExtra(ActivityStarter.EXTRA_FLAGS, 0);
            if (flags!=0) {
                window.addFlags(flags);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityBlank.instance = null;
        Util.sendBroadcast(this, "com.exampledev.activity.ACTION_ACTIVITY_DESTROYED");
    }

    @Override
    protected void onStart() {
        super.onStart();
        setVisible(true);
    }

    /**
     * The two extra keys are shared between StartActivityTask, which writes them, and onCreate,
     * which reads them.
     */
    public static class ActivityStarter extends CallbackFutureTask<ActivityStarter.StartParams, Void, ActivityBlank,ActivityStarter.StartActivityTask> {
        public static final String EXTRA_TURN_SCREEN_ON = "com.exampledev.common.EXTRA_TURN_SCREEN_ON";
        public static final String EXTRA_FLAGS = "com.exampledev.common.EXTRA_FLAGS";

        public ActivityStarter(StartActivityTask callable) {
            super(callable);
        }

        public static class StartActivityTask extends ArgsCallable<StartParams, Void, ActivityBlank> {
            public StartActivityTask(StartParams startParams) {
                super(startParams);
            }

            @Override
            protected boolean doOnStart(StartParams startParams) {
                Util.runOnBroadcast(startParams.context, "gottenactivity", new Runnable() {
                    @Override
                    public void run() {
                        setResult(ActivityBlank.instance);
                    }
                });
                Intent intent = new Intent(startParams.context, ActivityBlank.class);
                if (startParams.turnScreenOn != null) {
                    intent.putExtra(EXTRA_TURN_SCREEN_ON, startParams.turnScreenOn);
                }
                if (startParams.flags != null) {
                    // Unboxed to int so that onCreate's getIntExtra finds it; a boxed Integer
                    // would be stored the same way, but the cast makes the type explicit.
                    intent.putExtra(EXTRA_FLAGS, (int) startParams.flags);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startParams.context.startActivity(intent);
                return true;
            }
        }

        /**
         * A null turnScreenOn or flags means the matching intent extra is omitted.
         */
        public static class StartParams extends TaskArgs {
            private Boolean turnScreenOn;
            private Integer flags;
            public Context context;

            public StartParams(Context context, Boolean turnScreenOn) {
                this.context = context;
                this.turnScreenOn = turnScreenOn;
            }

            public StartParams(Context context, Boolean turnScreenOn, Integer flags) {
                this(context, turnScreenOn);
                this.flags = flags;
            }
        }
    }
}
