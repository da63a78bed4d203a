/*
 * Turns a seek bar level from 0 to 100 into a two-digit hex alpha and applies the owner's color as
 * #AARRGGBB.
 */
package com.fenvolia.common.activity;

import callbacks.Callback;

class TransparencyCallback implements Callback<Integer> {
    final ColorTransparencyRunnable owner;

    @Override
    public void run(Integer value) {
        // Integer math scales the level to 0–255: 50 gives 127, "7F"; 100 gives 255, "FF"; 5 gives
        // 12, "C", which is padded to "0C".
        String transparencyString = Integer.toString(value * 255 / 100, 16).toUpperCase();
        if (transparencyString.length() == 1) {
            transparencyString = "0" + transparencyString;
        }
        // The '#' is stripped from the owner's color before the alpha goes in front, so "#FF0000"
        // at level 50 becomes "#7FFF0000".
        ColorPickerHelper.applyColor(owner.preference, "#" + transparencyString + owner.hexColor.replace("#", ""), owner.callback, owner.addToExisting);
    }

    TransparencyCallback(ColorTransparencyRunnable owner) {
        this.owner = owner;
    }
}
