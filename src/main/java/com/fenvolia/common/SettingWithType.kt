/*
 * Ties a Setting to its settings table so its live value can be read back and written.
 */
package com.fenvolia.common

import androidx.annotation.Keep

@Keep
data class SettingWithType(val type: SettingType, val setting: Setting) {
    val id: String
        get() = "$type:${setting.name}"

    val valueFromSystem: String
            get() {
                // A null or failed read yields an empty string.
                return runSafely { type.getter(setting.name) }?:""
            }

    fun setInSystem() {
        type.setter(setting.name, setting.value?:"")
    }

    override fun toString(): String {
        return "$type - ${setting.name}: ${setting.value}"
    }
}
