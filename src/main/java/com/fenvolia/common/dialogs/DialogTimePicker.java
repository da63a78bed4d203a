/*
 * Provides a 24-hour time picker as a main-thread dialog and as a blocking call. showTimePicker
 * creates the dialog from the given time or from the current one. pickTime runs it through
 * TimePickerTask, whose single TimePickerStep shows the dialog in doOnStart and sets the user's
 * pick on the step as a TimeResult.
 */
package com.fenvolia.common.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.fenvolia.common.ArgsCallable;
import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.Util;

import java.util.Calendar;

public class DialogTimePicker extends TimePickerDialog {

    /**
     * hour uses the 24-hour clock, 0 to 23, as in Calendar.HOUR_OF_DAY.
     */
    public static class TimeResult {
        public int hour;
        public int minute;

        public TimeResult(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        public TimeResult() {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        @Override
        public String toString() {
            // Pads both fields to two digits, so hour 9 and minute 5 give 09:05.
            return String.format("%02d", hour) + ":" + String.format("%02d", minute);
        }
    }

    public static TimeResult pickTime(final Context context, final String title, final TimeResult timeResult) {
        // The caller's thread waits for the step's result, with the timeout taken from
        // TimePickerArgs.
        return new TimePickerTask(new TimePickerTask.TimePickerStep(new TimePickerTask.TimePickerArgs(context, title, timeResult))).getNoExceptions();
    }

    public static void showTimePicker(final Context context, final String title, final TimePickerDialog.OnTimeSetListener listener, final TimeResult time) {
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // A null time keeps the current hour and minute as the starting point.
                if (time != null) {
                    hour = time.hour;
                    minute = time.minute;
                }
                // The array lets the listener reach the dialog being built in this same statement,
                // so it can dismiss the dialog before forwarding the pick.
                final Dialog[] dialog = new Dialog[1];
                dialog[0] = new DialogTimePicker(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int pickedHour, int pickedMinute) {
                        Util.dismissDialog(dialog[0]);
                        listener.onTimeSet(timePicker, pickedHour, pickedMinute);
                    }
                }, hour, minute, true);
                dialog[0].setTitle(title);
                dialog[0].show();
            }
        });
    }


    public DialogTimePicker(Context context, OnTimeSetListener callBack, int hour, int minute, boolean is24HourView) {
        super(context, callBack, hour, minute, is24HourView);
    }

    /**
     * Ties the args, the single step and the TimeResult output together, with Void filling the
     * second type parameter.
     */
    public static class TimePickerTask extends CallbackFutureTask<TimePickerTask.TimePickerArgs, Void, TimeResult, TimePickerTask.TimePickerStep> {

        public static class TimePickerArgs extends TaskArgs {
            public Context context;
            public String title;
            public TimeResult initialTime;

            public TimePickerArgs(Context context, String title, TimeResult initialTime) {
                this.context = context;
                this.title = title;
                this.initialTime = initialTime;
                // Like pickDate, a cancelled dialog gives null after a minute.
                setTimeOutMillis(60000);
            }
        }

        public static class TimePickerStep extends ArgsCallable<TimePickerArgs, Void, TimeResult> {
            public TimePickerStep(TimePickerArgs args) {

                super(args);
            }

            @Override
            protected boolean doOnStart(TimePickerArgs args) {
                // The dialog is only posted here, so doOnStart returns without waiting. The result
                // arrives later, when the listener calls setResult.
                showTimePicker(args.context, args.title, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        TimeResult result = new TimeResult(hourOfDay, minute);
                        setResult(result);
                    }
                },args.initialTime);
                return true;
            }
        }

        public TimePickerTask(TimePickerStep step) {
            super(step);
        }
    }
}
