/*
 * Finds a field by name through reflection. The field list comes either from declaredFields or
 * from a getDeclaredFields Method, which is found lazily among Class's own declared methods.
 */
package com.fenvolia.common

import java.lang.reflect.Field
import java.lang.reflect.Method

private val declaredMethodsLookup = lazy {
    Class::class.java.declaredMethods.firstOrNull{
        it.name=="getDeclaredMethods"
    } as Method
}

private val declaredFieldsLookup = lazy {
    Class::class.java.declaredMethods.firstOrNull{
        it.name=="getDeclaredFields"
    } as Method
}
/**
 * If no field matches, throws MessageException with errorMessage, or with "ClassName:fieldName"
 * when errorMessage is null; a found field is made accessible before it is returned.
 */
fun <T> Class<T>.findField(name: String, errorMessage: String?, useDeclaredFieldsLookup:Boolean): Field = run {
    val field = (if (useDeclaredFieldsLookup) getDeclaredFields(this) else declaredFields).firstOrNull {
        it.name == name
    }
    if(field==null)
        throw MessageException(errorMessage?:this.name+":"+name)
    field.isAccessible = true
    field
}

private val declaredFieldsMethod get() = declaredFieldsLookup.value

// Calls Class.getDeclaredFields through the reflectively looked-up Method.
fun getDeclaredFields(c:Class<*>): Array<Field> {
    return declaredFieldsMethod.invoke(c) as Array<Field>
}
