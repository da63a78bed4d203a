package com.fenvolia.common

/**
 * Thin wrapper around a lazy computation: the first read computes the value and later reads reuse
 * it, until setCached(false) drops it.
 */
class CachedValue<T>(private var valueGetter: () -> T?) {
    private var value: T? = null
    private var cached = false
    private fun getOrCompute(): T? {
        // A null result is never kept: even when caching is on, null triggers another call to the
        // getter.
        if (!cached || value == null) {
            value = valueGetter()
            cached = true
        }
        return value
    }
    /**
     * Throws if the getter yields null.
     */
    fun get(): T = getOrCompute()!!
    fun setCached(cached:Boolean) {
        this.cached = cached
    }
}
