/*
 * Bundles what one activity-for-result launch needs: the request code, what to launch, a converter
 * from the returned Intent, and an optional fallback value.
 */
package com.fenvolia.reactive.rx.startactivityforresult

import android.content.Intent

class ArgsStartActivityForResult<out TResult>(
    val requestCode: Int,
    val activityStarter: ActivityStarter,
    val convertResults: (results: Intent) -> TResult,
    val defaultValue: TResult? = null
) {
    /**
     * Wraps a raw Intent in IntentActivityStarter; unlike the primary constructor, defaultValue
     * must be passed here.
     */
    constructor(
        requestCode: Int,
        intent: Intent,
        convertResults: (results: Intent) -> TResult,
        defaultValue: TResult?
    ) : this(requestCode, IntentActivityStarter(intent), convertResults, defaultValue)
}
