package com.fenvolia.common;

/**
 * Other resource ids: the see-through theme of the helper activity that hosts dialogs.
 */
public class MiscIds {
    public static final int blankActivityTheme = R.style.BlankActivityTheme;
}
