/*
 * Property delegate that keeps a nullable String in preferences under a key derived from the
 * property, suffix and prefName.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

// Einfaches String Preference Property Delegate
open class StringPref(
    private val defaultValue: String? = null,
    val suffix: String = "",
    val prefName: String,
    private val customSetter: ((String?) -> String?)? = null
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): String? {
        return (runOrDefault{
            BooleanPrefs.getString(App.getInstance(), PropertyHolder.nameFor(property, suffix, prefName))
        }?:defaultValue).let {
            // A null or empty stored value reads back as defaultValue.
            if (it?.isEmpty() != false) defaultValue else it
        }
    }
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        // If customSetter returns null, the unmodified value is stored instead.
        val customValue = customSetter?.invoke(value) ?: value
        BooleanPrefs.setString(App.getInstance(), PropertyHolder.nameFor(property, suffix, prefName), customValue)
    }
}
