/*
 * Builds and shows a text input dialog and returns the shown AlertDialog. The typed text goes to
 * the ok callback when OK is pressed. Any other dismissal, whether by the Cancel button or by
 * cancelling, runs the cancel runnable through the dismiss listener, which tells the cases apart
 * by the okPressed flag.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvolia.common.App;
import com.fenvolia.common.DimensionUtils;
import com.fenvolia.common.Util;

import callbacks.Callback;

public class InputDialogs {

    /**
     * Shared by every dialog this class creates. It is set by the OK handler and read, then reset,
     * by the dismiss listener.
     */
    private static boolean okPressed;
    public static AlertDialog createInputDialog(final Context context, final String title, final String message, final String editText, final Callback<String> ok, final Runnable cancel, boolean inputPassword, Drawable icon) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);
        LinearLayout layout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        final EditText input = new EditText(context);
        // Caps the field at 500dp so long text scrolls instead of growing the dialog.
        input.setMaxHeight(DimensionUtils.dpToPx(App.getContext(), 500));
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        input.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        layout.setPadding(DimensionUtils.dpToPx(context, 16), 0, DimensionUtils.dpToPx(context, 16), 0);
        if (inputPassword) {
            // The password variation only takes effect when combined with the text class, hence
            // both flags.
            input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        if (icon != null) alert.setIcon(icon);
        layout.addView(input);
        alert.setView(layout);
        // Reset so a flag left over from an earlier dialog cannot suppress this dialog's cancel
        // runnable.
        okPressed = false;
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // Set before the callback because the dialog is dismissed after this click
                // handler, and the dismiss listener must see that OK was chosen.
                okPressed = true;
                ok.run(value);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Util.dismissDialog(dialog);
            }
        });

        if (editText != null) {
            input.setText(editText);
            // Preset text is selected on focus, so typing replaces it.
            input.setSelectAllOnFocus(true);
        }
        final AlertDialog dialog = alert.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!okPressed) {
                    if (cancel != null) cancel.run();
                }
                // Cleared so the flag starts false for the next dialog.
                okPressed = false;
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard open as soon as the field gains focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            }
        });
        dialog.show();

        return dialog;
    }

    public static AlertDialog showInputDialog(Context context, String title, String message, String editText, final Callback<String> callback, final Runnable cancel) {
        return showInputDialogWithFlag(context, title, message, editText, callback, cancel, false);
    }

    public static AlertDialog showInputDialogWithFlag(Context context, String title, String message, String editText, final Callback<String> callback, final Runnable cancel, boolean inputPassword) {
        return createInputDialog(context, title, message, editText, callback, cancel, inputPassword, null);
    }
}
