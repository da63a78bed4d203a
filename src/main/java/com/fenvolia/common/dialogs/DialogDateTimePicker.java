/*
 * Picks a date and then a time as two blocking dialogs and joins them into a DateTimeResult. A
 * DateTimeResult converts to and from a Calendar, and to and from a JSON string through the shared
 * Gson. The date dialog must return a value before the time dialog is shown.
 */
package com.fenvolia.common.dialogs;

import android.content.Context;

import com.fenvolia.common.GsonHolder;

import java.util.Calendar;

public class DialogDateTimePicker {
    public static class DateTimeResult {
        public DialogDatePicker.DateResult dateResult;
        public DialogTimePicker.TimeResult timeResult;

        /**
         * A null calendar stands for now. The month stays zero-based and the hour runs from 0 to
         * 23.
         */
        public DateTimeResult(Calendar calendar) {
            if (calendar==null)
                calendar = Calendar.getInstance();
            dateResult = new DialogDatePicker.DateResult(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            timeResult = new DialogTimePicker.TimeResult(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }

        /**
         * Starts from the current time and overwrites the date, hour and minute, with seconds set
         * to 0.
         */
        public Calendar getCalendar() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, dateResult.year);
            calendar.set(Calendar.MONTH, dateResult.monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dateResult.dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, timeResult.hour);
            calendar.set(Calendar.MINUTE, timeResult.minute);
            calendar.set(Calendar.SECOND, 0);
            return calendar;
        }

        public DateTimeResult() {
            this(null);

        }

        public DateTimeResult(DialogDatePicker.DateResult dateResult, DialogTimePicker.TimeResult timeResult) {
            this.dateResult = dateResult;
            this.timeResult = timeResult;
        }

        public static DateTimeResult fromJson(String json) {
            return GsonHolder.getGson().fromJson(json, DateTimeResult.class);
        }

        public String toJson() {
            return GsonHolder.getGson().toJson(this);
        }

        @Override
        public String toString() {
            // Joins the DateResult and TimeResult strings with a space, so the date is followed by
            // a time such as 09:05.
            return dateResult + " " + timeResult;
        }
    }

    public static DateTimeResult pickDateTime(Context context, String title, DateTimeResult date) {
        // Only the matching part of date seeds each dialog, so a null date starts both at now. The
        // same title is used for both dialogs.
        DialogDatePicker.DateResult dateResults = DialogDatePicker.pickDate(context, title, date != null ? date.dateResult : null);
        if (dateResults == null)
            return null;
        DialogTimePicker.TimeResult timeResults = DialogTimePicker.pickTime(context, title, date != null ? date.timeResult : null);
        if (timeResults == null)
            return null;

        return new DateTimeResult(dateResults, timeResults);

    }
}
