/*
 * Base for condition and event plugins. isConditionSatisfiedBase applies the
 * isAlpha/isLicensedAlpha check before the subclass's isConditionSatisfied. Every constructor
 * except the one taking doesReturnValues marks events with the NSR extra, and initFromIntent keeps
 * the event's pass-through Bundle. Selected fields come only from the stored fields-to-get list,
 * with no defaults, and are matched against a cached descriptor list. fillLocalVarsAndValues takes
 * its values from an update that is resolved once and cached: getUpdateSpecific first, otherwise
 * the payload of getLastReceivedUpdate.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common8.ReceivedUpdate;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IntentTaskerConditionPlugin extends
		IntentTaskerPlugin {

	public IntentTaskerConditionPlugin(Context context, Intent originalIntent) {
		super(context, originalIntent);
		addNotRestoreSettingsExtra();		
	}

	public IntentTaskerConditionPlugin(Context context) {
		super(context);
		addNotRestoreSettingsExtra();
	}

	public IntentTaskerConditionPlugin(Intent originalIntent) {
		super(originalIntent);
		addNotRestoreSettingsExtra();
	}

	public IntentTaskerConditionPlugin(Context context, Intent intent,
			boolean doesReturnValues) {
		super(context, intent, doesReturnValues);
	}

	public IntentTaskerConditionPlugin(Context context, String receivedUniqueId) {
		super(context, receivedUniqueId);
		addNotRestoreSettingsExtra();
	}

	/**
	 * Adds the extra only when isEvent is true. It runs inside constructors, so an isEvent
	 * override cannot rely on subclass fields, because they are not yet set at that point.
	 */
	public void addNotRestoreSettingsExtra() {
		if (isEvent()){
			putExtra("net.dinglisch.android.tasker.EXTRA_NSR_DEPRECATED", true);
		}
	}

	protected abstract boolean isEvent();

	private int messageId;
	private Bundle passThroughData;

	protected boolean isTaskerEvent(){
		return false;
		
	}

	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		addSetKey(TaskerKeys.fieldsToGet);
	}

	@Override
	protected void appendToStringBlurb(StringBuilder blurb) {
		super.appendToStringBlurb(blurb);
		appendIfNotNull(blurb, "Fields To Get", getFieldsToGetEntry());
	}

	public boolean onCalledByBroadcastReceiverQuery(Intent originalIntent) {
		return false;
	}

	public boolean isMultiSelectOptionMatch(ArrayList<String> values, String option){
		// A null option always matches. Otherwise the list must be non-null and contain the
		// option.
		if (option==null) return true;
		return values !=null && values.contains(option);
	}
	
	public boolean isMultiSelectOptionMatch(int displayIndex, String option){
		return isMultiSelectOptionMatch(getTaskerValueArrayList(displayIndex),option);
	}
	
	public abstract boolean isConditionSatisfied();

	public boolean isConditionSatisfiedBase() {
		if (isAlpha()){
			if(!isLicensedAlpha()){
				notifyAlphaNotSubscribed();
				return false;
			}
		}
		return isConditionSatisfied();
	}

	@Override
	protected void initFromIntent(android.content.Intent intent) {
		super.initFromIntent(intent);
		passThroughData = TaskerPlugin.Event.retrievePassThroughData(intent);
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public boolean wasRequested() {
		// True when the triggering intent carries a pass-through message ID other than -1.
		return TaskerPlugin.Event.retrievePassThroughMessageID(originalIntent) != -1;
	}

	public Bundle getPassThroughData() {
		return passThroughData;
	}

	public void setPassThroughData(Bundle passThroughData) {
		this.passThroughData = passThroughData;
	}

	@Override
	public ArrayList<TaskerVariableClass> getSelectedTaskerVariables() {
		ArrayList<TaskerVariableClass> list = new ArrayList<TaskerVariableClass>();

		// Calls getFieldsToGet again for each descriptor, and keeps the matches in
		// getTaskerVariables order.
		for (TaskerVariableClass var : getTaskerVariables()) {
			String varName = var.getName();
			if (getFieldsToGet().contains(varName)) {
				list.add(var);
			}
		}
		return list;
	}
	
	@Override
	public String getFieldsToGetEntry() {
		String retVal = ""; 

		for (TaskerVariableClass selectedTaskerVariableClass : getSelectedTaskerVariables()) {
			retVal += selectedTaskerVariableClass.getLabel();
		}

		return retVal;
	}

	@Override
	public ArrayList<String> getFieldsToGet() {
		// No fallback to defaults here, unlike the action base.
		return getTaskerValueArrayList(TaskerKeys.fieldsToGet);
	}

	@Override
	public void setFieldsToGet(ArrayList<String> selectedVariables) {
		setTaskerValue(TaskerKeys.fieldsToGet, selectedVariables);
	}

	private ArrayList<TaskerVariableClass> taskerVariables;
		
	@Override
	public ArrayList<TaskerVariableClass> getTaskerVariables() {
		if (taskerVariables==null) taskerVariables = BroadcastReceiverQuery.getTaskerVariableClasses(context, getVarNamePrefix(), getLastReceivedUpdate(), true);
		return taskerVariables;
	}

	@Override
	protected ArrayList<String> getOnlyAddTheseTaskerVariables() {
		ArrayList<String> retVal = getFieldsToGet();
		// An empty stored list is passed on as null.
		if (retVal.size()==0) {
			return null;
		}
		return retVal;
	}

	protected ReceivedUpdate getLastReceivedUpdate(){
		return null;
	}

	@Override
	public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {
		super.fillLocalVarsAndValues(localVarsAndValues);
		Object update = getUpdateFromLastReceivedUpdate();
		if (update != null) {
			// No field filter is passed here, unlike the action base.
			HashMap<String, String> localVarsAndValuesFromProperties = IntentTaskerPlugin.getLocalVarAndValues(context, getVarNamePrefix(), update);
			localVarsAndValues.putAll(localVarsAndValuesFromProperties);
			IntentTaskerProperties props = getProperties();
			if (props != null) {
				if (IntentTaskerPropertiesWithUpdate.class.isAssignableFrom(props.getClass())) {
					((IntentTaskerPropertiesWithUpdate) props).fillLocalVarsAndValues(localVarsAndValues, update);
				}
			}
		}
	}
	
	/**
	 * Caches the first non-null result in update. A null result is not cached, so the lookups run
	 * again on the next call.
	 */
	public Object getUpdateFromLastReceivedUpdate(){		
		if (update != null) return update;
		update = getUpdateSpecific();
		if (update != null) return update;
		ReceivedUpdate lastReceivedUpdate = getLastReceivedUpdate();
		if (lastReceivedUpdate ==null) return null;
		update = lastReceivedUpdate.getUpdate();
		return update;
	}

	private Object update;
	/**
	 * Subclasses can return an update directly, and it then takes the place of
	 * getLastReceivedUpdate.
	 */
	protected Object getUpdateSpecific(){
		return null;
	}
}
