package com.fenvolia.common

import android.content.Context
import android.provider.Settings

/**
 * Each constant bundles its table name with lambdas that read, write and delete a key, so callers
 * can handle all three tables the same way.
 */
enum class SettingType(
    val tableName: String,
    val settingsClass: Class<*>,
    val getter: (String) -> String?,
    val setter: (String, String?) -> Boolean,
    val deleter: (String) -> Boolean,
    val manualKeys: () -> HashSet<String>
) {
    /**
     * The Global read goes through contentResolver2, while Secure and System read through
     * appContext.contentResolver. Writes always go through contentResolver2.
     */
    Global(
        "global",
        Settings.Global::class.java,
        { key -> Settings.Global.getString(contentResolver2, key) },
        { key, value -> Settings.Global.putString(contentResolver2, key, value) },
        { key -> Settings.Global.putString(contentResolver2, key, null) },
        { HashSet<String>() }
    ),
    Secure(
        "secure",
        Settings.Secure::class.java,
        { key -> Settings.Secure.getString(appContext.contentResolver, key) },
        { key, value -> Settings.Secure.putString(contentResolver2, key, value) },
        { key -> Settings.Secure.putString(contentResolver2, key, null) },
        { HashSet<String>() }
    ),
    System(
        "system",
        Settings.System::class.java,
        { key -> Settings.System.getString(appContext.contentResolver, key) },
        { key, value -> Settings.System.putString(contentResolver2, key, value) },
        { key -> Settings.System.putString(contentResolver2, key, null) },
        { HashSet<String>() }
    );

    /**
     * Loading is left to SettingsLoader for this table.
     */
    fun getAll(context: Context): List<SettingWithType> {
        return SettingsLoader.getSettings(context, this)
    }
}
