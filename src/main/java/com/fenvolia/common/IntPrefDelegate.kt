/*
 * Property delegate that reads and writes an Int through BooleanPrefs under a name built by
 * PropertyHolder.nameFor.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class IntPrefDelegate(
    val defaultValue: Int =0,
    val suffix: String="",
    val prefName: String
) {
    /**
     * The read goes through runOrDefault, and a null outcome from it is replaced by defaultValue.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Int = runOrDefault { BooleanPrefs.getInt(App.getAppContext(), PropertyHolder.nameFor(property, suffix, prefName), defaultValue) } ?: defaultValue

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        BooleanPrefs.setInt(App.getAppContext(), PropertyHolder.nameFor(property, suffix, prefName),value)
    }
}
