package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;

import java.util.ArrayList;

/**
 * Tasker's config screen for one plug-in: a preference screen whose preference keys are the
 * plug-in's setting keys. It opens with the settings Tasker passed and, when closed, hands them
 * back to Tasker with their blurb.
 */
public abstract class PreferenceActivitySingle<TIntent extends IntentTaskerPlugin> extends PreferenceActivity {
	protected Context context;
	private TIntent taskerIntent;

	protected abstract TIntent instantiateTaskerIntent(Intent intent);

	protected abstract int getPreferencesResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The preferences must exist before the loops below, which look them up by key.
		addPreferencesFromResource(getPreferencesResId());
		new HelperPreferenceActivitySingle(this).countTimesStarted();
		taskerIntent = instantiateTaskerIntent(getIntent());
		// Only keys whose preference has the expected type are filled; the others are skipped.
		for (String key : taskerIntent.getStringKeys()) {
			Preference preference = findPreference(key);
			if (preference instanceof EditTextPreference) ((EditTextPreference) preference).setText(taskerIntent.getTaskerValue(key));
		}
		for (String key : taskerIntent.getBooleanKeys()) {
			Preference preference = findPreference(key);
			// Anything other than "true" (in any case) unchecks, including a missing value.
			if (preference instanceof TwoStatePreference) ((TwoStatePreference) preference).setChecked(Boolean.parseBoolean(taskerIntent.getTaskerValue(key)));
		}
	}

	/**
	 * The plug-in with the values on the screen.
	 */
	protected TIntent getTaskerIntentFromScreen() {
		// Starts from an empty intent, so only the values on the screen end up in the result.
		TIntent result = instantiateTaskerIntent(new Intent());
		for (String key : result.getStringKeys()) {
			Preference preference = findPreference(key);
			if (preference instanceof EditTextPreference) {
				String text = ((EditTextPreference) preference).getText();
				// Empty text is stored as null, so getTaskerValue gives null for that key.
				result.setTaskerValue(key, com.fenvolia.common.Util.isEmpty(text) ? null : text);
			}
		}
		for (String key : result.getBooleanKeys()) {
			Preference preference = findPreference(key);
			if (preference instanceof TwoStatePreference) result.setTaskerValue(key, String.valueOf(((TwoStatePreference) preference).isChecked()));
		}
		return result;
	}

	protected boolean isResultValid(TIntent result) {
		return true;
	}

	/**
	 * Hands the settings and blurb to Tasker when the screen closes.
	 */
	@Override
	public void finish() {
		TIntent result = getTaskerIntentFromScreen();
		// An invalid result leaves the activity's result unset, which is RESULT_CANCELED by
		// default.
		if (isResultValid(result)) {
			result.setExtraStringBlurb();
			// With the screen's settings in it, an instant condition puts Tasker's extra on itself,
			// and the result carries the plug-in's extras.
			if (result instanceof IntentTaskerConditionPlugin) ((IntentTaskerConditionPlugin) result).addNotRestoreSettingsExtra();
			// The bundle and the blurb are put again after the extras are copied, so the host
			// bundle with its added keys is what goes back.
			Intent resultIntent = new Intent().putExtras(result);
			resultIntent.putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, result.getTaskerBundleForHost());
			resultIntent.putExtra(IntentTaskerPlugin.EXTRA_BLURB, result.getExtraStringBlurb());
			setResult(RESULT_OK, resultIntent);
		}
		// The screen closes whether or not the result is valid.
		super.finish();
	}

	protected boolean shouldRequestTaskerCommandsPermission() {
		return false;
	}

	protected void addPermissionsToRequest(ArrayList<String> permissions) {
	}
}
