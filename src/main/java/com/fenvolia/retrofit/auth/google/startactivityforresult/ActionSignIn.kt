/*
 * Links a sign-in notification to the action run when it is tapped. postSignInNotification posts a
 * max-priority notification whose action is an ActionSignIn holding the service class name. When
 * executed, that action loads the class and starts the Google sign-in flow if needed; on success
 * it cancels the same notification, and on error it shows a toast with the message.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult

import actions.GenericAction
import android.app.Notification
import android.content.Context
import com.fenvolia.common.App
import com.fenvolia.common.Util
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.retrofit.R
import com.fenvolia.retrofit.annotation.RetrofitFenvolia

class ActionSignIn(val serviceClassName: String? = null) : GenericAction() {
    override fun execute(context: Context) {
        // Without a class name no sign-in starts and the notification stays posted.
        if (serviceClassName == null) return
        try {
            val serviceClass = Class.forName(serviceClassName)
            val disposable = RxGoogleAuth.handleSignInIfNeededFromActivity(serviceClass)
            disposable.subscribe({
                NotificationInfo.cancelNotification(context, NOTIFICATION_ID)
            }, { e -> Util.showToast(App.getContext(), "Action Sign In: " + e.message) });
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun postSignInNotification(serviceClass: Class<*>) {
            // If the RetrofitFenvolia annotation is present, its ServiceName is appended as " to
            // <name>"; otherwise the text reads just "needs you to sign in. Click here."
            val retrofitDetails = Util.getAnnotation(serviceClass, RetrofitFenvolia::class.java)
            val serviceName = retrofitDetails?.ServiceName
            val serviceNameText = serviceName?.let { " to $it" } ?: ""
            NotificationInfo(App.getContext())
                .setTitle("Sign In Needed")
                .setId(NOTIFICATION_ID)
                .setText("${Util.getAppName()} needs you to sign in$serviceNameText. Click here.")
                .setAction(ActionSignIn(serviceClass.name))
                .setChannelId("Google Sign In")
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrationPattern("0,500,200,1000")
                .setDefaultSound()
                .setStatusBarIcon(R.drawable.account_alert)
                .notifyAutomaticType()
        }

        /**
         * Shared by posting and cancelling, so a successful sign-in removes this exact
         * notification.
         */
        private const val NOTIFICATION_ID = "needsignin"
    }
}
