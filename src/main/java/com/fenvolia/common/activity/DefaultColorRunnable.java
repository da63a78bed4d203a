/*
 * Applies the owner's color unchanged, as #RRGGBB with no alpha. It is the seek bar dialog's other
 * action, which matches the dialog message's promise that cancelling leaves transparency unset.
 */
package com.fenvolia.common.activity;

class DefaultColorRunnable implements Runnable {
    final ColorTransparencyRunnable owner;

    @Override
    public void run() {
        ColorPickerHelper.applyColor(owner.preference, owner.hexColor, owner.callback, owner.addToExisting);
    }

    DefaultColorRunnable(ColorTransparencyRunnable owner) {
        this.owner = owner;
    }
}
