/*
 * Base for intent services whose requests are plugin intents: it caches the plugin factory on
 * first use and, on each start, may promote the service to the foreground with a subclass title
 * before handing the intent to the parent's parallel handling.
 */
package com.fenvolia.common.tasker

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import com.fenvolia.common8.NotificationInfo

abstract class IntentServiceTasker<TIntent : IntentTaskerPlugin>(name: String) : IntentServiceParallel(name) {
    private var factory: IntentTaskerPluginFactory<TIntent>? = null
    protected open var forceForeground = false
    protected abstract fun getIntentFactory(context: Context?): IntentTaskerPluginFactory<TIntent>
    /**
     * The first access calls getIntentFactory with the service itself as context and stores the
     * result, so later accesses reuse the same factory.
     */
    protected val intentFactoryNotNull: IntentTaskerPluginFactory<TIntent> get() {
        val factory = this.factory ?: getIntentFactory(this)
        this.factory = factory
        return factory
    }

    protected abstract val foregroundTitle: String

    @TargetApi(Build.VERSION_CODES.O)
    override fun onStart(intent: Intent?, startId: Int) {
        NotificationInfo.startForegroundServiceIfNeeded(
            this,
            foregroundTitle,
            forceForeground,
            null
        )
        super.onStart(intent, startId)
    }
}
