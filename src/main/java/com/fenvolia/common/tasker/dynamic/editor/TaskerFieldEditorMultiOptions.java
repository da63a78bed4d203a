/*
 * Edits an options input that allows several choices, using a multi-select list. The list starts
 * disabled, loads its options off the main thread and is enabled once they arrive. The chosen
 * values go into the input as one comma-joined string and are kept on screen as a string set under
 * the editor's key.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.annotation.TargetApi;
import android.os.Build;
import android.preference.MultiSelectListPreference;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.DialogRx;

import app.picker2.ThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskerFieldEditorMultiOptions extends TaskerFieldEditorOptionsBase<MultiSelectListPreference>  {

	public TaskerFieldEditorMultiOptions(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod,Object parentObject) {
		super(context, inputMethod, parentObject);
	}

	@Override
	protected MultiSelectListPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		MultiSelectListPreference preference = new MultiSelectListPreference(this.context);
		preference.setEnabled(false);
		// getOptions runs on ThreadUtil's background source, and the results are applied on the
		// main scheduler; load errors go to DialogRx's error handler. The preference is returned
		// before this finishes, so the base class may seed its value while the entries are still
		// empty.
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
		// The joined order follows the set's iteration order, not the order in which the user
		// picked the values.
		return Util.joinList(new ArrayList(preference.getValues()), ",");
	}
	
	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		// Also requires the input's metadata to mark its options as multiple.
		return super.isRightType(inputMethod) && inputMethod.getTaskerInput().IsOptionsMultiple();
	}

	@Override
	protected void setPreferenceValue(String taskerValue) {
		ArrayList<String> values = Util.splitToList(taskerValue);
		// The HashSet drops duplicate entries before they reach the widget or the stored set.
		HashSet<String> set = new HashSet<String>(values);
		preference.setValues(set);
	}

	@Override
	protected void setScreenPreference(String taskerValue) {
		ArrayList<String> values = Util.splitToList(taskerValue);
		HashSet<String> set = new HashSet<String>(values);
		BooleanPrefs.setStringSet(context, getKey(), set);
		
	}
}
