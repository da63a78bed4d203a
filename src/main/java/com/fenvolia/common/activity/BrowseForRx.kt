package com.fenvolia.common.activity

import android.preference.EditTextPreference
import com.fenvolia.common.tasker.PreferenceActivitySingle
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Single

/**
 * Base browse helper for values delivered via RxJava [Single]s.
 *
 * Derived classes supply the picker Single via [createSingle] and convert the picked value into
 * text via [toText]. Errors are passed to [errorHandler].
 */
abstract class BrowseForRx<T>(
    context: PreferenceActivitySingle<*>,
    requestCode: Int,
    pref: EditTextPreference?
) : BrowseForBase(context, requestCode, pref) {

    private var onResult: ((String)->Unit)? = null
    private fun handleItem(item: T) {
        // The text goes through setResultWithCallback first; onResult is only called from its
        // callback.
        setResultWithCallback(toText(item)) {
            deliverResult(it)
        }
    }

    private fun deliverResult(text:String) {
        // Does nothing while onResult is null.
        onResult?.invoke(text)
    }
    override fun pick() {
        // Each call subscribes again, so every pick opens a new picker; failures go to
        // errorHandler instead of being thrown.
        createSingle()
            .subscribe(this::handleItem, errorHandler)
    }

    override fun getReplaceMessage(): String? = null

    abstract fun createSingle(): Single<T>

    abstract fun toText(value: T): String

    open val errorHandler get() = DialogRx.errorHandler()
    override fun getExtraKey(): String? {
        return null
    }
}
