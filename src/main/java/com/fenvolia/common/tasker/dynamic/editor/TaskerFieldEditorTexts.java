/*
 * Edits a list of strings through one text field. The array is joined with the input's separator
 * for display and storage, and the field's text is split with that same separator when read back.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorTexts extends TaskerFieldEditor<String[], EditTextPreference>  {

	public TaskerFieldEditorTexts(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(String[].class, context, inputMethod, parentObject);
	}

	@Override
	protected EditTextPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		return new EditTextPreference(this.context);
	}

	@Override
	protected String[] getPreferenceValueSpecific() {
		// The separator is read from the input on every call, so display and read-back use the
		// same separator only while the input's separator stays the same.
		return new StringConverterStringArray().convert(preference.getText(),inputMethod.getSeparator());
	}

	@Override
	protected void setPreferenceValue(String[] taskerValue) {
		// A null array leaves the field's existing text in place.
		if (taskerValue==null)
			return;

		preference.setText(convert(taskerValue));
	}

	private String convert(String[] taskerValue) {
		return new StringConverterStringArray().convert(taskerValue,inputMethod.getSeparator());
	}

	@Override
	protected void setScreenPreference(String[] taskerValue) {
		// Writes the same joined text that the field shows, under the editor's key including any
		// object key suffix.
		BooleanPrefs.setString(context, getKey(), convert(taskerValue));
	}

}
