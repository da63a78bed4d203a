/*
 * Shows alert dialogs with positive, negative and cancel actions, and offers a blocking yes/no
 * confirmation for callers off the main thread. confirmWithTimeout hands a ConfirmCallback to
 * CallbackFutureTask. That callback posts a ConfirmRunnable to the main thread, which shows the
 * alert and stores it in currentDialog. The two buttons resolve the waiting call by setting TRUE
 * or FALSE on the callable. On timeout the stored dialog is dismissed, and the field is cleared
 * however the wait ends.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

import callbacks.Callback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class AlertDialogs {
    /**
     * Dialog of the most recent confirmation. It is shared by all confirm calls so that the
     * timeout path can close the alert the main thread opened.
     */
    static Dialog currentDialog;

    public static AlertDialog showAlert(final Context context,String title, String message, String positiveButtonMessage, String negativeButtonMessage, final Runnable positiveAction, final Runnable negativeAction, final Runnable cancelAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // positiveAction is run without a null check, unlike the negative and cancel
                // actions, so callers must supply it.
                positiveAction.run();
            }
        });
        builder.setNegativeButton(negativeButtonMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeAction != null) negativeAction.run();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelAction != null) cancelAction.run();
            }
        });
        try {
            return builder.show();
        } catch (WindowManager.BadTokenException e) {
            return null;
        }
    }

    public static AlertDialog showAlertWithCancel(final Context context, String title, String message, String positiveButtonMessage, String negativeButtonMessage, final Runnable positiveAction, final Runnable negativeAction) {
        return showAlert(context, title, message, positiveButtonMessage, negativeButtonMessage, positiveAction, negativeAction, null);
    }

    /**
     * Returns TRUE or FALSE according to the button pressed, or null when the wait times out or
     * the callback fails. Back-cancelling the alert sets no result through this code, since
     * showAlertWithCancel passes no cancel action.
     */
    public static Boolean confirmWithTimeout(final Context context,final String title, final String message, final String positiveButtonText, final String negativeButtonText, int timeout) {
        //This must be run inside another thread!
        try {
            return CallbackFutureTask.getWithExceptionsStatic(timeout, new ConfirmCallback(context, title, message, positiveButtonText, negativeButtonText));
        } catch (TimeoutException e) {
            // The alert is still on screen after a timeout, so it is dismissed before null is
            // returned.
            Util.dismissDialog(currentDialog);
        } catch (ExecutionException e) {
            Util.handleException(context, e);
        } finally {
            currentDialog = null;
        }
        return null;
    }

    public static Boolean confirm(final Context context, final String title, final String message, final String positiveButtonText, final String negativeButtonText) {
        return confirmWithTimeout(context, title, message, positiveButtonText, negativeButtonText, 20000);
    }

    static class ConfirmCallback implements Callback<CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable> {
        final Context context;
        final String title;
        final String message;
        final String positiveText;
        final String negativeText;

        ConfirmCallback(final Context context, String title, String message, String positiveText, String negativeText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.positiveText = positiveText;
            this.negativeText = negativeText;
        }

        @Override
        public void run(CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable result) {
            // The alert is shown through MainThreadPoster because dialogs must be created on the
            // main thread.
            new MainThreadPoster().post(new ConfirmRunnable(this, result));
        }
        static class ConfirmRunnable implements Runnable {
            final ConfirmCallback outer;
            final CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable callable;
            ConfirmRunnable(ConfirmCallback outer, CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable callable) {
                super();
                this.outer = outer;
                this.callable = callable;
            }
            @Override
            public void run() {
                // Assigning currentDialog here lets the waiting thread dismiss this alert if no
                // button is pressed in time.
                currentDialog = AlertDialogs.showAlertWithCancel(outer.context, outer.title, outer.message, outer.positiveText, outer.negativeText, new TrueResultRunnable(this), new FalseResultRunnable(this));
            }

            static class TrueResultRunnable implements Runnable{
                final ConfirmRunnable outer;
                TrueResultRunnable(ConfirmRunnable outer){
                    super();
                    this.outer=outer;
                }
                @Override
                public void run() {
                    outer.callable.setResult(Boolean.TRUE);
                }
            }
            static class FalseResultRunnable implements Runnable{
                final ConfirmRunnable outer;
                FalseResultRunnable(ConfirmRunnable outer){
                    super();
                    this.outer=outer;
                }
                @Override
                public void run() {
                    outer.callable.setResult(Boolean.FALSE);
                }
            }

        }
    }

}
