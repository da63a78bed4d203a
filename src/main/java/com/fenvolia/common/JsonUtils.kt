/*
 * Serializes any value to JSON text with GsonHolder's Gson; toJson2 simply aliases toJsonString.
 */
package com.fenvolia.common

val Any.toJsonString: String get() = GsonHolder.getGson().toJson(this)
val Any.toJson2: String get() = this.toJsonString
