/*
 * Trampoline activity that forwards its launching intent to ServiceGenericActions and closes at
 * once. getStartIntent builds the service intent for a GenericAction and retargets it at this
 * activity, so the action can be started as an activity.
 */
package com.fenvolia.common.genericactions

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import actions.GenericAction

import com.fenvolia.common.App

class ActivityGenericActions : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceGenericActions.startServiceCompat(intent)
        // Finishing right after handing off means this activity never shows a screen of its own.
        finish()
    }

    companion object {
        @JvmStatic
        fun getStartIntent(notificationAction: GenericAction): Intent =
            ServiceGenericActions.buildIntent(notificationAction)
                .apply {
                    component = ComponentName(App.getContext(), ActivityGenericActions::class.java)
                }
    }
}
