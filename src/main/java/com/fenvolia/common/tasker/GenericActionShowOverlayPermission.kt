/*
 * Generic action that, inside BlankActivityRunner.doWithActivity, asks for overlay permission and
 * blocks until that request's Single emits, and only then cancels the missing-overlay-permission
 * notification.
 */
package com.fenvolia.common.tasker

import android.content.Context

import actions.GenericAction

import com.fenvolia.common8.NotificationInfo

import blankactivity.BlankActivityRunner

class GenericActionShowOverlayPermission : GenericAction() {
    override fun execute(context: Context) {
        BlankActivityRunner.doWithActivity {
            it.askForOverlayPermissionBecauseOfAndroid10Kt().blockingGet()
            NotificationInfo.cancelNotification(context, "overlaypermissionsandroid10missing")
        }
    }
}
