package com.fenvolia.common

import kotlin.reflect.KProperty

// Returns true only the first time it is ever read; the flag is persisted in the preferences.
class OneTimeFlag(private val suffix: String, private val prefName: String) {
    private var done = false
    /**
     * The result is the inverse of the stored flag, and the flag is written as true on the first
     * call.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return try {
            // This early return still passes through finally.
            if (done) return false
            val app = App.getInstance()
            val key = PropertyHolder.nameFor(property, suffix, prefName)
            done = BooleanPrefs.getBooleanOrDefault(app, key, false)
            if (!done) {
                BooleanPrefs.setBoolean(app, key, true)
            }
            done
        } finally {
            // Later calls on this instance return false without reading prefs, even if this call
            // threw.
            done = true
        }.not()
    }
}
