/*
 * Property delegate that keeps a Long in preferences under a key built from the property, suffix
 * and prefName.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

class LongPref(
    private val defaultValue: Long = 0,
    private val suffix: String = "",
    private val prefName: String,
    private val customGetter: (Long) -> Long = { it }
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        // The key is rebuilt on every access, and customGetter also transforms defaultValue when
        // nothing is stored.
        return BooleanPrefs.getLong(App.getInstance(), PropertyHolder.nameFor(property, suffix, prefName), defaultValue).let{
            customGetter(it)
        }
    }
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        BooleanPrefs.setLong(App.getInstance(), PropertyHolder.nameFor(property, suffix, prefName), value)
    }
}
