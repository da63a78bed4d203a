/*
 * Preference screen for configuring a command filter: the command text, three match-mode
 * checkboxes (case-insensitive, exact, regex) and a list of variable names with an array flag.
 * onCreate binds these by TaskerKeys strings, and any edit of the command or click on a match-mode
 * checkbox reruns manageEnabledPrefs with the current command text. fillManualVarNames extends the
 * parent's variable list with regex group names from the command, the variables of Command and the
 * user-entered names. The remaining overrides return fixed values for the billing, ad and result
 * hooks.
 */
package com.fenvolia.common.tasker;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.TaskerKeys;

import java.util.ArrayList;

import callbacks.Callback;

public abstract class ActivityConfigCommand<TIntent extends IntentCommand> extends PreferenceActivitySingleInAppFullVersion<TIntent> {
	/**
	 * Assigned in onCreate and used without null checks, so the layout must contain every one of
	 * these keys.
	 */
	protected EditTextPreference commandPref;
	protected CheckBoxPreference commandcaseinsensitivePref;
	protected CheckBoxPreference commandexactPref;
	protected CheckBoxPreference commandregexPref;
	protected EditTextPreference variablenamesPref;
	protected CheckBoxPreference variablearrayPref;

	/**
	 * Uses the text already stored in the command preference.
	 */
	protected void manageEnabledPrefsCommand() {
		manageEnabledPrefsCommand(commandPref.getText());
	}

	@Override
	protected String getSeparateFullVersionPackageName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commandPref = (EditTextPreference) findPreference(getString(TaskerKeys.command));
        commandcaseinsensitivePref = (CheckBoxPreference) findPreference(getString(TaskerKeys.commandCaseInsensitive));
        commandexactPref = (CheckBoxPreference) findPreference(getString(TaskerKeys.commandExact));
        commandregexPref = (CheckBoxPreference) findPreference(getString(TaskerKeys.commandRegex));
        variablenamesPref = (EditTextPreference) findPreference(getString(TaskerKeys.variableNames));
        variablearrayPref = (CheckBoxPreference) findPreference(getString(TaskerKeys.variableArray));

        commandPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,Object newValue) {
                // A change listener runs before the preference stores the value, so getText()
                // would still return the old command; the pending value is passed on directly.
                String commandRegEx = (String) newValue;
                manageEnabledPrefsCommand(commandRegEx);
                return true;
            }
        });
        
        // A separate listener instance goes to each checkbox; each one rereads the stored command
        // text when clicked.
        commandcaseinsensitivePref.setOnPreferenceClickListener(getChangeListenerSubject());
        commandexactPref.setOnPreferenceClickListener(getChangeListenerSubject());
        commandregexPref.setOnPreferenceClickListener(getChangeListenerSubject());
        
        // Sets the initial enabled state from the saved command when the screen opens.
        manageEnabledPrefsCommand();
		
	}
	
	@Override
	protected boolean isResultValid(IntentCommand result) {
		return true;
	}
	
	@Override
	protected void notifyException(Throwable e) {
		Util.notifyException(context,e );
	}
	@Override
	public void isLiteWithCheck(Callback<Boolean> result) {
		result.run(false);
		
	}
	@Override
	protected void fillManualVarNames(TIntent taskerIntent, ArrayList<TaskerVariableClass> manualVarNames) {	
		super.fillManualVarNames(taskerIntent, manualVarNames);
		if(addCommandVariables(taskerIntent)){
			fillRegexGroupNames(taskerIntent.getCommandRegex(), taskerIntent.getCommand(),manualVarNames);
			addVars(Command.class,manualVarNames);
		}
		fillVarNamesFromNamesAndValues( manualVarNames,taskerIntent.getVariableNameList(),taskerIntent.getVariableArray());
	}
	
	protected void manageEnabledPrefsCommand(String newValue) {
		// Passes the command text with the regex, exact and case-insensitive keys to the shared
		// manageEnabledPrefs.
		manageEnabledPrefs(newValue,TaskerKeys.commandRegex,TaskerKeys.commandExact,TaskerKeys.commandCaseInsensitive);
	}
	
	private Preference.OnPreferenceClickListener getChangeListenerSubject() {
		return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
            	 manageEnabledPrefsCommand();
                return true;
            }
        };
	}
	
	/**
	 * Prefix read from the TaskerKeys.varNamePrefix string resource.
	 */
	protected String getVarNamePrefix() {
		return getString(TaskerKeys.varNamePrefix);
	}
	
	@Override
	protected boolean isLite() {
		return false;
	}
	
	@Override
	protected boolean offerTrial() {
		return false;
	}

	@Override
	protected boolean shouldPurchaseThroughAutoApps() {
		return true;
	}
	
	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}
	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}
	@Override
	protected int getLayoutId() {
		return Layouts.activityConfigCommand;
	}
	
	@Override
	protected int isSynchronous(IntentCommand intentCommand) {
		return 20000;
	}
	
	/**
	 * Hook for subclasses: returning false skips the regex group names and the Command variables
	 * in fillManualVarNames.
	 */
	protected boolean addCommandVariables(TIntent taskerIntent) {
		return true;
	}
}
