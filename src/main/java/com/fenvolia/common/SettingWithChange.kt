/*
 * Pairs the old and new snapshots of one changed setting.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
data class SettingWithChange(val old: SettingWithType, val new: SettingWithType) {
    val id: String
        get() = "${old.id}:${new.id}"

    override fun toString(): String {
        // The type and name are taken from old only.
        return "${old.type} - ${old.setting.name}: ${old.setting.value} -> ${new.setting.value}"
    }
}
