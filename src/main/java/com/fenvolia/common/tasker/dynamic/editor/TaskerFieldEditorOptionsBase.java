/*
 * Shared base for string editors that choose from a list of options. getOptions turns either
 * static option strings or dynamic TaskerInputOption records into key/value Option pairs.
 * isRightType accepts only string inputs that define one of these two option sources.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.App;
import com.fenvolia.common.CollectionHelper;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.common.tasker.dynamic.TaskerInputOption;

import java.util.ArrayList;

import functions.Mapper;

public abstract class TaskerFieldEditorOptionsBase<TPreference extends Preference> extends TaskerFieldEditorString<TPreference>  {
	public TaskerFieldEditorOptionsBase(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod,Object parentObject) {
		super(context, inputMethod, parentObject);
	}

	public static Options getOptions(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		// The dynamic source wins whenever the input declares one; otherwise the static Options
		// array is used.
		Object optionsKey = TaskerDynamicInput.isNull(taskerInput.OptionsDynamic()) ? taskerInput.Options() : inputMethod.getOptionsDynamic();
		Options optionArray = new Options();
		ArrayList list = null;
		if (optionsKey instanceof String[]) {
			String[] options= (String[]) optionsKey;
			list =  CollectionHelper.mapArray(App.getContext(), options, new Mapper<String, Option>() {

				@Override
				public Option call(String data) throws Exception {
					return new Option(data);
				}
			});
		}
		else if (optionsKey instanceof  TaskerInputOption[])
		{
			TaskerInputOption[] taskerInputOptions = (TaskerInputOption[]) optionsKey;
			// Dynamic options map the id to the key and the name to the value.
			list = CollectionHelper.mapArray(App.getContext(), taskerInputOptions, option -> new Option(option.getId(), option.getName()));

		}
		// Any other source type, or a null source, yields an empty list rather than null.
		if (list != null) {
			optionArray.addAll(list);
		}
		return optionArray;
	}
	
	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return super.isRightType(inputMethod) && (TaskerDynamicInput.isNotNull(inputMethod.getTaskerInput().Options()) || TaskerDynamicInput.isNotNull(inputMethod.getTaskerInput().OptionsDynamic()));
	}

	protected static class Option {
		// expects "key:value"
		public Option(String from)
		{
			// The text needs at least one colon, or indexing split[1] throws. Text after a second
			// colon is dropped, so "a:b:c" gives key "a" and value "b".
			String[] split = from.split(":");
			this.key = split[0];
			this.value = split[1];
		}

		public Option(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String key;
		public String value;

	}

	protected static class Options extends ArrayList<Option> {

	}
}
