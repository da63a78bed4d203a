package com.fenvolia.common;

/**
 * Layout and menu resource ids of the pickers and the logs screen.
 */
public class LayoutIds {
    public static final int adItem = R.layout.ad_item;
    public static final int gridDialog = R.layout.grid_dialog;
    public static final int gridItem = R.layout.picker_item;
    public static final int listDialog = R.layout.list_dialog;
    public static final int listItem = R.layout.picker_item;
    public static final int listScreenMenu = R.menu.list_screen;
    public static final int logsMenu = R.menu.logs_menu;
}
