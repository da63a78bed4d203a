/*
 * Base for editors of generated inputs, whose settings live in a TaskerInputGenerated object built
 * at runtime. It reads default, hint, description, title and icon straight from that object's
 * getters. The field is never hidden, and both preference-change hooks do nothing. Subclasses fix
 * the value type T and the preference type.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditorBase;

public abstract class TaskerFieldEditorGenerated<T, TPreference extends Preference> extends TaskerFieldEditorBase<T, TPreference, TaskerDynamicInput.TaskerDynamicGeneratedInput, TaskerInputGenerated> {
    /**
     * savedString is ignored, so the default is always the value configured on the input.
     */
    @Override
    protected String getDefaultValue(TaskerInputGenerated taskerInput, String savedString) {
        return taskerInput.getDefaultValue();
    }

    @Override
    protected String getHint(TaskerInputGenerated taskerInput) {
        return taskerInput.getHint();
    }

    @Override
    protected String getDescription(TaskerInputGenerated taskerInput) {
        return taskerInput.getDescription();
    }

    @Override
    protected boolean isHidden(TaskerInputGenerated taskerInput) {
        return false;
    }

    /**
     * Delegates to the activity, which applies the input's edit-text settings to the preference.
     */
    @Override
    protected void addEditTextProperties(ActivityConfigDynamic activityConfig, EditTextPreference editText, TaskerInputGenerated taskerInput) {
        activityConfig.addEditTextProperties(editText, taskerInput);
    }

    @Override
    protected String getTitle(TaskerInputGenerated taskerInputGenerated) {
        return taskerInputGenerated.getTitle();
    }

    /**
     * Returns null, so generated inputs never name an on-change handler. doOnPreferenceChanged
     * below is likewise empty.
     */
    @Override
    protected String doOnPrefChanged(TaskerInputGenerated taskerInput) {
        return null;
    }

    @Override
    protected void doOnPreferenceChanged(Preference preference, Object newValue, String key) {

    }

    /**
     * Sets an icon only when a bitmap was supplied; otherwise the preference keeps its current
     * icon. Passing the context's Resources gives the BitmapDrawable the display density.
     */
    @Override
    protected void setIcon(TaskerInputGenerated taskerInput) {
        Bitmap bitmap = taskerInput.getIcon();
        if (Util.isNotNull(bitmap)) preference.setIcon(new BitmapDrawable(context.getResources(), bitmap));
    }

    public TaskerFieldEditorGenerated(Class<T> typeClass, ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod, Object activity) {
        super(typeClass, context, getMethod, activity);
    }

}
