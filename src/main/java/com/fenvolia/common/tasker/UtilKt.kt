/*
 * Holds the preference flag for notifying about action errors, and posts a high-priority
 * notification asking for the draw-over-apps permission when that permission is missing on Android
 * 10 or later; tapping the notification runs the overlay permission action activity.
 */
@file:JvmName("UtilKt")

package com.fenvolia.common.tasker

import android.app.Notification
import android.content.Context
import android.provider.Settings
import com.fenvolia.common.BooleanPrefDelegate
import com.fenvolia.common.Util
import com.fenvolia.common.appName
import com.fenvolia.common8.NotificationInfo

/**
 * Stored through BooleanPrefDelegate under this key, and reads true when the key was never
 * written.
 */
var notifyTaskerActionErrors: Boolean by BooleanPrefDelegate(
    defaultValue = true,
    key = "config_notify_action_errors"
)

/**
 * Fixed notification id, so every missing-permission notification is posted under the same id.
 */
private const val overlayPermissionIdAndroid10 = "overlaypermissionsandroid10missing"

/**
 * Returns true when no notification is needed (below Android 10, or the permission is granted),
 * false after posting it.
 */
fun Context.notifyMissingAndroid10OverlayPermission(context: Context = this): Boolean {
    if (Util.isBelowAndroid10() || Settings.canDrawOverlays(context)) return true
    NotificationInfo(context)
        .setId(overlayPermissionIdAndroid10)
        .setTitle("Android 10 Overlay Permission")
        .setText("Please click here. Starting in Android 10 ${context.appName} needs permission to draw over other apps.")
        .setActionActivity(GenericActionShowOverlayPermission())
        .setChannelId("Overlay Permission Android 10")
        .setPriority(Notification.PRIORITY_MAX)
        .setDefaultSound()
        .setVibrationPattern("0,1000,0,2000")
        .notifyAutomaticType()
    return false
}
