package app.itemmenu

import kotlin.reflect.KProperty

/**
 * Returns the stored value on the next read and clears it afterwards.
 */
class OnceValueDelegate<T>{
    private var value: T ?= null
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // The cast is unchecked: before any write, or after a read, this returns null even for a
        // non-null T.
        val storedValue = value as T
        // Cleared after reading so the value is handed out only once.
        value = null
        return storedValue
   }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
