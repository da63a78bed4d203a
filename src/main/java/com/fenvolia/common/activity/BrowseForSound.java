/*
 * Lets the user pick a sound, either from files through BrowseForFiles or from the system
 * notification sounds listed by RingtoneManager, and stores the chosen value in the preference.
 * The whole flow runs on a worker thread because every dialog call here waits for and returns the
 * user's answer.
 */
package com.fenvolia.common.activity;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.preference.EditTextPreference;

import app.dialogs.AlertDialogs;
import app.dialogs.ChoiceDialog;
import app.dialogs.ChoiceItem;
import app.dialogs.ChoiceItems;

import com.fenvolia.common.R;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public class BrowseForSound extends BrowseForBase {

    public BrowseForSound(PreferenceActivitySingle activity, int requestCode, EditTextPreference preference) {
        super(activity, requestCode, preference);
    }

    @Override
    public void pick() {
        new Thread() {
            @Override
            public void run() {
                // null means the dialog was dismissed, true means "Files" and false means
                // "System".
                Boolean useFilePicker = AlertDialogs.confirm(activity, "Sound", "Pick from files or from system sounds?", "Files", "System");
                if (useFilePicker == null) {
                    setResult(null);
                    return;
                }
                if (useFilePicker) {
                    setResult(BrowseForFiles.browseForFile(BrowseForSound.this.activity, false, "audio/*"));
                } else {
                    RingtoneManager manager = new RingtoneManager(activity);
                    // Restricts the list to notification sounds; ringtones and alarms are not
                    // offered.
                    manager.setType(RingtoneManager.TYPE_NOTIFICATION);
                    Cursor cursor = manager.getCursor();
                    ChoiceItems items = new ChoiceItems();
                    while (cursor.moveToNext()) {
                        String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);

                        String notificationUri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                        String notificationId = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
                        ChoiceItem item = new ChoiceItem(notificationUri + "/" + notificationId, notificationTitle);
                        items.add(item);
                    }
                    // The cursor is closed before the choice dialog, so it is not held open while
                    // the user decides.
                    cursor.close();
                    ChoiceItem choiceItem = ChoiceDialog.choose(activity, "Select Sound", items);
                    if (choiceItem == null) {
                        setResult(null);
                        return;
                    }
                    setResult(choiceItem.getValue());
                }

            }
        }.start();
    }

    @Override
    public String getReplaceMessage() {
        return null;
    }

    @Override
    protected String getExtraKey() {
        return null;
    }

    @Override
    public String getMessage() {
        return activity.getString(R.string.task_building_choose_sound_message);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.task_building_choose_sound_title);
    }
}
