/*
 * Edits a single-choice options input with a list preference whose entries load in the background.
 * The chosen entry is read and written as a plain string, and the stored screen value comes from
 * the inherited string setter.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.ListPreference;

import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.DialogRx;

import app.picker2.ThreadUtil;

public class TaskerFieldEditorOptions extends TaskerFieldEditorOptionsBase<ListPreference>  {
	

	public TaskerFieldEditorOptions(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod,Object parentObject) {
		super(context, inputMethod, parentObject);

	}

	@Override
	protected ListPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		ListPreference preference = new ListPreference(this.context);
		// The preference stays disabled until the options arrive on the main scheduler, so an
		// empty list cannot be opened. Each option's value and key are handed to
		// setListPreferenceValues as the two mappers.
		preference.setEnabled(false);
		ThreadUtil.createBackgroundSource()
				.map(o->getOptions(taskerInput, inputMethod))
				.observeOn(ThreadUtil.getMainScheduler())
				.subscribe(options -> {
					preference.setEnabled(true);
					PreferenceActivitySingle.setListPreferenceValues(preference, options, option->option.value, option->option.key);
				},DialogRx.errorHandler());
		return preference;
	}

	@Override
	protected String getPreferenceValueSpecific() {
		return preference.getValue();
	}

	@Override
	protected void setPreferenceValue(String taskerValue) {
		// The value is applied even if the entries have not loaded yet, because the base class
		// calls this right after the preference is returned.
		preference.setValue(taskerValue);
	}

}
