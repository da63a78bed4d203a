/*
 * List of typed settings that can be compared against an earlier snapshot to find changed values.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
class SettingsWithType : ArrayList<SettingWithType> {
    constructor() : super()

    constructor(c: Collection<SettingWithType>) : super(c)

    fun getDifferences(old: SettingsWithType): List<SettingWithChange> {
        return this.mapNotNull { current ->
            val setting = current.setting
            val currentType = current.type
            // Entries match on both name and type. Entries missing from old are skipped, and
            // entries that exist only in old are never reported.
            val oldSetting = old.firstOrNull { it.setting.name == setting.name && it.type == currentType }
            if (oldSetting?.setting?.value != setting.value) {
                return@mapNotNull SettingWithChange(oldSetting ?:return@mapNotNull null, current)
            }
            return@mapNotNull null
        }
    }

}
