/*
 * Offers a date picker either as a dialog with a listener or as a blocking call. showDatePicker
 * builds the dialog on the main thread, starting from the given date or from today. pickDate wraps
 * showDatePicker in a CallbackFutureTask so that the calling thread waits for the chosen
 * DateResult.
 */
package com.fenvolia.common.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

import java.util.Calendar;
import java.util.GregorianCalendar;

import callbacks.Callback;

public class DialogDatePicker extends DatePickerDialog {

    /**
     * Holds a date with monthOfYear zero-based, as in Calendar.MONTH and DatePicker, so January is
     * 0.
     */
    public static class DateResult {
        public int year;
        public int monthOfYear;
        public int dayOfMonth;

        public DateResult(int year, int monthOfYear, int dayOfMonth) {
            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
        }

        /**
         * Fills the fields from the current date in the default time zone.
         */
        public DateResult() {
            Calendar calendar = new GregorianCalendar();
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public String toString() {
            // Adds one to the month and pads month and day to two digits, so monthOfYear 0 and
            // dayOfMonth 5 print as the year followed by -01-05.
            return year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);
        }
    }

    /**
     * Blocks the caller until the listener sets a result or 60000 ms pass. The dateResult argument
     * only sets the starting date.
     */
    public static DateResult pickDate(final Context context, final String title, final DateResult dateResult) {
        return CallbackFutureTask.getNoExceptionsStatic(60000, new Callback<CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable>() {

            @Override
            public void run(final CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable callable) {
                showDatePicker(context, title, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        DateResult dateResult = new DateResult(year, monthOfYear, dayOfMonth);
                        callable.setResult(dateResult);
                    }
                }, dateResult);
            }
        });
    }

    public static void showDatePicker(final Context context, final String title, final DatePickerDialog.OnDateSetListener listener, final DateResult date) {
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int monthOfYear = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // A null date keeps today as the starting point.
                if (date != null) {
                    year = date.year;
                    monthOfYear = date.monthOfYear;
                    dayOfMonth = date.dayOfMonth;
                }
                // The one-element array lets the anonymous listener refer to the dialog that this
                // same statement is still constructing.
                final Dialog[] dialog = new Dialog[1];
                dialog[0] = new DialogDatePicker(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonthOfYear, int pickedDayOfMonth) {
                        // Dismisses the dialog before it forwards the picked values to the
                        // caller's listener.
                        Util.dismissDialog(dialog[0]);
                        listener.onDateSet(datePicker, pickedYear, pickedMonthOfYear, pickedDayOfMonth);
                    }
                }, year, monthOfYear, dayOfMonth);
                dialog[0].setTitle(title);
                dialog[0].show();
            }
        });
    }

    public DialogDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
