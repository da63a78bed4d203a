/*
 * Service base that runs a Tasker action plugin resolved from an incoming intent. It checks
 * overlay permission, then either hands the intent to the plugin's long-running activity or fires
 * the plugin and blocks for its result. Once a plugin is resolved, every path except the activity
 * hand-off reports an ActionFireResult through ServiceLongRunningTaskerAction.signalFinish,
 * including caught exceptions.
 */
package com.fenvolia.common.tasker

import android.content.Intent

import com.fenvolia.common.Util

import io.reactivex.Single

abstract class IntentServiceFire : IntentServiceTasker<IntentTaskerActionPlugin>("IntentServiceFire") {

    override fun onHandleIntent(intent: Intent) {
        // With no factory there is nothing to run, so nothing is signalled.
        val actionFactory = intentFactoryNotNull.get(intent, true, false) ?: return
        val result: ActionFireResult =  try {
            // A failed permission check becomes an error result instead of an exception, so
            // signalFinish still runs.
            if(actionFactory.needsOverlayPermission() && !notifyMissingAndroid10OverlayPermission())
                ActionFireResult(RuntimeException("Need overlay permission. Check notifications."))
            else {
                val longRunningActivityClass = actionFactory.longRunningActivityClass
                if (longRunningActivityClass != null) {
                    intent.setClass(this, longRunningActivityClass)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (!notifyMissingAndroid10OverlayPermission()) {
                        ActionFireResult(RuntimeException("Can´t run action. Check notifications."))
                    } else {
                        startActivity(intent)
                        // Returning skips signalFinish for this intent.
                        return
                    }
                } else {
                    actionFactory.fireTaskerIntent().blockingGet()
                }
            }
        } catch (e: Throwable) {
            Util.handleException(e)
            ActionFireResult(e)
        }
        ServiceLongRunningTaskerAction.signalFinish(this, actionFactory, result)
    }

    /**
     * Uses fireBase()'s direct result when it is non-null; otherwise it falls back to the callback
     * form and emits whatever that callback delivers.
     */
    private fun IntentTaskerActionPlugin.fireTaskerIntent(): Single<ActionFireResult> =
        fireBase()?.run {
            Single.just(this)
        } ?: Single.create { emitter ->
            fireBase {
                emitter.onSuccess(it)
            }
        }

    override val foregroundTitle: String = "Tasker Action"
}
