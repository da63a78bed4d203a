/*
 * Connects an EditTextPreference to an external color picker app reached by a PICK_COLOR intent. A
 * click on the preference, optionally gated by a Condition, asks for confirmation, and startPicker
 * then opens the picker seeded with the current color; if no app handles the intent, the user is
 * offered the picker's store page. The host activity passes results to onColorResult, which reads
 * the color and, on a new thread, formats it as #RRGGBB. It then posts a ColorTransparencyRunnable
 * that may ask for an alpha before applyColor writes, appends or replaces the preference text and
 * runs the callback.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;

import app.dialogs.AlertDialogs;
import app.dialogs.MessageDialogs;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import callbacks.Callback;
import callbacks.Condition;

public class ColorPickerHelper {
    private int requestCode;
    private EditTextPreference preference;
    private Activity activity;
    /**
     * A null value is treated as true when a result is applied.
     */
    private Boolean showTransparency;
    /**
     * The full constructor turns null into false, because applyColor unboxes it.
     */
    private Boolean addToExisting;

    private ColorPickerHelper(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    private static Integer parseColor(Intent data, int resultCode) {
        // Any result other than RESULT_OK gives null, which makes deliverColor stop. A successful
        // result without the extra falls back to white.
        if (resultCode == Activity.RESULT_OK) {
            return data.getIntExtra("org.openintents.extra.COLOR", Color.WHITE);
        }
        return null;
    }

    private static void applyColorWithTransparency(final Activity activity, final EditTextPreference preference, Integer colorInteger, boolean showTransparency, Callback<String> callback, Boolean addToExisting) {
        // The mask drops alpha and %06X zero-pads: 0x80FF0000 becomes "#FF0000", and 0xFF0000FF
        // becomes "#0000FF".
        final String hexColor = String.format("#%06X", 0xFFFFFF & colorInteger);
        (new MainThreadPoster()).post(new ColorTransparencyRunnable(showTransparency, preference, hexColor, callback, addToExisting, activity));
    }

    public static Intent createPickIntent(Integer color) {
        Intent intent = new Intent("org.openintents.action.PICK_COLOR");
        // With no color, the picker opens on its own default.
        if (color != null)
            intent.putExtra("org.openintents.extra.COLOR", (int) color);
        return intent;
    }

    private void deliverColor(int requestCode, int resultCode, Intent data, final Callback<Integer> callback) {
        // Results for other request codes, and non-OK results, end here silently. Only a parsed
        // color reaches the callback, which runs on a new thread.
        if (requestCode != getRequestCode()) return;
        final Integer color = parseColor(data, resultCode);
        if (color == null) return;
        new Thread() {
            @Override
            public void run() {
                callback.run(color);
            }
        }.start();
    }

    /**
     * Any open edit dialog is dismissed first. With existing text and addToExisting set, the user
     * chooses: "Add" turns "#FF0000" plus "#00FF00" into "#FF0000,#00FF00", and "Replace" keeps
     * only the new color.
     */
    static void applyColor(final EditTextPreference preference, final String hexColor, Callback<String> callback, Boolean addToExisting) {
        if (preference != null) {
            Util.dismissDialog(preference.getDialog());
            final String existingColor = preference.getText();
            if (Util.isNotEmpty(existingColor) && addToExisting) {
                Context context = preference.getContext();
                AlertDialogs.showAlertWithCancel(context, context.getString(R.string.pref_title_colors), "Add to colors or replace existing colors?", context.getString(R.string.text_add), context.getString(R.string.text_replace), new Runnable() {
                    @Override
                    public void run() {
                        String preValue = existingColor + "," + hexColor;
                        preference.setText(preValue);
                    }
                },
                        new Runnable() {
                            @Override
                            public void run() {
                                preference.setText(hexColor);
                            }
                        });
            } else {
                preference.setText(hexColor);
            }
        }
        // The callback runs right away with the new color, before the user answers the add/replace
        // dialog, and also runs when there is no preference.
        if (callback != null) {
            callback.run(hexColor);
        }
    }

    public static void startPicker(Activity activity, int requestCode, Integer color) {
        try {
            activity.startActivityForResult(createPickIntent(color), requestCode);
        } catch (ActivityNotFoundException e) {
            promptInstallPicker(activity);
        }
    }

    public void askToPickColor() {
        Runnable yesRunnable = new Runnable() {
            @Override
            public void run() {
                pickColor();
            }
        };
        AlertDialogs.showAlertWithCancel(activity, "Color", "Pick color?", "Yes", "No", yesRunnable, null);
    }

    public ColorPickerHelper(final PreferenceActivitySingle activity, int requestCode, EditTextPreference preference, Boolean showTransparency) {
        this(activity, requestCode, preference, showTransparency, null);
    }

    public ColorPickerHelper(final PreferenceActivitySingle activity, int requestCode, EditTextPreference preference, Boolean showTransparency, final Condition<Boolean> condition) {
        this(activity, requestCode, preference, showTransparency, condition, null);
    }

    public ColorPickerHelper(final PreferenceActivitySingle activity, int requestCode, EditTextPreference preference, Boolean showTransparency, final Condition<Boolean> condition, Boolean addToExisting) {
        this(activity, requestCode);
        this.preference = preference;
        this.showTransparency = showTransparency;
        this.addToExisting = addToExisting;
        if (addToExisting == null) {
            this.addToExisting = false;
        }

        // Without a preference or an activity, the helper is built but no click listener is
        // attached.
        if (preference == null || activity == null) return;

        activity.addEditTextPrefListener(preference, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // A false condition swallows the click. Exceptions from the condition or the
                    // dialog are passed to Util.handleException, and the click is always reported
                    // as handled.
                    if (condition != null && !condition.call()) return true;
                    askToPickColor();
                } catch (Exception e) {
                    Util.handleException(activity, e);
                }
                return true;
            }
        });
    }

    private void handleColorResult(int requestCode, int resultCode, Intent data, final Callback<String> callback) {
        deliverColor(requestCode, resultCode, data, new Callback<Integer>() {
            @Override
            public void run(Integer color) {
                // This runs on deliverColor's worker thread; applyColorWithTransparency posts the
                // UI work to the main thread.
                if (!hasPreference()) return;
                applyColorWithTransparency(activity, preference, color, showTransparency != null ? showTransparency : true, callback, addToExisting);
            }
        });
    }

    public static void promptInstallPicker(final Activity activity) {
        // Opens the picker's store listing with ACTION_VIEW. If nothing can show it, an error
        // message appears instead.
        MessageDialogs.showMessageWithAction(activity, "Can't Pick color", "You don't have a supported color picker installed.\n\nDownload one now?", new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.openintents.colorpicker"));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MessageDialogs.showMessage(activity, "Error", "Can't open Google Play");
                    return;
                }

            }
        });
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void onColorResult(int requestCode, int resultCode, Intent data) {
        handleColorResult(requestCode, resultCode, data, null);
    }

    public boolean hasPreference() {
        return preference != null;
    }


    public void pickColor() {
        // preference must be non-null. Text that does not parse as a color gives null, so the
        // picker starts on its default.
        startPicker(activity, requestCode, Util.parseColorOrDefault(preference.getText(), null));
    }
}
