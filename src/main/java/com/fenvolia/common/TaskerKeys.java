package com.fenvolia.common;

/**
 * String resource ids the library uses: texts and preference keys.
 */
public class TaskerKeys {
    public static final int backgroundServiceTitle = R.string.background_service_title;
    public static final int changelog = R.string.changelog;
    public static final int defaultMessage = R.string.default_message;
    public static final int defaultTitle = R.string.default_title;
    public static final int edit = R.string.list_edit;
    public static final int fieldsToGet = R.string.field_to_get;
    public static final int foregroundPref = R.string.foreground_pref;
    public static final int LOG_TAB = R.string.log_tab;
    public static final int appName = R.string.app_name;
    public static final int launchActivityClass = R.string.launch_activity_class;
    public static final int imageSelectTitle = R.string.image_select_title;
    public static final int itemActionLabel = R.string.list_delete;
    public static final int negativeLabel = R.string.negative_label;
    public static final int ok = R.string.ok;
    public static final int positiveLabel = R.string.positive_label;
    public static final int progressTitle = R.string.progress_title;
    public static final int savedExtraKey = R.string.saved_extra_key;
    public static final int settingLogEverywhere = R.string.setting_log_everywhere;
    public static final int unlockDialogMessage = R.string.unlock_dialog_message;
    public static final int unlockDialogTitle = R.string.unlock_dialog_title;
    public static final int updatedMessage = R.string.updated_message;
    public static final int updatedTitle = R.string.updated_title;
    public static final int uploadingFile = R.string.uploading_file;
}
