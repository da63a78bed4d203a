/*
 * A selectable Tasker input with an id and a display name, built from text or a string resource;
 * it reports its id as the default value only when preselected.
 */
package com.fenvolia.common.tasker.dynamic

import com.fenvolia.common.getStringRes

open class TaskerInputOption(var id:String, var name:String, var selectedByDefault: Boolean = false) {
    constructor(id:String, stringRes: Int, selectedByDefault: Boolean = false) : this(id, getStringRes(stringRes), selectedByDefault)

    fun toDefaultValueString() = if(selectedByDefault) id else null
}
