/*
 * Extension helpers that collect Tasker variables. One merges a value's variables into a string
 * map, one formats input options as "id:name" strings, and two append variable descriptors for
 * classes to a list. The reified overload wraps its type parameter in a one-element class list and
 * delegates to the collection form, which reads each class's variables from BroadcastReceiverQuery
 * using the app context.
 */
package com.fenvolia.common.tasker.dynamic

import com.fenvolia.common.App
import com.fenvolia.common.tasker.BroadcastReceiverQuery
import com.fenvolia.common.tasker.IntentTaskerPlugin
import com.fenvolia.common.tasker.TaskerVariableClass

fun <T> HashMap<String, String>.addTaskerVars(varNamePrefix: String, value: T?): HashMap<String, String> {
    // A null value adds nothing and returns the same map, so calls can still be chained.
    if (value == null) return this
    // A map is taken as it is, any other object is turned into its local variables and values
    val varsMap = (value as? HashMap<*, *>) ?: IntentTaskerPlugin.getLocalVarAndValues(App.getContext(), varNamePrefix, value)
    @Suppress("UNCHECKED_CAST")
    putAll(varsMap as HashMap<String, String>)
    return this
}

/**
 * Each option becomes id, a colon, then name, so id "a" with name "Alarm" gives "a:Alarm".
 */
fun List<TaskerInputOption>.toOptions() = map { "${it.id}:${it.name}" }.toTypedArray()

inline fun <reified T> ArrayList<TaskerVariableClass>.addTaskerVars(varNamePrefix: String, each: Boolean = false, validKeysAndValues: ArrayList<String>? = null, tableClass: Any? = null): ArrayList<TaskerVariableClass> =
    addTaskerVars(varNamePrefix, listOf(T::class.java), each, validKeysAndValues, tableClass)

fun ArrayList<TaskerVariableClass>.addTaskerVars(varNamePrefix: String, classes: Collection<Class<*>>, each: Boolean = false, validKeysAndValues: ArrayList<String>? = null, tableClass: Any? = null): ArrayList<TaskerVariableClass> = apply {
    classes.forEach {
        // getVars runs once per class, in collection order. When each is true, every returned
        // variable is marked multiple before it is added. An empty collection leaves the list
        // unchanged.
        addAll(BroadcastReceiverQuery.getVars(App.getContext(), varNamePrefix, it, validKeysAndValues, true, tableClass).apply { if(each) forEach { it.setMultiple(true) } })
    }
}
