package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

import java.util.HashMap;

/**
 * Runs a Tasker action that takes a while in a service, then tells the host how it went through
 * the completion intent the host passed with FIRE_SETTING.
 */
public abstract class ServiceLongRunningTaskerAction extends IntentServiceParallel {
	protected Context context;

	public ServiceLongRunningTaskerAction() {
		super("ServiceLongRunningTaskerAction");
	}

	protected abstract IntentTaskerPluginFactory<? extends IntentTaskerActionPlugin> getIntentFactory(Context context);

	protected void notifyException(Exception e) {
		com.fenvolia.common.Util.handleException(context, e);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Set before any handler thread starts, since notifyException uses it.
		context = this;
		// Runs before the handler thread starts, so the foreground notification is up before any
		// work begins.
		NotificationInfo.startForegroundServiceIfNeeded(this, "Running Tasker Action", null);
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		IntentTaskerActionPlugin plugin = getIntentFactory(this).get(intent);
		if (plugin == null) return;
		ActionFireResult result;
		try {
			result = plugin.fireBase();
			// A plug-in that returns null counts as a failure, with no error code and no message.
			if (result == null) result = new ActionFireResult(false);
		} catch (Exception e) {
			// The exception is reported and turned into a failed result, so a host that waits
			// still gets an answer.
			notifyException(e);
			result = new ActionFireResult(e);
		}
		signalFinish(this, plugin, result);
	}

	/**
	 * Sends the result code, and the action's variables or its error, to the host. Does nothing
	 * when the host did not wait for a result.
	 */
	public static void signalFinish(Context context, IntentTaskerActionPlugin plugin, ActionFireResult result) {
		Intent completion = TaskerPlugin.Setting.getCompletionIntent(plugin.originalIntent);
		if (completion == null) return;
		// Copied, so the extras are not added to the intent the plug-in holds.
		completion = new Intent(completion);
		completion.putExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, result.success ? TaskerPlugin.Setting.RESULT_CODE_OK : TaskerPlugin.Setting.RESULT_CODE_FAILED);
		HashMap<String, String> vars = new HashMap<>();
		if (result.success) {
			plugin.fillLocalVarsAndValues(vars);
		} else {
			// On failure the host gets err and errmsg instead of the plug-in's variables.
			vars.put("err", result.errorCode);
			vars.put("errmsg", result.errorMessage);
			completion.putExtra(TaskerPlugin.Setting.EXTRA_ERROR_MESSAGE, result.errorMessage);
		}
		// The getter only hands back vars. Globals are never set from here.
		completion.putExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE, BroadcastReceiverTasker.updateTaskerVars(context, plugin, (c, i) -> vars, false));
		context.sendBroadcast(completion);
	}
}
