package com.fenvolia.common

import kotlin.reflect.KProperty

/**
 * Delegate wrapper that always returns the same [CachedValue] instance.
 */
class CachedValueDelegate<T>(private val funcToGet: () -> T?) {
    /**
     * Created once per delegate, so every read of the property shares one cache.
     */
    private var cache: CachedValue<T> = CachedValue(funcToGet)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): CachedValue<T> = cache
}
