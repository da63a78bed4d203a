/*
 * Lets the user pick a date and time, seeded from the target preference's current JSON text, and
 * stores the chosen DateTimeResult as JSON through setResultValue. The work runs on a new thread
 * because DialogDateTimePicker.pickDateTime returns the user's choice directly, which would block
 * if it ran on the main thread.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.R;
import com.fenvolia.common.dialogs.DialogDateTimePicker;
import com.fenvolia.common.dialogs.DialogDateTimePicker.DateTimeResult;

public class BrowseForDateTime extends BrowseForBase {

    @Override
    public void pick() {
        new Thread() {
            @Override
            public void run() {
                final EditTextPreference preference = getTargetPreference();
                // The previous value is parsed from the preference text so the dialog opens on the
                // date already stored.
                final DateTimeResult dateTimeResultPrevious = DateTimeResult.fromJson(preference.getText());
                final DateTimeResult dateTimeResultNext = DialogDateTimePicker.pickDateTime(activity, getTitle(), dateTimeResultPrevious);

                // If pickDateTime returns null, the JSON is "null", which applyText drops, so the
                // preference keeps its text.
                setResultValue(dateTimeResultNext);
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
        return activity.getString(R.string.task_building_choose_datetime_message);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.task_building_choose_datetime_title);
    }

    protected BrowseForDateTime() {
        super(null, 0, null);
    }
}
