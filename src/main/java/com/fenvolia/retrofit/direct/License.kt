/*
 * Mutable license record holding a key, its bound device id and a name, all optional.
 */
package com.fenvolia.retrofit.direct

class License @JvmOverloads constructor(
    var key: String? = null,
    var androidId: String? = null,
    var name: String? = null
)
