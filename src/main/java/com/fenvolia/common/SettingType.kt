/*
 * Lists the three Android settings tables. Each entry bundles lambdas that read, write and delete
 * a key by name, and bulk loading of a table is handed to SettingsLoader.
 */
package com.fenvolia.common

import android.content.Context
import android.provider.Settings

/**
 * tableName and settingsClass identify the table; setter and deleter pass through the Boolean
 * returned by putString.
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
     * The Global read goes through appContentResolver, while Secure and System read through
     * appContext.contentResolver. Writes always go through appContentResolver.
     */
    Global(
        "global",
        Settings.Global::class.java,
        { key -> Settings.Global.getString(appContentResolver, key) },
        { key, value -> Settings.Global.putString(appContentResolver, key, value) },
        { key -> Settings.Global.putString(appContentResolver, key, null) },
        { HashSet<String>() }
    ),
    /**
     * This entry has the same shape as Global but uses the Secure class. Deletion here and in
     * every entry writes null for the key, and manualKeys builds a new empty set on each call.
     */
    Secure(
        "secure",
        Settings.Secure::class.java,
        { key -> Settings.Secure.getString(appContext.contentResolver, key) },
        { key, value -> Settings.Secure.putString(appContentResolver, key, value) },
        { key -> Settings.Secure.putString(appContentResolver, key, null) },
        { HashSet<String>() }
    ),
    System(
        "system",
        Settings.System::class.java,
        { key -> Settings.System.getString(appContext.contentResolver, key) },
        { key, value -> Settings.System.putString(appContentResolver, key, value) },
        { key -> Settings.System.putString(appContentResolver, key, null) },
        { HashSet<String>() }
    );

    /**
     * Returns this table's settings, as loaded by SettingsLoader, as SettingWithType entries.
     */
    fun getAll(context: Context): List<SettingWithType> {
        return SettingsLoader.getSettings(context, this)
    }
}
