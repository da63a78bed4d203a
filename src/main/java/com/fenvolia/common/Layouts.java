package com.fenvolia.common;

/**
 * Layout resource ids of the library's screens and dialogs.
 */
public class Layouts {
    public static final int activityLogs = R.layout.activity_logs;
    public static final int adsDialog = R.layout.ads_dialog;
    public static final int infoDialog = R.layout.info_dialog;
    public static final int itemActionsDialogContent = R.layout.item_actions_dialog;
    public static final int logEntry = R.layout.log_entry;
    public static final int messageDialog = R.layout.message_dialog;
    public static final int recyclerActivity = R.layout.activity_select_images;
}
