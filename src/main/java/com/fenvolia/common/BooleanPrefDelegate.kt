/*
 * Property delegate that stores a Boolean through BooleanPrefs under a name built by
 * PropertyHolder.nameFor from the property, suffix and key, passing defaultValue to every read.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

/**
 * Property delegate that persists boolean preferences and optionally notifies a callback when
 * a value is set.
 */
class BooleanPrefDelegate(
    private val defaultValue: Boolean = false,
    private val suffix: String = "",
    private val key: String,
    private val onChange: ((Boolean) -> Unit)? = null
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
        BooleanPrefs.getBooleanOrDefault(
            App.getAppContext(),
            PropertyHolder.nameFor(property, suffix, key),
            defaultValue
        )

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        // The callback fires before the write and on every assignment, even when the value is
        // unchanged.
        onChange?.invoke(value)
        BooleanPrefs.setBoolean(
            App.getAppContext(),
            PropertyHolder.nameFor(property, suffix, key),
            value
        )
    }
}
