/*
 * Preference screen for configuring a background service: a start checkbox, a
 * persistent-notification checkbox, notification title, text and icon fields, and LED color, on
 * and off settings. onCreate looks up each preference by its TaskerKeys string, wires listeners,
 * then matches the enabled state of the dependent preferences to the start checkbox. Unchecking
 * start resets each dependent value on the current Tasker intent before disabling it. Tapping the
 * icon field opens an image picker, and onActivityResult copies the chosen image into a temp file
 * named by the subclass. The path is written into the icon field once the user acts on the success
 * dialog. Subclasses supply the temp file name, the service name and where errors are logged.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenvolia.common.FileUtils;
import com.fenvolia.common.Util;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.TaskerKeys;

import app.dialogs.MessageDialogs;

import java.io.IOException;
import java.util.ArrayList;

import callbacks.Callback;

public abstract class ActivityConfigBackgroundServiceBase<TIntent extends IntentBackgroundServiceBase> extends PreferenceActivitySingleInAppFullVersion<TIntent> {
	/**
	 * Request code linking the picker launched from the icon preference to its result in
	 * onActivityResult; any other request code falls through to the default branch.
	 */
	private static final int PICK_FILE_REQ_PICTURE = 14111;
	/**
	 * Assigned in onCreate from findPreference, so each of these stays null if its key is absent
	 * from the layout.
	 */
	EditTextPreference notificationiconPref;
	EditTextPreference notificationtitlePref;
	EditTextPreference notificationtextPref;
	CheckBoxPreference startPref;
	CheckBoxPreference persistentnotificationPref;
	ListPreference ledcolorPref;
	EditTextPreference ledonPref;
	EditTextPreference ledoffPref;

	/**
	 * Walks the list from getStartPrefs; enabling only re-enables, while disabling first resets
	 * each preference's value through doForPref, so old values are not restored when start is
	 * checked again.
	 */
	protected void enableStartOptions(boolean enable) {
        for (Preference pref : getStartPrefs()) {
        	// The reset runs before setEnabled(false), using the reset action and the current
        	// Tasker intent for that preference's key.
        	if(!enable) doForPref(getDoDependingOnPrefTypeForReset(), (TIntent)getTaskerIntent(), pref.getKey());
            pref.setEnabled(enable);
        }
    }

	/**
	 * Builds a new list on each call, in a fixed order, of the seven preferences controlled by the
	 * start checkbox; startPref is left out so toggling it never disables itself.
	 */
	protected ArrayList<Preference> getStartPrefs() {
		ArrayList<Preference>  list = new ArrayList<Preference>() ;
        list.add(persistentnotificationPref);
        list.add(notificationtitlePref);
        list.add(notificationtextPref);
        list.add(notificationiconPref);
        list.add(ledcolorPref);
        list.add(ledonPref);
        list.add(ledoffPref);
        
        return list;
    }
	
	
	/**
	 * File name handed to FileUtils.copyUriToTempFile as the target for the picked image.
	 */
	protected abstract String getIconTempFileName(); 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick can arrive with null data, so return here; super has already run.
		if (data == null)
		    return;

		Uri originalUri = data.getData();
		switch (requestCode) {
		case PICK_FILE_REQ_PICTURE:
			// An IOException during the copy is sent to insertLogSystem by the callback, and a
			// null return takes the error branch below.
			final String file = FileUtils.copyUriToTempFile(context, originalUri, getIconTempFileName(), (Callback<IOException>) (e) -> {insertLogSystem(e.getMessage());});
			if (file != null) {
				MessageDialogs.showMessageWithAction(context, "Success", "Copied image to local directory to easily reuse it", new Runnable() {

					@Override
					public void run() {
						// The path is applied only when the dialog's action runs, and only if the
						// icon preference was found in onCreate; the icon preference's dialog is
						// then dismissed.
						if (notificationiconPref != null) {
							notificationiconPref.setText(file);
							Util.dismissDialog(notificationiconPref.getDialog());
						}

					}
				});
			} else {
				MessageDialogs.showMessage(context, "Error", "Couldn't open file.");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the message of any IOException raised while copying the picked image.
	 */
	protected abstract void insertLogSystem(String message);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only startPref is null-checked below; if it is missing, no listeners are set and the
		// initial enable sync is skipped.
		startPref = (CheckBoxPreference) findPreference(getString(TaskerKeys.start));
		persistentnotificationPref =(CheckBoxPreference) findPreference(getString(TaskerKeys.persistentNotification));
        notificationtitlePref =(EditTextPreference) findPreference(getString(TaskerKeys.notificationTitle));
        notificationtextPref =(EditTextPreference) findPreference(getString(TaskerKeys.notificationText));
        notificationiconPref =(EditTextPreference) findPreference(getString(TaskerKeys.notificationIcon));
        ledcolorPref =(ListPreference) findPreference(getString(TaskerKeys.ledColor));
        ledonPref =(EditTextPreference) findPreference(getString(TaskerKeys.ledOn));
        ledoffPref =(EditTextPreference) findPreference(getString(TaskerKeys.ledOff));
        
        if (startPref != null) {
        	
            // Returning true lets the checkbox store its new value; the Boolean cast matches what
            // a CheckBoxPreference delivers.
            startPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference,Object newValue) {
                    Boolean boolValue = (Boolean) newValue;
                    enableStartOptions(boolValue);
                    return true;
                }
            });
            
            // For example, a service name of "Music" gives the title "Music Service".
            startPref.setTitle(getServiceName() + " Service");
            
            // These change and click listeners accept every change or click and take no other
            // action; only the icon click listener below does work.
            persistentnotificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            notificationtitlePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            notificationtextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            notificationiconPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return true;
                }
            });
            
            persistentnotificationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return true;
                }
            });
            notificationtitlePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return true;
                }
            });
            notificationtextPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return true;
                }
            });
            notificationiconPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getContentIntent.setType("image/*");

                    startActivityForResult(getContentIntent, PICK_FILE_REQ_PICTURE);
                    return true;
                }
            });
            
            // Initial sync with the stored checkbox value; if start is unchecked, this also resets
            // the dependent values on the intent when the screen opens.
            enableStartOptions(startPref.isChecked());
	    }
	}
	/**
	 * Used only to build the start checkbox title.
	 */
	protected abstract String getServiceName();
	/**
	 * Both ad-related hooks return false for this screen.
	 */
	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}
	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return Layouts.activityConfigBackgroundService;
	}
	/**
	 * Every intent is accepted as a valid result.
	 */
	@Override
	protected boolean isResultValid(TIntent input) {
		return true;
	}
}
