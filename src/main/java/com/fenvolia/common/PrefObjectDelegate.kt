package com.fenvolia.common

import kotlin.reflect.KProperty

/**
 * Property delegate that persists object values into the app's preferences, optionally caching
 * the last read value for subsequent accesses.
 */
class PrefObjectDelegate<T>(
    private val valueClass: Class<T>,
    private val defaultValue: T?,
    private val cacheable: Boolean,
    private val suffix: String,
    private val prefName: String
) {
    private var cachedValue: T? = null
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null cached value always forces a fresh read, so a stored null or a missing pref is
        // re-read on every access.
        if (cachedValue == null || !cacheable) {
            cachedValue = BooleanPrefs.getObjectOrNull(
                App.getAppContext(),
                PropertyHolder.nameFor(property, suffix, prefName),
                valueClass
            )
        }
        // The default only covers a null read; it is never written back to preferences. With a
        // null default a missing value reads as null.
        return (cachedValue ?: defaultValue) as T
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Cache is updated before persisting, so reads see the new value even when not cacheable.
        cachedValue = value
        BooleanPrefs.setObject(App.getAppContext(), PropertyHolder.nameFor(property, suffix, prefName), value)
    }
}
