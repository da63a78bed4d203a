/*
 * Builds one Android preference for a single dynamic input and keeps the two in sync.
 * getPreference reads the input's metadata, asks the subclass for a widget, and wires the change
 * and click listeners. It then sets the key, icon, title, summary and hint, and seeds the widget
 * and its stored screen value from the input's current value or its default. Later, setInputValue
 * reads the widget back and writes the result into the input. getPreference sets both the
 * preference field and the object key, so getKey, getStoredPreference and setInputValue rely on it
 * having run first.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import core.VoidType;

public abstract class TaskerFieldEditorBase<T, TPreference extends Preference, TInput extends TaskerDynamicInput.TaskerDynamicInputBase<TTaskerInput>, TTaskerInput extends TaskerInput> {
	protected TPreference preference;
	protected ActivityConfigDynamic context;
	private Class<T> valueClass;
	private String objectKey;
	protected TInput inputMethod;
	protected Object parentObject;
	
	public TaskerFieldEditorBase(Class<T> valueClass,ActivityConfigDynamic context,TInput inputMethod,Object parentObject)
	{
		this.valueClass=valueClass;
		this.context=context;
		this.inputMethod=inputMethod;
		this.parentObject=parentObject;
	}
	
	/**
	 * Returns the input key with the object key appended when one was given: input key "color" and
	 * object key "2" give "color2". Before getPreference runs, only the input key is used.
	 */
	public String getKey()
	{
		String key=inputMethod.getKey();
		if (TaskerDynamicInput.isNotNull(objectKey))
			key=key+objectKey;
		return key;
	}
	
	/**
	 * Returns null when the input has no metadata or the subclass hides it, and in that case the
	 * preference field keeps whatever value it had before.
	 */
	public Preference getPreference(String objectKey) {
		this.objectKey = objectKey;
		TTaskerInput taskerInput = (TTaskerInput) inputMethod.getTaskerInput();
		if (taskerInput == null || isHidden(taskerInput) )
		return null;
		
		preference = getPreferenceSpecific(taskerInput, inputMethod);
		// The listener is installed only when the subclass names a handler. It copies the new
		// value into the input first so that the handler sees it, and it returns true so the
		// widget keeps the change.
		final String onPrefChanged =  doOnPrefChanged(taskerInput);
		if (TaskerDynamicInput.isNotNull(onPrefChanged))
		preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				inputMethod.setValue(newValue);
				doOnPreferenceChanged(preference,newValue,onPrefChanged);
				return true;
			}
		});
		
		Class<?> typeInput = inputMethod.getType();
		// inputs without a value type are actions that run when the preference is clicked
		final boolean hasInput = typeInput != void.class && typeInput != VoidType.class;
		
		if (!hasInput)
		{
			preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					inputMethod.call(context);
					
					return true;
				}
			});
		}
		
		// The key is set after the object key was stored above, so per-object editors of the same
		// input get distinct keys.
		String key = getKey();
		preference.setKey(key);
		setIcon(taskerInput);
		
		// Hint and text-entry properties apply only to EditTextPreference and its subclasses.
		if (EditTextPreference.class.isAssignableFrom(preference.getClass())) {
			EditTextPreference preferenceEdit=(EditTextPreference) preference;
			addEditTextProperties(context, preferenceEdit, taskerInput);
			String hint=getHint(taskerInput);
			if (Util.isNotEmpty(hint))
				preferenceEdit.getEditText().setHint(hint);
		}
		
		String title=getTitle(taskerInput);
		
		preference.setTitle(title);
		String description=getDescription(taskerInput);
		if (Util.isNotEmpty(description))
			preference.setSummary(description);
		
		// Dialog-based preferences show the same title in their dialog.
		if (DialogPreference.class.isAssignableFrom(preference.getClass())) {
			DialogPreference preferenceDialog=(DialogPreference) preference;
			preferenceDialog.setDialogTitle(title);
		}
		
		// Seeding runs only for inputs that carry a value. A null current value falls back to the
		// non-empty default text, which is converted to T through TaskerFieldEditors.convert with
		// the input's separator. If both are missing, null is passed on and each subclass decides
		// what null means. The casts are unchecked.
		if (hasInput) {
			Object value = inputMethod.getValue();
			String separator = inputMethod.getSeparator();
			String defaultValue = getDefaultValue(taskerInput, separator);
			if (value==null && Util.isNotEmpty(defaultValue))
				value = getValueFromString(defaultValue,separator);
			setPreferenceValue((T) value);
			setScreenPreference((T) value);
		}
		
		
		
		
		return preference;
	}
	
	protected T getValueFromString(String defaultValue, String separator) {
		return TaskerFieldEditors.convert(getValueClass(), defaultValue, separator);
	}

	protected abstract boolean isHidden(TTaskerInput taskerInput);

	protected abstract String getDescription(TTaskerInput taskerInput);

	protected abstract String getHint(TTaskerInput taskerInput);

	/**
	 * Matches when the input's declared type is the value class or a subtype of it.
	 */
	public boolean isRightType(TInput inputMethod)
	{
		return getValueClass().isAssignableFrom(inputMethod.getType());
	}

	protected abstract TPreference getPreferenceSpecific(TTaskerInput taskerInput, TInput inputMethod);
	
	protected abstract String getTitle(TTaskerInput taskerInput);

	protected abstract void setIcon(TTaskerInput taskerInput);
	
	protected abstract T getPreferenceValueSpecific();

	public Class<T> getValueClass() {
		return valueClass;
	}

	public TPreference getStoredPreference()
	{
		return preference;
	}

	protected abstract String getDefaultValue(TTaskerInput taskerInput, String separator);

	protected abstract String doOnPrefChanged(TTaskerInput taskerInput);

	protected abstract void doOnPreferenceChanged(Preference preference, Object newValue, String doFunc);

	/**
	 * Pushes the widget's current value into the input and returns it. It yields null when no
	 * preference was built or the input takes no value. If setValue fails, the error is logged and
	 * reported through Util.handleException, and the value is still returned.
	 */
	public T setInputValue() {
		if (this.preference == null) {
			return null;
		}
		
		if (!inputMethod.hasInput()) {
			return null;
		}
		
		T value = getPreferenceValueSpecific();
		
		try {
			inputMethod.setValue(value);
		} catch (Exception e) {
			e.printStackTrace();
			Util.handleException(context, e);
		}
		return value;
	}

	protected abstract void setPreferenceValue(T taskerValue);
	
	protected abstract void setScreenPreference(T taskerValue);

	protected abstract void addEditTextProperties(ActivityConfigDynamic context, EditTextPreference preferenceEdit, TTaskerInput taskerInput);
}
