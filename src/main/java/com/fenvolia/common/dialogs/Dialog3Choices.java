/*
 * Shows a three-button alert from any thread. showDialog posts the work to the main thread, where
 * buildDialog wires each button and the cancel event to its optional Runnable and then hands the
 * builder to Util.showAlertDialog. The caller returns at once and learns the choice only through
 * the callbacks.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

public class Dialog3Choices {
    public enum ThreeChoices {
        One,Two,Three
    }
    /**
     * button1 becomes the positive button, button2 the negative one and button3 the neutral one. A
     * null callback means that button only closes the dialog.
     */
    private static AlertDialog buildDialog(Context context, String title, String message, String button1, String button2, String button3, final Runnable button1Callback, final Runnable button2Callback, final Runnable button3Callback, final Runnable cancelCallback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(button1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (button1Callback != null) {
                    button1Callback.run();
                }
            }
        });

        alert.setNegativeButton(button2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (button2Callback != null) {
                    button2Callback.run();
                }
            }
        });

        alert.setNeutralButton(button3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (button3Callback != null) {
                    button3Callback.run();
                }
            }
        });

        // cancelCallback runs when the dialog is cancelled rather than closed by one of its
        // buttons.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelCallback != null) {
                    cancelCallback.run();
                }
            }
        });
        return Util.showAlertDialog(alert, cancelCallback);
    }

    /**
     * Returns before the dialog exists; nothing here waits for the user.
     */
    public static void showDialog(Context context, final String title, final String message, final String button1, final String button2, final String button3, final Runnable button1Callback, final Runnable button2Callback, final Runnable button3Callback, final Runnable cancelCallback) {
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                buildDialog(context, title, message, button1, button2, button3, button1Callback, button2Callback, button3Callback, cancelCallback);
            }
        });
    }
}
