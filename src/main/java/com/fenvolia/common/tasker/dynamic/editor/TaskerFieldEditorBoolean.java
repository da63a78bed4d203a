/*
 * Edits Boolean inputs with a two-state preference, reading and writing its checked state and
 * mirroring that state as a stored boolean under the editor's key.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.TwoStatePreference;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class TaskerFieldEditorBoolean<TPreference extends TwoStatePreference> extends TaskerFieldEditor<Boolean, TPreference> {

	public TaskerFieldEditorBoolean(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod,Object parentObject) {
		super(Boolean.class, context, inputMethod, parentObject);
	}

	@Override
	protected Boolean getPreferenceValueSpecific() {
		return preference.isChecked();
	}
	
	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		// The primitive check is needed because Boolean.class is not assignable from
		// boolean.class.
		return super.isRightType(inputMethod) || inputMethod.getType().equals(boolean.class);
	}

	@Override
	protected void setPreferenceValue(Boolean taskerValue) {
		// A null value leaves the current checked state untouched.
		if (taskerValue == null)
			return;
		
		preference.setChecked(taskerValue);
	}

	@Override
	protected void setScreenPreference(Boolean taskerValue) {
		// Null is stored as false, so the saved screen value always has a value.
		if (taskerValue==null)
			taskerValue= Boolean.FALSE;
		
		BooleanPrefs.setBoolean(this.context, getKey(), taskerValue);
	}

}
