/*
 * Turns an object, or each element of an ArrayList, into JSON whose keys are variable names and
 * whose values are read through the variable classes that BroadcastReceiverQuery returns.
 * getLocalVarAndValuesJSON checks the arguments and picks the single or array path, and
 * getSingleObject builds one JSONObject per item, filtering names through onlyAddThese and parsing
 * JSON-typed values.
 */
package com.fenvolia.common.tasker

import android.content.Context
import com.fenvolia.common.tryOrNull
import org.json.JSONArray
import org.json.JSONObject

class IntentTaskerPluginHelper {
    companion object {
        /**
         * A variable that throws IllegalArgumentException is left out instead of failing the whole
         * object, so the result can hold fewer keys than there are variable classes, and an empty
         * class list gives an empty object.
         */
        private fun getSingleObject(
            context: Context,
            prefix: String?,
            objectWithVariables: Any?,
            onlyAddThese: ArrayList<String>?,
            objectWithVariableName: Any?
        ): JSONObject {
            val itemJSON = JSONObject()
            val taskerVariableClasses =
                BroadcastReceiverQuery.getTaskerVariableClasses(
                    context, prefix, objectWithVariableName, false, objectWithVariables
                )
            for (taskerVariableClass in taskerVariableClasses) {
                try {
                    val name = taskerVariableClass.originalName
                    if (IntentTaskerPlugin.shouldAdd(name, onlyAddThese, taskerVariableClass.isMultiple)) {
                        if (taskerVariableClass.isMultiple) itemJSON[name] =
                            taskerVariableClass.getValueArray(objectWithVariableName!!) else {
                            var value: Any? = taskerVariableClass.getValue(objectWithVariableName!!)
                            // A JSON-typed value is tried as an array first and then as an object,
                            // so text like [1,2] becomes a JSONArray and {"a":1} a JSONObject; if
                            // both attempts give null, null is stored.
                            if (taskerVariableClass.isJson) {
                                val jsonArray =
                                    tryOrNull { JSONArray(value as String) }
                                value =
                                    jsonArray ?: tryOrNull { JSONObject(value as String) }
                            }
                            itemJSON[name] = value
                        }
                    }
                } catch (ex: IllegalArgumentException) { // skip this variable
                }
            }
            return itemJSON
        }

        @JvmStatic
        fun <T> getLocalVarAndValuesJSON(args: IntentTaskerPlugin.GetLocalVarAndValuesArgs<T>): String? {
            val context = args.context ?: return null
            val lastUpdateUsableValue = args.lastUpdate ?: return null
            val prefix = args.prefix
            val onlyAddThese = args.onlyAddThese
            // The args field objectWithVariableName goes into getSingleObject's
            // objectWithVariables, while lastUpdate or each list item goes into its
            // objectWithVariableName, the object the values are read from.
            val objectWithVariables = args.objectWithVariableName
            if (lastUpdateUsableValue !is ArrayList<*>) return getSingleObject(
                context,
                prefix,
                objectWithVariables,
                onlyAddThese,
                lastUpdateUsableValue
            ).toString()
            val jsonArray = JSONArray()
            for (item in lastUpdateUsableValue) {
                val itemJSON = this.getSingleObject(
                    context,
                    prefix,
                    objectWithVariables,
                    onlyAddThese,
                    item
                )
                jsonArray.put(itemJSON)
            }
            return jsonArray.toString()
        }
    }
}
