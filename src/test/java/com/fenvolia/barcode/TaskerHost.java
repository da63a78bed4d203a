package com.fenvolia.barcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;

import com.fenvolia.common.TestWait;
import com.fenvolia.common.tasker.BroadcastReceiverQuery;
import com.fenvolia.common.tasker.BroadcastReceiverTasker;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;



/**
 * Plays Tasker's part under Robolectric, as Tasker talks to a plug-in: opens a config screen with
 * its EDIT intent and reads the settings and blurb it returns, fires an action and reads the
 * result code and variables, queries a condition. The camera's part is answerScan.
 */
public class TaskerHost {
    /**
     * The completion intent uses this action, and the receiver in the constructor is the only one
     * listening for it.
     */
    private static final String ACTION_COMPLETED = "com.fenvolia.barcode.test.ACTION_COMPLETED";
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * One Result is shared by all fires. fire() clears its code so that a wait cannot return the
     * previous answer.
     */
    private final Result fireResult = new Result();
    private Bundle requestedPassThrough;

    /**
     * A result code and the variables that came with it.
     */
    public static class Result {
        /**
         * The code stays null until an answer arrives, and the waiting methods poll on that.
         */
        public Integer code;
        public Bundle variables;

        public String get(String variable) {
            return variables == null ? null : variables.getString(variable);
        }
    }

    public TaskerHost() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                fireResult.variables = intent.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
                // A completion intent without a result code reads as 0.
                fireResult.code = intent.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0);
            }
        }, new IntentFilter(ACTION_COMPLETED), Context.RECEIVER_EXPORTED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Bundle passThrough = TaskerPlugin.Event.retrievePassThroughData(intent);
                // Keeps the last non-null pass-through, so a REQUEST_QUERY without data does not
                // erase an earlier one.
                if (passThrough != null) requestedPassThrough = passThrough;
            }
        }, new IntentFilter(IntentTaskerPlugin.ACTION_REQUEST_QUERY), Context.RECEIVER_EXPORTED);
    }

    /**
     * Opens the config screen, sets the given settings (resource id of the key, then a String or
     * Boolean), closes it and returns what it hands back: the settings bundle and the blurb.
     */
    public Intent configure(Class<? extends PreferenceActivity> screen, String editAction, Object... settings) {
        Intent edit = new Intent(editAction).setClass(context, screen);
        try (ActivityController<? extends PreferenceActivity> controller = Robolectric.buildActivity(screen, edit).setup()) {
            PreferenceActivity activity = controller.get();
            for (int i = 0; i < settings.length; i += 2) {
                Object preference = activity.findPreference(context.getString((Integer) settings[i]));
                if (settings[i + 1] instanceof Boolean) ((TwoStatePreference) preference).setChecked((Boolean) settings[i + 1]);
                else ((EditTextPreference) preference).setText((String) settings[i + 1]);
            }
            // The result is read only after finish(), once the screen has handed back its bundle
            // and blurb.
            activity.finish();
            ShadowActivity shadow = shadowOf(activity);
            return shadow.getResultCode() == Activity.RESULT_OK ? shadow.getResultIntent() : null;
        }
    }

    /**
     * Sends FIRE_SETTING with a completion intent, as Tasker does when it waits for the result,
     * and runs the service the plug-in starts.
     */
    public void fire(Intent setting) throws Exception {
        fireResult.code = null;
        // The receiver is named explicitly. The completion intent is limited to this package, so
        // only the receiver in the constructor gets it.
        Intent fire = new Intent(BroadcastReceiverTasker.ACTION_FIRE_SETTING).setClass(context, BroadcastReceiverFireBarcode.class)
                .putExtras(setting.getExtras())
                .putExtra(TaskerPlugin.Setting.EXTRA_PLUGIN_COMPLETION_INTENT, new Intent(ACTION_COMPLETED).setPackage(context.getPackageName()));
        context.sendOrderedBroadcast(fire, null);
        // The receiver only starts a service, which Robolectric records without running, so it is
        // run here.
        runStartedService();
    }

    public Result awaitFireResult() throws Exception {
        TestWait.until(() -> fireResult.code != null);
        return fireResult;
    }

    /**
     * The camera's part: answers the scanner that the scan screen starts with the code, or
     * cancels it when the code is null.
     */
    public void answerScan(String code) throws Exception {
        // The array lets the lambda hand back the intent it found.
        Intent[] started = new Intent[1];
        // Activities that screens start are listed here too: skip to the scan screen.
        TestWait.until(() -> (started[0] = shadowOf(context).getNextStartedActivity()) != null
                && ActivityScanCode.class.getName().equals(started[0].getComponent().getClassName()));
        ActivityController<ActivityScanCode> controller = Robolectric.buildActivity(ActivityScanCode.class, started[0]).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult[] scanner = new ShadowActivity.IntentForResult[1];
        // The scan screen may start the scanner after setup, so the test waits for it.
        TestWait.until(() -> (scanner[0] = shadow.getNextStartedActivityForResult()) != null);
        Intent data = code == null ? null : new Intent().putExtra("SCAN_RESULT", code);
        // A null code cancels with no data; any other code comes back as SCAN_RESULT.
        shadow.receiveResult(scanner[0].intent, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /**
     * Sends QUERY_CONDITION with a result receiver, optionally with the pass-through data of a
     * REQUEST_QUERY, and returns the condition's answer.
     */
    public Result query(Intent condition, Bundle passThrough) throws Exception {
        // Each query gets its own Result, unlike fire.
        Result result = new Result();
        Intent query = new Intent(BroadcastReceiverQuery.ACTION_QUERY_CONDITION).setClass(context, BroadcastReceiverQueryBarcode.class)
                .putExtras(condition.getExtras())
                .putExtra(TaskerPlugin.Condition.EXTRA_RESULT_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        result.variables = resultData.getBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
                        result.code = resultCode;
                    }
                });
        // Pass-through data is added only for event queries; plain conditions are queried without
        // it.
        if (passThrough != null) query.putExtra(TaskerPlugin.Event.EXTRA_PASS_THROUGH_DATA, passThrough);
        context.sendOrderedBroadcast(query, null);
        runStartedService();
        TestWait.until(() -> result.code != null);
        return result;
    }

    /**
     * The pass-through data of the last REQUEST_QUERY a plug-in sent.
     */
    public Bundle getRequestedPassThrough() {
        // Runs pending broadcasts so that a REQUEST_QUERY just sent has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return requestedPassThrough;
    }

    @SuppressWarnings("unchecked")
    private void runStartedService() throws Exception {
        Intent[] service = new Intent[1];
        TestWait.until(() -> (service[0] = shadowOf(context).getNextStartedService()) != null);
        Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(service[0].getComponent().getClassName());
        Robolectric.buildService(type, service[0]).create().startCommand(0, 1);
    }

    /**
     * Gives, for example, "result code 1, %code=ABC".
     */
    public static String describe(Result result) {
        StringBuilder text = new StringBuilder("result code " + result.code);
        if (result.variables != null) {
            for (String key : result.variables.keySet()) text.append(", ").append(key).append("=").append(result.variables.get(key));
        }
        return text.toString();
    }
}
