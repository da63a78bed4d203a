/*
 * Shared logic for boolean editors backed by a two-state preference such as a checkbox or switch.
 * It reads and writes the checked state and saves screen values as booleans under the editor's
 * key.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.TwoStatePreference;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class TaskerFieldEditorGeneratedBoolean<TPreference extends TwoStatePreference> extends TaskerFieldEditorGenerated<Boolean, TPreference> {
    @Override
    protected Boolean getPreferenceValueSpecific() {
        return preference.isChecked();
    }

    @Override
    protected void setPreferenceValue(Boolean value) {
        // A null value leaves the current checked state untouched, since unboxing null into
        // setChecked would throw.
        if (value == null) return;
        preference.setChecked(value);
    }

    @Override
    protected void setScreenPreference(Boolean value) {
        // Null is saved as false, so the stored boolean always has a value.
        if (value == null) value = false;
        BooleanPrefs.setBoolean(context, getKey(), value);
    }

    public TaskerFieldEditorGeneratedBoolean(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod, Object activity) {
        super(Boolean.class, context, getMethod, activity);
    }
}
