/*
 * Builds a NotificationExtenderFactory from a JSON object by reading its "className" field,
 * loading that class, checking that it implements NotificationExtenderFactory, and then letting
 * the shared Gson instance fill in that concrete type from the same object. A null element gives
 * null.
 */
package com.fenvolia.common8

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.fenvolia.common.GsonHolder
import java.lang.reflect.Type

class ArgsDeserializer : JsonDeserializer<NotificationExtenderFactory> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NotificationExtenderFactory? =
        json?.asJsonObject?.let {
            val className = it.get("className")?.asString
            if (className != null) {
                // Passing false leaves static initialization for later, when Gson creates an
                // instance; an unknown name makes forName throw ClassNotFoundException.
                val clazz = Class.forName(className, false, ArgsDeserializer::class.java.classLoader)
                // Rejects any class that is not an NotificationExtenderFactory before Gson
                // instantiates it.
                if (!NotificationExtenderFactory::class.java.isAssignableFrom(clazz)) {
                    throw JsonParseException("Class $className is not an NotificationExtenderFactory")
                }
                GsonHolder.getGson().fromJson(json, clazz)
                        as NotificationExtenderFactory
            } else {
                // A missing className gives null instead of an error.
                null
            }
        }

}
