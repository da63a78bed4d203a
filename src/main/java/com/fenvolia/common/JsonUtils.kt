package com.fenvolia.common

/**
 * Serialized with the shared Gson instance, so its settings decide the output.
 */
val Any.toJsonString: String get() = this.let { GsonHolder.getGson().toJson(it) }
val Any.toJson2: String get() = this.toJsonString
