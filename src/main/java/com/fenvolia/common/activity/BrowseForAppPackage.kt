/*
 * App picker that writes the chosen Item's name into the preference text, where the sibling picker
 * uses the label.
 */
package com.fenvolia.common.activity

import android.preference.EditTextPreference
import com.fenvolia.common.Item
import com.fenvolia.common.tasker.PreferenceActivitySingle

class BrowseForAppPackage(context: PreferenceActivitySingle<*>, requestCode: Int, filesPref: EditTextPreference, canBeSystem: Boolean) : BrowseForApp(context, requestCode, filesPref, canBeSystem) {
    override fun toText(value: Item) = value.name
}
