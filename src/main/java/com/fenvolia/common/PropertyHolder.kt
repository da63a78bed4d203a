/*
 * Derives a storage name for a property. An explicit static name wins; otherwise the name is the
 * property name plus a suffix.
 */
package com.fenvolia.common

import kotlin.reflect.KProperty

open class PropertyHolder<T> {

    companion object {
        fun nameFor(property: KProperty<*>, suffix: String, staticName: String?): String {
            return resolveName(property.name, suffix, staticName)
        }

        /**
         * Example: name "count", suffix "Pref" and a null staticName give "countPref".
         */
        fun resolveName(name: String, suffix: String, staticName: String?): String {
            return if (staticName != null) staticName
            else name + suffix
        }
    }
}
