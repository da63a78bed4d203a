/*
 * Lets a user pick a vibration pattern in another activity and writes the returned text into an
 * edit-text preference. Clicking the preference shows a yes/no dialog, and its "Yes" action starts
 * the picker activity for a result under this object's request code. The host activity must
 * forward its onActivityResult calls here. A matching OK result's pattern extra is handed to a new
 * background thread, which posts back to the main thread to set the preference text and dismiss
 * the preference's dialog.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import app.dialogs.AlertDialogs;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import x4.Callback;

public class VibrationPatternPicker {
    private Activity activity;
    private int requestCode;
    private String title;
    private EditTextPreference preference;

    private VibrationPatternPicker(Activity activity, int requestCode, String title) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.title = title;
    }

    /**
     * Acts only when the result is OK and the request code equals this picker's own, so other
     * results reaching the same activity are ignored. The callback runs on a freshly started
     * thread, not on the caller's thread.
     */
    private void handleResult(int requestCode, int resultCode, Intent data, final Callback<String> callback) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == getRequestCode()) {
                final String pattern = data.getStringExtra("com.fenvolia.common.EXTRA_PATTERN");
                new Thread() {
                    @Override
                    public void run() {
                        callback.run(pattern);
                    }
                }.start();
            }
        }
    }

    private void setPatternText(String patternText){
        preference.setText(patternText);
        Util.dismissDialog(preference.getDialog());
    }

    /**
     * Preference and dialog calls are posted to the main thread because this runs on the
     * background thread from handleResult. With no preference, the pattern is dropped.
     */
    private void applyPatternLater(final String patternText) {
        MainThreadPoster poster = new MainThreadPoster();
        if (hasPreference()) {
            poster.post(() -> setPatternText(patternText));
        }
    }

    public static void startPatternPicker(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent("com.fenvolia.common.ACTION_PICK_VIBRATION_PATTERN"), requestCode);
    }

    public void askForHelp() {
        AlertDialogs.showAlertWithCancel(activity, title + " Pattern", "Need help creating the pattern?", "Yes", "No", this::startPicker, null);
    }

    /**
     * Uses "Vibration" as the title, so the help dialog reads "Vibration Pattern".
     */
    public VibrationPatternPicker(PreferenceActivitySingle activityPrefs, int requestCode, EditTextPreference preference) {
        this(activityPrefs, requestCode, preference, "Vibration");
    }

    public VibrationPatternPicker(PreferenceActivitySingle activityPrefs, int requestCode, EditTextPreference preference, String title) {
        this(activityPrefs, requestCode, title);
        this.preference = preference;
        // With a null preference no click listener is added, and the picker can then only be
        // opened through startPicker.
        if (preference != null) {
            activityPrefs.addEditTextPrefListener(preference, this::onPreferenceClick);
        }

    }

    private boolean onPreferenceClick(Preference preference) {
        askForHelp();
        return true;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data, this::applyPatternLater);
    }

    public boolean hasPreference() {
        return preference != null;
    }

    public void startPicker() {
        startPatternPicker(activity,requestCode);
    }
}
