/*
 * Answers a host's condition query in one of two ways. If the query carries a result receiver, a
 * copy of the intent goes to a foreground service that answers later. Otherwise the condition
 * plug-in built by the subclass's factory is checked at once, and its result code go back in the
 * ordered broadcast's result, along with its variables when it is satisfied. A static helper
 * collects annotated fields and getters by reflection.
 */
package com.fenvolia.common.tasker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common8.ServiceStarter;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Takes Tasker's QUERY_CONDITION broadcast. A host that passes a result receiver gets the answer
 * from the query service; otherwise the condition is answered here, in the broadcast's result.
 */
public abstract class BroadcastReceiverQuery extends BroadcastReceiver {
	public static final String ACTION_QUERY_CONDITION = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";
	public static final int RESULT_CONDITION_SATISFIED = 16;
	public static final int RESULT_CONDITION_UNSATISFIED = 17;
	public static final int RESULT_CONDITION_UNKNOWN = 18;

	protected abstract IntentTaskerPluginFactory<? extends IntentTaskerConditionPlugin> getIntentFactory(Context context);

	protected abstract Class<?> getQueryServiceClass();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_QUERY_CONDITION.equals(intent.getAction())) return;
		if (TaskerPlugin.Condition.getResultReceiver(intent) != null) {
			// Only an ordered broadcast can carry a result code, so the code is set just then.
			if (isOrderedBroadcast()) setResultCode(RESULT_CONDITION_UNKNOWN);
			ServiceStarter.startForegroundCompat(context, new Intent(intent).setClass(context, getQueryServiceClass()));
			return;
		}
		IntentTaskerConditionPlugin condition = getIntentFactory(context).get(intent);
		// An unordered broadcast cannot carry a result, and a null plug-in leaves the result
		// untouched.
		if (condition == null || !isOrderedBroadcast()) return;
		condition.setMessageId(TaskerPlugin.Event.retrievePassThroughMessageID(intent));
		boolean satisfied = condition.isConditionSatisfiedBase();
		setResultCode(satisfied ? RESULT_CONDITION_SATISFIED : RESULT_CONDITION_UNSATISFIED);
		if (satisfied) {
			// Passing true creates the result extras when the broadcast has none yet.
			Bundle extras = getResultExtras(true);
			// Globals are not touched here; only the returned bundle carries the variables back.
			extras.putBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE, BroadcastReceiverTasker.updateTaskerVars(context, condition, (c, i) -> {
				HashMap<String, String> vars = new HashMap<>();
				condition.fillLocalVarsAndValues(vars);
				return vars;
			}, false));
		}
	}

	/**
	 * The @TaskerVariable fields and getters of the object's class (with its superclasses when
	 * withInherited is set), named with the prefix.
	 */
	public static ArrayList<TaskerVariableClass> getTaskerVariableClasses(Context context, String prefix, Object objectWithVariables, boolean withInherited) {
		ArrayList<TaskerVariableClass> result = new ArrayList<>();
		if (objectWithVariables == null) return result;
		// Walks from the object's own class up to, but not into, Object; without withInherited the
		// loop stops after one class.
		for (Class<?> type = objectWithVariables.getClass(); type != null && type != Object.class; type = withInherited ? type.getSuperclass() : null) {
			ArrayList<AccessibleObject> members = new ArrayList<>();
			for (Field field : type.getDeclaredFields()) members.add(field);
			for (Method method : type.getDeclaredMethods()) {
				// Methods that take arguments are never candidates.
				if (method.getParameterTypes().length == 0) members.add(method);
			}
			for (AccessibleObject member : members) {
				TaskerVariable variable = member.getAnnotation(TaskerVariable.class);
				if (variable != null) result.add(new TaskerVariableClass(prefix, variable, member));
			}
		}
		return result;
	}
}
