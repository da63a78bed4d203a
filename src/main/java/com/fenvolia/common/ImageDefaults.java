package com.fenvolia.common;

/**
 * Drawable resource ids used when an image is missing or loading.
 */
public class ImageDefaults {
    public static final int appIcons = R.drawable.browse_app_icons;
    public static final int defaultIcon = R.drawable.default_icon;
    public static final int edit = R.drawable.ic_edit;
    public static final int editIcon = R.drawable.ic_edit;
    public static final int files = R.drawable.browse_files;
    public static final int gridMenuIcon = R.drawable.ic_add;
    public static final int gridModeIcon = R.drawable.ic_grid_mode;
    public static final int icon = R.drawable.ic_launcher;
    public static final int ipackIcons = R.drawable.browse_ipack_icons;
    public static final int itemActionIcon = R.drawable.ic_delete;
    public static final int listModeIcon = R.drawable.ic_list_mode;
    public static final int NOTIFICATION_ICON = R.drawable.ic_launcher;
    public static final int placeholder = R.drawable.placeholder;
    public static final int replyIcon = R.drawable.reply_icon;
    public static final int url = R.drawable.browse_url;
}
