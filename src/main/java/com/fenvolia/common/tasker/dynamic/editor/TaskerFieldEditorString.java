/*
 * Base for editors whose value is a single String; it stores the value as a string preference
 * under the editor's key.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class TaskerFieldEditorString<TPreference extends Preference> extends TaskerFieldEditor<String,TPreference>{
	
	public TaskerFieldEditorString(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(String.class, context, inputMethod, parentObject);
	}
	@Override
	protected void setScreenPreference(String taskerValue) {
		// Storing under getKey includes the object key suffix, so each object's copy of the same
		// input keeps its own entry.
		BooleanPrefs.setString(this.context, getKey(), taskerValue);
	}
}
