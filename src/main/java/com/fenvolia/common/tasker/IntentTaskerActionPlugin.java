/*
 * Base for action plugins. It reads which output fields the user picked from a stored multi-value
 * setting, falling back to defaults that subclasses supply through
 * getDefaultFieldsToGet(DefaultFieldsToGet), and matches those names against a lazily cached list
 * of variable descriptors. fillLocalVarsAndValues turns the object from getLastReceivedUpdate into
 * name/value pairs limited to the selected fields. On/off settings are decoded from stored
 * "1"/"2"/"3" strings or SettingAction values and applied through BooleanPrefs or caller
 * runnables. fireBase puts the isAlpha/isLicensedAlpha check in front of fire(), and the callback
 * variant runs fire() on a new thread.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.BooleanSettingOptions;
import com.fenvolia.common.TaskerKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import callbacks.Callback;

public abstract class IntentTaskerActionPlugin extends IntentTaskerPlugin {

	public IntentTaskerActionPlugin(
			Context context, Intent intent,
			boolean doesReturnValues, boolean respondable,
			boolean needsCompletionIntent) {
		super(context, intent, doesReturnValues, respondable,
				needsCompletionIntent);
	}

	public IntentTaskerActionPlugin(Context context, Intent intent,
			boolean doesReturnValues) {
		super(context, intent, doesReturnValues);
	}

	public IntentTaskerActionPlugin(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentTaskerActionPlugin(Context context, boolean doesReturnValues) {
		super(context, doesReturnValues);
	}

	public IntentTaskerActionPlugin(Context context, String receivedUniqueId) {
		super(context, receivedUniqueId);
	}

	public IntentTaskerActionPlugin(Context context) {
		super(context);
	}

	public IntentTaskerActionPlugin(Intent intent) {
		super(intent);
	}

	/**
	 * Pairs names and values by position, storing each value under the name returned by
	 * Util.getVariableCompatibleName, and returns without change on null or empty input. With
	 * checkIfExtraLabelNeedsToMatch true, the last name also takes all remaining values under
	 * numbered keys, starting again from its own index. For example, names [a,b] and values
	 * [1,2,3,4] give a=1, b=2, b1=2, b2=3 and b3=4.
	 */
	public static void setVarsAndValuesFromNamesAndValues(
			HashMap<String, String> varsAndValues,
			ArrayList<String> variables, ArrayList<String> values,
			Boolean checkIfExtraLabelNeedsToMatch) {
		if (variables == null || variables.size() == 0 || values == null
				|| values.size() == 0 || varsAndValues == null) {
			return;
		}

		int i = 0;
		int variableCount = variables.size();
		int suffix = 1;
		for (String var : variables) {
			// Stops once the values run out, so surplus names get no entry.
			if (i >= values.size()) {
				break;
			}
			
			String variableName = Util.getVariableCompatibleName(var);
			varsAndValues.put(variableName, values.get(i));

			if (checkIfExtraLabelNeedsToMatch) {
				if (i == variableCount - 1) {
					// special case, we're at the last variable
					// check if there are more values that need to be added
					// without a label!
					while (i < values.size()) {
						// The first suffixed entry repeats the last name's own value because i has
						// not yet moved past it.
						varsAndValues.put(variableName + suffix, values.get(i));
						suffix++;
						i++;
					}
				}
			}
			i++;
		}
	}

	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		// A subclass that returns false from hasFieldsToGet keeps the fields-to-get key out of the
		// key list.
		if (hasFieldsToGet()) {
			addSetKey(TaskerKeys.fieldsToGet);
		}

	}

	@Override
	protected void appendToStringBlurb(StringBuilder blurb) {
		super.appendToStringBlurb(blurb);
		appendIfNotNull(blurb, "Fields To Get", getFieldsToGetEntry());
	}

	/**
	 * "1" sets the preference to true, "2" sets it to false and "3" flips the current value, which
	 * is read with a default of false. Null or any other string leaves the preference untouched.
	 */
	protected void changeBooleanSetting(String taskerSetting, int idPreference) {
		if (taskerSetting != null) {
			if (taskerSetting.equals("1")) {
				BooleanPrefs.setBooleanById(context, idPreference, true);
			} else if (taskerSetting.equals("2")) {
				BooleanPrefs.setBooleanById(context, idPreference, false);
			} else if (taskerSetting.equals("3")) {
				BooleanPrefs.setBooleanById(
						context,
						idPreference,
						!BooleanPrefs.getBooleanByIdOrDefault(context, idPreference, false));
			}
		}
	}

	/**
	 * Collector handed to a subclass's getDefaultFieldsToGet override. Each add appends the names
	 * in order, duplicates included.
	 */
	protected class DefaultFieldsToGet {
		private ArrayList<String> fieldsToGet = new ArrayList<String>();

		public void add(String... fieldsToGet) {
			this.fieldsToGet.addAll(Arrays.asList(fieldsToGet));
		}

		public ArrayList<String> getFieldsToGet() {
			return fieldsToGet;
		}
	}

	@Override
	protected void fillDefaultValues(ArrayList<DefaultValue> defaultValues) {
		super.fillDefaultValues(defaultValues);
		ArrayList<String> defaultFieldsToGet = getDefaultFieldsToGet();
		// A default for the fields-to-get key is added only when the subclass named at least one
		// field.
		if (defaultFieldsToGet.size() > 0) {
			defaultValues.add(new DefaultValue(getString(TaskerKeys.fieldsToGet),
					defaultFieldsToGet.toArray(new String[defaultFieldsToGet
							.size()])));
		}
	}

	/**
	 * Adds nothing beyond the superclass while getLastReceivedUpdate returns null, as it does here
	 * by default. Values from the update are limited to getOnlyAddTheseTaskerVariables. A
	 * properties object of type IntentTaskerPropertiesWithUpdate can then add to or overwrite them
	 * in the same map.
	 */
	@Override
	public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {
		super.fillLocalVarsAndValues(localVarsAndValues);
		Object update = getLastReceivedUpdate();
		if (update != null) {
			HashMap<String, String> localVarsAndValuesFromProperties = IntentTaskerPlugin.getLocalVarAndValues(context, getVarNamePrefix(), update,getOnlyAddTheseTaskerVariables());
			localVarsAndValues.putAll(localVarsAndValuesFromProperties);
			IntentTaskerProperties props = getProperties();
			if (props != null) {
				if (IntentTaskerPropertiesWithUpdate.class.isAssignableFrom(props.getClass())) {
					((IntentTaskerPropertiesWithUpdate) props).fillLocalVarsAndValues(localVarsAndValues, update);
				}
			}
		}
	}
	
	protected Object getLastReceivedUpdate() {
		return null;
	}

	/**
	 * Builds a fresh collector on each call, so the defaults are recomputed every time and come
	 * back in a new list.
	 */
	private ArrayList<String> getDefaultFieldsToGet() {
		DefaultFieldsToGet defaultFieldsToGet = new DefaultFieldsToGet();
		getDefaultFieldsToGet(defaultFieldsToGet);
		return defaultFieldsToGet.getFieldsToGet();
	}
	
	public void getDefaultFieldsToGet(DefaultFieldsToGet defaultFieldsToGet) {
		
	}

	public String getFieldsToGetEntry(int selectedTaskerVarIndex) {
		return getFieldsToGetEntry(getSelectedTaskerVariables(selectedTaskerVarIndex));
	}

	@Override
	public String getFieldsToGetEntry() {
		return getFieldsToGetEntry(getSelectedTaskerVariables());
	}

	/**
	 * Joins the labels with no separator, in getTaskerVariables order rather than selection order.
	 * An empty selection gives an empty string.
	 */
	public String getFieldsToGetEntry(ArrayList<TaskerVariableClass> selectedVariables) {
		String retVal = "";

		for (TaskerVariableClass selectedTaskerVariableClass : selectedVariables) {
			retVal += selectedTaskerVariableClass.getLabel();
		}

		return retVal;
	}
	
	@Override
	public ArrayList<String> getFieldsToGet() {
		ArrayList<String> retVal = getTaskerValueArrayList(TaskerKeys.fieldsToGet);
		// An unset or empty stored list falls back to the subclass defaults, so the result is
		// never null, though it may be empty.
		if(retVal==null||retVal.size()==0){
			retVal = getDefaultFieldsToGet();
		}
		return retVal;
	}

	/**
	 * Reads the list stored at the given index. Unlike the no-argument overload, it falls back to
	 * an empty list and not to the defaults.
	 */
	public ArrayList<String> getFieldsToGet(int index) {
		ArrayList<String> retVal = getTaskerValueArrayList(index);
		if(retVal==null||retVal.size()==0){
			retVal = new ArrayList<String>();
		}
		return retVal;
	}

	
	protected boolean hasFieldsToGet() {
		return true;
	}

	/**
	 * Reads the preference's current value first so that Toggle can flip it, then turns the
	 * SettingAction stored at varIndex into a write of true or false.
	 */
	protected void handleCheckboxPreferenceSettingAction(final int varIndex,
			final int resPreferenceKey) {
		boolean isPreferenceCurrentlyOn = BooleanPrefs.getBooleanById(
				context, resPreferenceKey);
		handleSettingAction(getSelectedSettingAction(varIndex),
				isPreferenceCurrentlyOn, new Runnable() {
					@Override
					public void run() {
						BooleanPrefs.setBooleanById(context, resPreferenceKey,
								true);
					}
				}, new Runnable() {
					@Override
					public void run() {
						BooleanPrefs.setBooleanById(context, resPreferenceKey,
								false);
					}
				});
	}

	protected void handleSettingAction(int selectedTaskerVarIndex,
			boolean currentlyEnabled, Runnable runSetEnabled,
			Runnable runSetDisabled) {
		handleSettingAction(getSelectedSettingAction(selectedTaskerVarIndex),
				currentlyEnabled, runSetEnabled, runSetDisabled);
	}

	/**
	 * getSelectedSettingAction converts a stored value to one of these through Util.getEnum.
	 */
	public enum SettingAction {
		DontChange, Enable, Disable, Toggle;

		/**
		 * Null means leave the setting as it is (DontChange). Toggle gives the opposite of the
		 * current state, Enable gives true and Disable gives false.
		 */
		private Boolean shouldEnableInternal(boolean isCurrentlyOn) {
			if (this == DontChange) {
				return null;
			}
			if (this == Toggle) {
				return !isCurrentlyOn;
			}
			return this == Enable;
		}

		public Boolean shouldEnable(Boolean isCurrentlyOn) {
			// A null current state gives null even for Enable or Disable.
			if (isCurrentlyOn == null) {
				return null;
			}
			return shouldEnableInternal(isCurrentlyOn);
		}
	}

	protected void handleSettingAction(SettingAction settingAction,
			boolean currentlyEnabled, Runnable runSetEnabled,
			Runnable runSetDisabled) {
		// A null action or DontChange runs neither runnable. For Toggle, currentlyEnabled true
		// runs runSetDisabled and false runs runSetEnabled.
		if (settingAction != null) {
			switch (settingAction) {
			case Enable:
				runSetEnabled.run();
				break;
			case Disable:
				runSetDisabled.run();
				break;
			case Toggle:
				if (currentlyEnabled) {
					runSetDisabled.run();
				} else {
					runSetEnabled.run();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uses the same "1"/"2"/"3" encoding as changeBooleanSetting but returns the new value instead
	 * of writing it. Null means no change.
	 */
	protected Boolean getBooleanSetting(
			String taskerSetting,
			boolean currentSetting
			) {
		if (taskerSetting != null) {
			if (taskerSetting.equals("1")) {
				return true;
			} else if (taskerSetting.equals("2")) {
				return false;
			} else if (taskerSetting.equals("3")) {
				return !currentSetting;
			}
		}
		return null;
	}

	protected Boolean getBooleanSetting(
			int booleanSetting,
			boolean currentSetting) {
		return getBooleanSetting(getTaskerValue(booleanSetting),currentSetting);
	}
	
	protected SettingAction getSelectedSettingAction(int selectedTaskerVarIndex) {
		return com.fenvolia.common.Util.getEnum(getTaskerValue(selectedTaskerVarIndex),
				SettingAction.class);
	}

	protected void changeBooleanSetting(int booleanSetting, int idPreference) {
		changeBooleanSetting(getTaskerValue(booleanSetting), idPreference);
	}

	/**
	 * Maps the value stored at index to its display entry through the BooleanSettingOptions
	 * entries and values resources.
	 */
	protected String getSelectedBooleanSetting(int index) {
		String entryIndex = getTaskerValue(index);
		return getEntryFromListValue(BooleanSettingOptions.entriesResId,
				BooleanSettingOptions.valuesResId, entryIndex);
	}

	public ArrayList<TaskerVariableClass> getSelectedTaskerVariables(int selectedVars) {
		return getSelectedTaskerVariables(getFieldsToGet(selectedVars));
	}

	/**
	 * Keeps the descriptors whose name appears in the selection, in getTaskerVariables order.
	 * Selected names with no matching descriptor are ignored.
	 */
	public ArrayList<TaskerVariableClass> getSelectedTaskerVariables(
			ArrayList<String> selectedVariables) {
		ArrayList<TaskerVariableClass> list = new ArrayList<TaskerVariableClass>();

		for (TaskerVariableClass var : getTaskerVariables()) {
			String varName = var.getName();
			if (selectedVariables.contains(varName)) {
				list.add(var);
			}
		}
		return list;
	}
	
	@Override
	public ArrayList<TaskerVariableClass> getSelectedTaskerVariables() {
		return getSelectedTaskerVariables(getFieldsToGet());
	}

	/**
	 * Subclasses override this to do the action. The asynchronous fire turns this default null
	 * into a failed result.
	 */
	public ActionFireResult fire() {
		return null;
	}

	/**
	 * Filled on first use by getTaskerVariables from the update current at that moment, and not
	 * rebuilt after that.
	 */
	private ArrayList<TaskerVariableClass> taskerVariables;
		
	@Override
	public ArrayList<TaskerVariableClass> getTaskerVariables() {
		if (taskerVariables==null) 
			taskerVariables = BroadcastReceiverQuery.getTaskerVariableClasses(context, getVarNamePrefix(), getLastReceivedUpdate(), true);
		return taskerVariables;
	}

	@Override
	protected ArrayList<String> getOnlyAddTheseTaskerVariables() {
		ArrayList<String> retVal = getFieldsToGet();
		// An empty selection is passed on as null rather than as an empty list.
		if (retVal.size()==0) {
			return null;
		}
		return retVal;
	}

	/**
	 * A value starting with % is shown as typed. Otherwise a value that parses as true is shown as
	 * true, and an unparsable non-empty value is shown as typed. False, null or empty adds
	 * nothing.
	 */
	protected void getValueWithVariableBooleanDescription(StringBuilder blurb, String title, String value, boolean defaultValue) {
		if (value != null) {
			if (value.startsWith("%")) {
				appendValue(blurb, title, value);
				return;
			}
		}
		Boolean actualValue = com.fenvolia.common.Util.parseBoolean(value,
				null);
		if (actualValue == null) {
			if (com.fenvolia.common.Util.isNotEmpty(value)) {
				appendValue(blurb, title, value);
				return;
			}
		}else if (actualValue){
			appendValue(blurb, title, true);
		}
	}

	protected void appendValue(StringBuilder blurb, String label,
			Object value) {
		blurb.append("\n");
		blurb.append(label);
		blurb.append(": ");
		blurb.append(value);
	}

	protected boolean getValueWithVariableBoolean (String value, boolean defaultValue) {
		return com.fenvolia.common.Util.parseBoolean(value,defaultValue);			
	}

	private Callback<ActionFireResult> callback;
	void setCallback(Callback<ActionFireResult> callback){
		this.callback = callback;
	}
		
	protected Callback<ActionFireResult> getCallback() {
		return callback;
	}

	/**
	 * Calls back on the new thread, not on the caller's thread. A null result from fire() becomes
	 * ActionFireResult(false).
	 */
	public void fire(final Callback<ActionFireResult> callback) {
		new Thread(){
			@Override
			public void run() {
				ActionFireResult result = fire();
				if (result==null) {
					result = new ActionFireResult(false);
				}
				callback.run(result);
			}
		}.start();
	}

		
	public void fireBase(final Callback<ActionFireResult> callback) {
		// If isAlpha is true and isLicensedAlpha is false, it notifies and reports the failed
		// result at once on the caller's thread, and fire() does not run.
		if (isAlpha()){
			if(!isLicensedAlpha()){
				notifyAlphaNotSubscribed();
				callback.run(getAlphaNotSubbedResult());
				return;
			}
		}
		this.fire(callback);
	}

	public ActionFireResult fireBase() {
		// Same check as the callback variant, but the failed result is returned directly.
		if (isAlpha()){
			if(!isLicensedAlpha()){
				notifyAlphaNotSubscribed();
				return getAlphaNotSubbedResult();
			}
		}
		return fire();
	}

	private ActionFireResult getAlphaNotSubbedResult() {
		return new ActionFireResult(false, "asub", "Alpha - not subscribed");
	}
	
	protected ActionFireResult getResultLiteVersion() {
		return new ActionFireResult(
				false,
				"lite",
				"Action not ran because you're running the lite version.");
	}

	public Class<?> getLongRunningActivityClass() {
		return null;
	}

	public Class<?> getLongRunningServiceClass() {
		return null;
	}
	
	boolean isLongRunning()
	{
		// True when a subclass supplies either a long-running service class or a long-running
		// activity class.
		return getLongRunningServiceClass()!=null||getLongRunningActivityClass()!=null;
	}

		
	/**
	 * Casts the stored context, so it throws ClassCastException when the plugin was built with a
	 * context that is not an Activity.
	 */
	public Activity getActivityContext(){
		return (Activity)context;
	}
	
	@Override
	public void setFieldsToGet(ArrayList<String> selectedVariables) {
		this.setTaskerValue(TaskerKeys.fieldsToGet, selectedVariables);
	}
	
	public int isOrderedBroadcastRequired(){
		return -1000;
	}
	
	public void onActivityResume()
	{
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

}
