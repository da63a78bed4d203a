/*
 * Property delegate that reads and writes a Float through BooleanPrefs under a name built by
 * PropertyHolder.nameFor from the property, suffix and prefName, passing defaultValue to reads.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class FloatPrefDelegate(
    private val defaultValue: Float,
    private val suffix: String,
    private val prefName: String
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Float = BooleanPrefs.getFloat(App.getAppContext(),
        PropertyHolder.nameFor(property, suffix, prefName), defaultValue)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
        BooleanPrefs.setFloat(App.getAppContext(),PropertyHolder.nameFor(property, suffix, prefName),value)
    }
}
