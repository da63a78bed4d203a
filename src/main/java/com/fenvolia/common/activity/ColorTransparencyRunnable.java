/*
 * Carries one picked color and its settings to the main thread. It either applies the color at
 * once, or first shows a seek bar from 0 to 100 for opacity. TransparencyCallback receives the
 * chosen level and DefaultColorRunnable is the dialog's other action; both read this object's
 * fields.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.preference.EditTextPreference;

import app.dialogs.SeekBarDialogs;

import callbacks.Callback;

class ColorTransparencyRunnable implements Runnable {
    final boolean showTransparency;
    final EditTextPreference preference;
    final String hexColor;
    final Callback callback;
    final Boolean addToExisting;
    final Activity activity;

    @Override
    public void run() {
        // Without transparency, the color is stored as plain #RRGGBB.
        if (!showTransparency)
            ColorPickerHelper.applyColor(preference, hexColor, callback, addToExisting);
        else {
            SeekBarDialogs.showSeekBarDialogSimple(activity, "Tranparency", "Set transparency level.\nLeft is totally transparent, right is totally opaque.\nCancel to not set transparency.", 100, new TransparencyCallback(this), new DefaultColorRunnable(this));
        }
    }

    ColorTransparencyRunnable(boolean showTransparency, EditTextPreference preference, String hexColor, Callback callback, Boolean addToExisting, Activity activity) {
        this.showTransparency = showTransparency;
        this.preference = preference;
        this.hexColor = hexColor;
        this.callback = callback;
        this.addToExisting = addToExisting;
        this.activity = activity;
    }
}
