/*
 * Abstract preference picker that opens an app-selection dialog through DialogRx.app and takes its
 * title and help message from string resources; subclasses decide which Item text is written.
 */
package com.fenvolia.common.activity

import android.preference.EditTextPreference
import com.fenvolia.common.Item
import com.fenvolia.common.R
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single

abstract class BrowseForApp(context: PreferenceActivitySingle<*>, requestCode: Int, filesPref: EditTextPreference, private val canBeSystem: Boolean) :  BrowseForRx<Item>(context, requestCode, filesPref) {
    /**
     * canBeSystem becomes the first AppArgs value, and the second is always true.
     */
    override fun createSingle(): Single<Item> = DialogRx.app(context, DialogRx.AppArgs(canBeSystem,true))
    override fun getTitle() = context.getString(R.string.app)
    override fun getMessage() = context.getString(R.string.do_you_want_help_app)
}
