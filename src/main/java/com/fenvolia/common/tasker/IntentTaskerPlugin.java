package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The intent that carries one Tasker plug-in's settings: the values live in the Locale bundle
 * extra under the string of each key's resource id, and the blurb in the blurb extra. Subclasses
 * declare their keys in addKeysToList.
 */
public abstract class IntentTaskerPlugin extends Intent {
	public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
	public static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
	public static final String EXTRA_ACTIVITY = "com.twofortyfouram.locale.intent.extra.ACTIVITY";
	public static final String ACTION_REQUEST_QUERY = "com.twofortyfouram.locale.intent.action.REQUEST_QUERY";
	private static final String VARIABLE_REPLACE_KEYS = "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS";
	/**
	 * Kept inside the settings bundle, so the plug-in class travels with the settings Tasker
	 * stores.
	 */
	private static final String EXTRA_PLUGIN_CLASS = "com.fenvolia.common.tasker.EXTRA_PLUGIN_CLASS";

	protected Context context;
	protected Intent originalIntent;
	private boolean doesReturnValues;
	private ArrayList<String> stringKeys;
	private ArrayList<String> booleanKeys;

	/**
	 * Only doesReturnValues is kept; respondable and needsCompletionIntent have no effect here.
	 */
	public IntentTaskerPlugin(Context context, Intent intent, boolean doesReturnValues, boolean respondable, boolean needsCompletionIntent) {
		this(context, intent, doesReturnValues);
	}

	public IntentTaskerPlugin(Context context, Intent intent, boolean doesReturnValues) {
		this(context, intent);
		this.doesReturnValues = doesReturnValues;
	}

	public IntentTaskerPlugin(Context context, Intent intent) {
		this.context = context;
		this.originalIntent = intent;
		// Without an intent, the settings bundle is created empty on first use.
		if (intent != null) initFromIntent(intent);
	}

	public IntentTaskerPlugin(Context context, boolean doesReturnValues) {
		this(context, (Intent) null, doesReturnValues);
	}

	/**
	 * receivedUniqueId is not used.
	 */
	public IntentTaskerPlugin(Context context, String receivedUniqueId) {
		this(context);
	}

	public IntentTaskerPlugin(Context context) {
		this(context, (Intent) null);
	}

	public IntentTaskerPlugin(Intent intent) {
		this(null, intent);
	}

	/**
	 * Copies the settings bundle and the blurb of the intent Tasker sent.
	 */
	protected void initFromIntent(Intent intent) {
		Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
		// The bundle is copied, so edits here do not change the intent Tasker sent.
		if (bundle != null) putExtra(EXTRA_BUNDLE, new Bundle(bundle));
		String blurb = intent.getStringExtra(EXTRA_BLURB);
		if (blurb != null) setExtraStringBlurb(blurb);
	}

	protected abstract Class<?> getConfigActivity();

	protected void addKeysToList() {
	}

	/**
	 * The key lists exist only after this runs. addStringKey and addBooleanKey therefore work only
	 * from within addKeysToList.
	 */
	private void ensureKeys() {
		if (stringKeys != null) return;
		stringKeys = new ArrayList<>();
		booleanKeys = new ArrayList<>();
		addKeysToList();
	}

	protected void addStringKey(int resId) {
		stringKeys.add(getString(resId));
	}

	protected void addBooleanKey(int resId) {
		booleanKeys.add(getString(resId));
	}

	/**
	 * A list setting stays in the bundle as it came; no config screen field edits it.
	 */
	protected void addSetKey(int resId) {
	}

	public ArrayList<String> getStringKeys() {
		ensureKeys();
		return stringKeys;
	}

	public ArrayList<String> getBooleanKeys() {
		ensureKeys();
		return booleanKeys;
	}

	/**
	 * Needs a context. A plug-in built from an intent alone cannot resolve resource ids.
	 */
	public String getString(int resId) {
		return context.getString(resId);
	}

	/**
	 * When the bundle is missing, an empty one is created and attached, so setters always have a
	 * bundle to write into.
	 */
	private Bundle getTaskerBundle() {
		Bundle bundle = getBundleExtra(EXTRA_BUNDLE);
		if (bundle == null) {
			bundle = new Bundle();
			putExtra(EXTRA_BUNDLE, bundle);
		}
		return bundle;
	}

	/**
	 * Writes both host keys into the live bundle, so getTaskerValue shows them afterwards. The
	 * keys are joined by spaces, e.g. "a b c".
	 */
	public Bundle getTaskerBundleForHost() {
		Bundle bundle = getTaskerBundle();
		// Tasker replaces variables in the string settings named here before it fires.
		bundle.putString(VARIABLE_REPLACE_KEYS, TextUtils.join(" ", getStringKeys()));
		bundle.putString(EXTRA_PLUGIN_CLASS, getClass().getName());
		return bundle;
	}

	/**
	 * The class of the plug-in whose settings the intent carries, so a factory can make it.
	 */
	public static String getPluginClassName(Intent intent) {
		Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
		// Null when the settings never passed through getTaskerBundleForHost.
		return bundle == null ? null : bundle.getString(EXTRA_PLUGIN_CLASS);
	}

	public String getTaskerValue(String key) {
		// Any stored type is turned into text; a missing key gives null.
		Object value = getTaskerBundle().get(key);
		return value == null ? null : value.toString();
	}

	public String getTaskerValue(int resId) {
		return getTaskerValue(getString(resId));
	}

	/**
	 * "true"/"false" as stored by the config screen; anything else, such as an unreplaced
	 * variable, gives the default.
	 */
	public Boolean getTaskerValue(int resId, boolean defaultValue) {
		return Util.parseBoolean(getTaskerValue(resId), defaultValue);
	}

	public ArrayList<String> getTaskerValueArrayList(int resId) {
		// Null when the key is missing or holds no string list.
		return getTaskerBundle().getStringArrayList(getString(resId));
	}

	public void setTaskerValue(String key, String value) {
		getTaskerBundle().putString(key, value);
	}

	public void setTaskerValue(int resId, String value) {
		setTaskerValue(getString(resId), value);
	}

	public void setTaskerValue(int resId, boolean value) {
		setTaskerValue(getString(resId), String.valueOf(value));
	}

	public void setTaskerValue(int resId, ArrayList<String> values) {
		getTaskerBundle().putStringArrayList(getString(resId), values);
	}

	/**
	 * Works on any intent, not only a plug-in. A new bundle has to be put back so that it ends up
	 * on the intent.
	 */
	public static void setTaskerValue(Intent intent, String key, String value) {
		Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
		if (bundle == null) bundle = new Bundle();
		bundle.putString(key, value);
		intent.putExtra(EXTRA_BUNDLE, bundle);
	}

	/**
	 * The entry shown for a stored list value, from two parallel string arrays.
	 */
	public String getEntryFromListValue(int entriesResId, int valuesResId, String value) {
		// A null value gives null.
		if (value == null) return null;
		String[] entries = context.getResources().getStringArray(entriesResId);
		String[] values = context.getResources().getStringArray(valuesResId);
		// Stops at the shorter array. A value with no match comes back as it is, so an unknown
		// value is still shown.
		for (int i = 0; i < values.length && i < entries.length; i++) {
			if (value.equals(values[i])) return entries[i];
		}
		return value;
	}

	protected void appendToStringBlurb(StringBuilder blurb) {
	}

	protected void appendIfNotNull(StringBuilder blurb, String label, Object value) {
		if (value == null) return;
		// Every label after the first starts a new line, e.g. "Mode: fast\nCount: 3".
		if (blurb.length() > 0) blurb.append("\n");
		blurb.append(label).append(": ").append(value);
	}

	/**
	 * With nothing appended, the blurb is an empty string.
	 */
	public void setExtraStringBlurb() {
		StringBuilder blurb = new StringBuilder();
		appendToStringBlurb(blurb);
		setExtraStringBlurb(blurb.toString());
	}

	public void setExtraStringBlurb(String blurb) {
		putExtra(EXTRA_BLURB, blurb);
	}

	public String getExtraStringBlurb() {
		return getStringExtra(EXTRA_BLURB);
	}

	/**
	 * A setting's value to use when the config screen has none.
	 */
	public static class DefaultValue {
		private final String key;
		private final Object value;

		public DefaultValue(String key, Object value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}
	}

	protected void fillDefaultValues(ArrayList<DefaultValue> defaultValues) {
	}

	/**
	 * The Tasker local variables this plug-in returns, by name without the %.
	 */
	public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {
	}

	protected String getVarNamePrefix() {
		return "";
	}

	protected IntentTaskerProperties getProperties() {
		return null;
	}

	public abstract ArrayList<String> getFieldsToGet();

	public abstract void setFieldsToGet(ArrayList<String> selectedVariables);

	public abstract String getFieldsToGetEntry();

	public abstract ArrayList<TaskerVariableClass> getSelectedTaskerVariables();

	public abstract ArrayList<TaskerVariableClass> getTaskerVariables();

	protected abstract ArrayList<String> getOnlyAddTheseTaskerVariables();

	public static HashMap<String, String> getLocalVarAndValues(Context context, String prefix, Object objectWithVariables) {
		return getLocalVarAndValues(context, prefix, objectWithVariables, null);
	}

	/**
	 * The @TaskerVariable values of the object, each under the prefix plus its name; an array
	 * value gives name1, name2... onlyAddThese, when not null, names the variables to keep.
	 */
	public static HashMap<String, String> getLocalVarAndValues(Context context, String prefix, Object objectWithVariables, ArrayList<String> onlyAddThese) {
		HashMap<String, String> result = new HashMap<>();
		if (objectWithVariables == null) return result;
		for (TaskerVariableClass variable : BroadcastReceiverQuery.getTaskerVariableClasses(context, prefix, objectWithVariables, false)) {
			// Filters on the name before the prefix is added.
			if (!shouldAdd(variable.getOriginalName(), onlyAddThese, variable.isMultiple())) continue;
			if (variable.isMultiple()) {
				String[] values = variable.getValueArray(objectWithVariables);
				// Numbering starts at 1: values {a, b} under "x" give x1=a and x2=b. A null array
				// adds nothing.
				for (int i = 0; values != null && i < values.length; i++) {
					result.put(variable.getName() + (i + 1), values[i]);
				}
			} else {
				String value = variable.getValue(objectWithVariables);
				// Null values are left out rather than stored as empty.
				if (value != null) result.put(variable.getName(), value);
			}
		}
		return result;
	}

	/**
	 * A null list keeps every variable.
	 */
	public static boolean shouldAdd(String name, ArrayList<String> onlyAddThese, boolean isMultiple) {
		return onlyAddThese == null || onlyAddThese.contains(name);
	}

	public boolean needsOverlayPermission() {
		return false;
	}

	protected boolean isAlpha() {
		return false;
	}

	protected boolean isLicensedAlpha() {
		return false;
	}

	protected void notifyAlphaNotSubscribed() {
		new NotificationInfo(context).setId("alphanotsubscribed").setTitle("Alpha - not subscribed")
				.setText("This alpha feature needs a subscription.").notifyAutomaticType();
	}

	public boolean doesReturnValues() {
		return doesReturnValues;
	}

	/**
	 * Asks Tasker to query the conditions configured with this config screen, passing data that
	 * the plug-in reads back with the query; returns the data's message id, -1 without data.
	 */
	public static int RequestQuery(Context context, Class<?> configActivity, Bundle passThroughData) {
		Intent intent = new Intent(ACTION_REQUEST_QUERY);
		// Names which plug-in's conditions to query, by the class name of its config activity.
		intent.putExtra(EXTRA_ACTIVITY, configActivity.getName());
		// The id comes from adding the pass-through data; -1 tells the caller that none was sent.
		int messageId = passThroughData == null ? -1 : TaskerPlugin.Event.addPassThroughData(intent, passThroughData);
		IntentServiceQuery.requestQueryThroughServiceOrBroadcast(context, intent);
		return messageId;
	}

	public static void RequestQuerySetOk(Context context, Class<?> configActivity) {
		// Queries without pass-through data.
		RequestQuery(context, configActivity, null);
	}
}
