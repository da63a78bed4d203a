/*
 * App picker that writes the chosen Item's label, rather than its name, into the preference text.
 */
package com.fenvolia.common.activity

import android.preference.EditTextPreference
import com.fenvolia.common.Item
import com.fenvolia.common.tasker.PreferenceActivitySingle

class BrowseForAppName(context: PreferenceActivitySingle<*>, requestCode: Int, filesPref: EditTextPreference, canBeSystem: Boolean) : BrowseForApp(context, requestCode, filesPref, canBeSystem) {
    override fun toText(value: Item) = value.label
}
