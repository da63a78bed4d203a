/*
 * Activity helpers for setup screens: asking for the draw-over-apps permission on Android 10 and
 * later, reacting to the settings screen's result, building the list of runtime permissions to
 * request, and filling multi-select preferences. The ask flow shows a confirm dialog and opens
 * overlay settings with request code 31. Declining the dialog shows a warning, and
 * handleOverlayPermissionResult, called from onActivityResult, shows the same warning when
 * settings returns anything but OK.
 */
@file:JvmName("PreferenceActivitySingleKt")

package com.fenvolia.common.tasker

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.preference.MultiSelectListPreference
import com.fenvolia.common.Util
import com.fenvolia.common.appName
import com.fenvolia.common8.ApiLevel
import com.fenvolia.reactive.rx.util.DialogRx
import rxutil.subscribeSingle
import rxutil.toSingle
import io.reactivex.Single

private const val overlayPermissionRequest = 31
fun Activity.askForOverlayPermissionBecauseOfAndroid10Kt(): Single<Unit> {
    if (Util.isBelowAndroid10()) return Single.just(Unit)
    // The dialog's answer is awaited with blockingGet inside the lambda, so running the returned
    // Single blocks until the user responds; map then drops the lambda's result so callers only
    // see Unit.
    return {
        if (DialogRx.askConfirmWithContext(
                this,
                "Android 10 Overlay Permission",
                "Starting on Android 10 some AutoApps (like ${this.appName}) require the permission to draw over other apps so that they can be started in the background.\n\nPlease enable the permission on the screen that appears after you click on 'OK'."
            ).blockingGet() == true
        ) {
            this.startActivityForResult(Util.getOverlayPermissionSettingsIntent(), overlayPermissionRequest)
        } else {
            this.showNotOkOverlayPermission()
        }
    }.toSingle().map { }
}

fun PreferenceActivitySingle<*>.getPermissionsToRequest(): Array<String> {
    val result = ArrayList<String>()
    // Result order is the send-command permission if the subclass wants it, then notification
    // posting on API 33 and later, then whatever addPermissionsToRequest appends; the array can be
    // empty.
    if (shouldRequestTaskerCommandsPermission()) result += "net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND"
    if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.TIRAMISU)) result += "android.permission.POST_NOTIFICATIONS"
    addPermissionsToRequest(result)
    return result.toTypedArray()
}

fun <T> MultiSelectListPreference?.setListPreferenceValues(inputs: Array<T>, getValuesFunc: (T) -> ListPreferenceValue) {
    if (this == null) return
    // Names and ids come from the same mapped list, so position i of entries matches position i of
    // entryValues; a null receiver returns before anything is set.
    val entries = inputs.map(getValuesFunc)
    val names = entries.map { it.name }.toTypedArray<CharSequence>()
    val values = entries.map { it.id }.toTypedArray<CharSequence>()
    this.entryValues = values
    this.entries = names
}

fun Activity.askForOverlayPermissionBecauseOfAndroid10KtAndSubscribe() {
    this.askForOverlayPermissionBecauseOfAndroid10Kt().subscribeSingle()
}

@Suppress("UNUSED_PARAMETER")
fun Activity.handleOverlayPermissionResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != overlayPermissionRequest) return
    if (resultCode == Activity.RESULT_OK) {
        return
    } else {
        showNotOkOverlayPermission()
    }
}

private fun Activity.showNotOkOverlayPermission() =
    DialogRx.askConfirm(this, "Warning", "${this.appName} may not work correctly without this permission")
        .subscribeSingle()
