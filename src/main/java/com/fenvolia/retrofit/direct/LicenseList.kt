/*
 * An ArrayList of licenses that adds a lookup by key.
 */
package com.fenvolia.retrofit.direct

class LicenseList : ArrayList<License> {
    override val size: Int get() = super.size
    constructor(licenses: List<License>) : super(licenses)
    constructor() : super()
    constructor(initialCapacity: Int) : super(initialCapacity)

    /**
     * Returns the androidId of the first license with that key and throws NoSuchElementException
     * if none matches.
     */
    operator fun get(key: String) = first { it.key == key }.androidId
}
