/*
 * Base class for handlers that apply a NotificationExtenderFactory's arguments to a
 * Notification.Builder. process returns ActionResult(false) below minSdk; otherwise it casts args
 * to TArgs and passes them to buildNotification.
 */
package com.fenvolia.common8

import android.app.Notification

abstract class NotificationHandler<TArgs : NotificationExtenderFactory>(val notificationInfo: NotificationInfo) {

    private val contextLazy = lazy { notificationInfo.context }
    protected val context by contextLazy

    open fun prepare(args: TArgs) {}

    abstract val minSdk: Int

    fun process(builder: Notification.Builder, args: Any): ActionResult {
        if (ApiLevel.isApiBelow(minSdk)) return ActionResult(false)
        return buildNotification(builder, args as TArgs)
    }

    protected abstract fun buildNotification(
        builder: Notification.Builder,
        args: TArgs
    ): ActionResult
}
