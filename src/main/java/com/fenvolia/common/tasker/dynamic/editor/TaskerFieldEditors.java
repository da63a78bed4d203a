/*
 * Picks an editor for one dynamic Tasker input and converts input values to and from strings. For
 * each lookup, getEditors builds a fresh list of candidate editors in a fixed order, and
 * getFieldEditor returns the first one whose isRightType accepts the input. When several editors
 * could match, list order decides which one wins. There are two overload pairs: one for
 * TaskerDynamicInputMethod inputs and one for TaskerDynamicGeneratedInput inputs. String
 * conversion goes through one lazily built static map from class to StringConverter, shared by
 * every caller.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.os.Build;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGenerated;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedCheckbox;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedNoInput;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedOptions;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedSwitch;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedText;
import com.fenvolia.common8.ApiLevel;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskerFieldEditors extends ArrayList<TaskerFieldEditorBase> {
    /**
     * Filled on the first getStringConverter call with converters for exactly Boolean, String and
     * String[]. Lookups use the exact class as the key.
     */
    private static HashMap<Class<?>, StringConverter> stringConverters;

    /**
     * Parses value into clazz. A null value, or a clazz with no registered converter, gives null.
     * The cast is unchecked, so the result type depends on the converter registered for clazz.
     */
    public static <T> T convert(Class<T> clazz, String value, String separator) {
        if (value == null) return null;

        StringConverter stringConverter = getStringConverter(clazz);
        if (stringConverter == null) return null;
        return (T) stringConverter.convert(value, separator);
    }

    /**
     * Linear scan where the first match wins. Returns null when no editor accepts the input, and
     * both public overloads then return null as well.
     */
    private static TaskerFieldEditorBase getFieldEditor(TaskerDynamicInput.TaskerDynamicInputBase getMethod, ArrayList<TaskerFieldEditorBase> editors) {
        for (TaskerFieldEditorBase editor: editors) {
            if (editor.isRightType(getMethod)) {
                return editor;
            }
        }
        return null;
    }

    public static TaskerFieldEditor getFieldEditor(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod getMethod, Object baseActivity) {
        ArrayList<TaskerFieldEditorBase> editors = getEditors(context, getMethod, baseActivity);
        return (TaskerFieldEditor) getFieldEditor(getMethod, editors);
    }

    /**
     * Every call builds every editor anew with the same context, input and activity. Because
     * matching is first-wins, this order sets priority: for example, the multi-option editor is
     * tried before the single-option one. On API levels below Ice Cream Sandwich a checkbox editor
     * takes the switch editor's slot. The no-input editor is tried last.
     */
    public static ArrayList<TaskerFieldEditorBase> getEditors(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod getMethod, Object activity) {
        ArrayList<TaskerFieldEditorBase> editors = new ArrayList<>();
        editors.add(new TaskerFieldEditorText(context, getMethod, activity));
        editors.add(new TaskerFieldEditorMultiOptions(context, getMethod, activity));
        editors.add(new TaskerFieldEditorOptions(context, getMethod, activity));
        if (ApiLevel.isApiBelow(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            editors.add(new TaskerFieldEditorCheckbox(context, getMethod, activity));
        } else {
            editors.add(new TaskerFieldEditorSwitch(context, getMethod, activity));
        }
        editors.add(new TaskerFieldEditorTexts(context, getMethod, activity));
        editors.add(new TaskerFieldEditorCategory(context, getMethod, activity));
        editors.add(new TaskerFieldEditorScreen(context, getMethod, activity));
        editors.add(new TaskerFieldEditorNoInput(context, getMethod, activity));
        return editors;
    }

    /**
     * Builds the map only while the field is still null; later calls reuse it.
     */
    public static StringConverter getStringConverter(Class<?> clazz) {
        if (stringConverters == null) {
            stringConverters = new HashMap<>();
            stringConverters.put(Boolean.class, new StringConverterBoolean());
            stringConverters.put(String.class, new StringConverterString());
            stringConverters.put(String[].class, new StringConverterStringArray());
        }
        return stringConverters.get(clazz);
    }

    /**
     * Returns null when the input has no value. convert(value, separator) instead gives "" for a
     * null value, so callers can tell "no input" apart from "empty value".
     */
    public static <T> String convert(TaskerDynamicInput.TaskerDynamicInputBase input) {
        if (!input.hasInput()) {
            return null;
        }
        return convert(input.getValue(), input.getSeparator());
    }

    /**
     * The converter is chosen by the runtime class of value, so a value of an unregistered type
     * gives null rather than a string.
     */
    public static <T> String convert(T value, String separator) {
        if (value == null) return "";
        StringConverter stringConverter = getStringConverter(value.getClass());
        if (stringConverter == null) return null;
        return stringConverter.convert(value, separator);
    }

    public static TaskerFieldEditorGenerated getFieldEditor(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod, Object baseActivity) {
        ArrayList<TaskerFieldEditorBase> editors = getEditors(context, getMethod, baseActivity);
        return (TaskerFieldEditorGenerated) getFieldEditor(getMethod, editors);
    }

    /**
     * The generated-input list is shorter, with no multi-option, texts, category or screen
     * editors. Text is tried first and no-input last, and the same API-level switch as the other
     * overload picks checkbox or switch.
     */
    public static ArrayList<TaskerFieldEditorBase> getEditors(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput getMethod, Object activity) {
        ArrayList<TaskerFieldEditorBase> editors = new ArrayList<>();
        editors.add(new TaskerFieldEditorGeneratedText(context, getMethod, activity));
        if (ApiLevel.isApiBelow(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            editors.add(new TaskerFieldEditorGeneratedCheckbox(context, getMethod, activity));
        } else {
            editors.add(new TaskerFieldEditorGeneratedSwitch(context, getMethod, activity));
        }
        editors.add(new TaskerFieldEditorGeneratedOptions(context, getMethod, activity));
        editors.add(new TaskerFieldEditorGeneratedNoInput(context, getMethod, activity));
        return editors;
    }
}
