/*
 * Base for generated editors whose value is a String. It passes String.class up the chain and
 * saves screen-preference values as strings under the editor's key.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.Preference;

import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class TaskerFieldEditorGeneratedString<TPreference extends Preference> extends TaskerFieldEditorGenerated<String, TPreference> {
    @Override
    protected void setScreenPreference(String value) {
        BooleanPrefs.setString(context, getKey(), value);
    }

    public TaskerFieldEditorGeneratedString(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod, Object activity) {
        super(String.class, context, getMethod, activity);
    }
}
