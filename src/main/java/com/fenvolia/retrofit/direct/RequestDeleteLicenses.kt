/*
 * Body of the delete call: the keys to remove plus a secret, both optional.
 */
package com.fenvolia.retrofit.direct

class RequestDeleteLicenses @JvmOverloads constructor(val keys: Array<String>? = null, val secret: String? =  null)
