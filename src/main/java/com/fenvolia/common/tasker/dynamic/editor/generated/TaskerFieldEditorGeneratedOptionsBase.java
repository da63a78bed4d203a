/*
 * Common base for option-list editors of generated inputs. It turns the input's raw "key:value"
 * strings into Option objects. It accepts an input only if the string-editor check passes and the
 * input declares static or dynamic options.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.Preference;

import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.util.ArrayList;

import functions.Mapper;

public abstract class TaskerFieldEditorGeneratedOptionsBase<TPreference extends Preference> extends TaskerFieldEditorGeneratedString<TPreference> {

    /**
     * Maps each raw string through the Option constructor. A null result from mapArray leaves the
     * list empty, so callers always receive a non-null Options.
     */
    protected Options getOptions(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod) {
        String[] optionsArray = taskerInput.Options();

        Options options = new Options();

        ArrayList<Option> optionList = CollectionHelper.mapArray(context, optionsArray, new Mapper<String, Option>() {
            @Override
            public Option call(String raw) throws Exception {
                return new Option(raw);
            }
        });
        if (optionList != null) {
            options.addAll(optionList);
        }
        return options;
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod) {
        // Both checks must hold: the inherited type check and the presence of options or dynamic
        // options on the input.
        return super.isRightType(getMethod) && (TaskerDynamicInput.isNotNull(getMethod.getTaskerInput().Options()) || TaskerDynamicInput.isNotNull(getMethod.getTaskerInput().OptionsDynamic()));
    }

    public TaskerFieldEditorGeneratedOptionsBase(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod, Object activity) {
        super(context, getMethod, activity);
    }

    protected static class Option {
        public String key;
        public String value;

        /**
         * Splits on ":". For "a:b" the key is a and the value is b. For "a:b:c" the value is b and
         * the rest is dropped. "a" or "a:" yields a one-element array because split drops trailing
         * empty strings, so reading index 1 throws ArrayIndexOutOfBoundsException.
         */
        public Option(String raw) {
            String[] keyValue = raw.split(":");
            this.key = keyValue[0];
            this.value = keyValue[1];
        }
    }

    protected static class Options extends ArrayList<Option> {

    }
}
