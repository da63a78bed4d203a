/*
 * Adapts ArgsStartActivityForResult to IntentResultRequester: it builds the launch Intent from the
 * starter, converts the returned Intent with the supplied lambda, and offers the default value as
 * fallback; start() issues the request under the args' request code.
 */
package com.fenvolia.reactive.rx.startactivityforresult

import android.content.Intent
import com.fenvolia.reactive.ActivityBlankRx

class StartActivityForResultTask<TResult>(
    private val activity: ActivityBlankRx,
    private val args: ArgsStartActivityForResult<TResult>
) : IntentResultRequester<TResult>(activity) {

    /**
     * ActivityLaunchArgs becomes an explicit Intent for its class with any extras copied in, while
     * IntentActivityStarter's Intent is used unchanged.
     */
    override fun buildIntent(resultArgs: ActivityResultArgs): Intent? {
        return args.activityStarter.let {
            when (it) {
                is ActivityLaunchArgs -> Intent(activity, it.activityClass).apply {
                    it.extras?.let { putExtras(it) }
                }
                is IntentActivityStarter -> it.intent
            }
        }
    }

    override fun parseResult(result: Intent): TResult? = args.convertResults(result)
    override fun getFallbackResult(): TResult? = args.defaultValue

    fun start() = startActivityForResult(ActivityResultArgs(args.requestCode))
}
