package com.fenvolia.common.tasker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common8.ServiceStarter;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes Tasker's FIRE_SETTING broadcast and runs the action in a service: the action's own
 * long-running service, or the fire service. A host that waits for the result is told it is
 * pending; the service reports it through the completion intent.
 */
public abstract class BroadcastReceiverTasker extends BroadcastReceiver {
	public static final String ACTION_FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";

	/**
	 * Gives the variables of a plug-in.
	 */
	public interface LocalVarsGetter {
		HashMap<String, String> get(Context context, Intent intent);
	}

	protected abstract IntentTaskerPluginFactory<? extends IntentTaskerActionPlugin> getIntentFactory(Context context);

	protected abstract Class<?> getFireServiceClass();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_FIRE_SETTING.equals(intent.getAction())) return;
		IntentTaskerActionPlugin plugin = getIntentFactory(context).get(intent);
		if (plugin == null) return;
		// Pending is set only when the broadcast is ordered and the host passed a completion
		// intent to wait on. The service sends the final code through that intent.
		if (isOrderedBroadcast() && TaskerPlugin.Setting.getCompletionIntent(intent) != null) {
			setResultCode(TaskerPlugin.Setting.RESULT_CODE_PENDING);
		}
		Class<?> serviceClass = plugin.getLongRunningServiceClass();
		// Actions without a service of their own run in the shared fire service.
		if (serviceClass == null) serviceClass = getFireServiceClass();
		// A copy is retargeted, so the received intent is left as it was.
		ServiceStarter.startForegroundCompat(context, new Intent(intent).setClass(context, serviceClass));
	}

	/**
	 * The plug-in's variables as Tasker takes them: "%name" to value. With updateGlobals they are
	 * also set as Tasker globals.
	 */
	public static Bundle updateTaskerVars(Context context, Intent intent, LocalVarsGetter getter, boolean updateGlobals) {
		HashMap<String, String> vars = getter.get(context, intent);
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : vars.entrySet()) {
			// The getter returns bare names; they are made Tasker-compatible and given the % here.
			// Two keys that clean to the same name overwrite one another.
			bundle.putString("%" + Util.getVariableCompatibleName(entry.getKey()), entry.getValue());
		}
		if (updateGlobals) Util.updateGlobalVars(context, vars);
		return bundle;
	}
}
