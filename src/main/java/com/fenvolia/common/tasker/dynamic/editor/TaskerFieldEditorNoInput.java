/*
 * Handles inputs with no value type by showing a plain preference that acts as a button. The base
 * class attaches the click handler that calls the input and skips value seeding for such inputs,
 * so the value methods here do nothing.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import core.VoidType;

public class TaskerFieldEditorNoInput extends TaskerFieldEditor<Void,Preference>{

	public TaskerFieldEditorNoInput(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(Void.class, context, inputMethod, parentObject);
	}

	@Override
	protected Preference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		return new Preference(this.context);
	}

	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		Class<?> type = inputMethod.getType();
		// Accepts both the primitive void and VoidType as the no-value marker.
		return type == void.class || type == VoidType.class;
	}

	@Override
	protected Void getPreferenceValueSpecific() {
		return null;
	}

	@Override
	protected void setPreferenceValue(Void taskerValue) {
		
	}

	@Override
	protected void setScreenPreference(Void taskerValue) {

	}


}
