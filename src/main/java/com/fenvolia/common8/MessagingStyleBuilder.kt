/*
 * Builds an Android MessagingStyle from a NotificationInfo's messaging arguments and sets it on a
 * notification builder. apply changes nothing below API N, or when there are no arguments or no
 * messages. On API P and later it describes the user as a Person with an optional icon and marks
 * group conversations; earlier levels use only a name.
 */
package com.fenvolia.common8

import android.annotation.TargetApi
import android.app.Notification
import android.app.Person
import android.os.Build
import com.fenvolia.common.isValidString
import com.fenvolia.common.web.toIcon

class MessagingStyleBuilder(private val notificationInfo: NotificationInfo) {

    @TargetApi(Build.VERSION_CODES.P)
    fun apply(builder: Notification.Builder) {
        if (ApiLevel.isApiBelow(Build.VERSION_CODES.N)) return
        val args = notificationInfo.argsMessaging ?: return
        val messages = args.messages ?: return
        if (messages.size == 0) return

        // A null or empty myName falls back to the default name.
        val me = if (args.myName.isNullOrEmpty()) getDefaultName() else args.myName ?: getDefaultName()
        val meName =
            me.let { it formatWithHtml notificationInfo.isUseHtml } ?: getDefaultName()

        val messagingStyle = if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.P)) {
            val myPersonBuilder = Person.Builder()
                .setName(meName)
                .setImportant(true)
                .setBot(false)
                .setKey("ownuserandnooneelse")

            // Passes the default length, 256, for both dimensions.
            val myIcon = args.myIcon?.toIcon(getDefaultLength(), getDefaultLength())

            myIcon?.let(myPersonBuilder::setIcon)
            Notification.MessagingStyle(myPersonBuilder.build())
        } else {
            Notification.MessagingStyle(meName)
        }

        messagingStyle.conversationTitle =
            notificationInfo.title formatWithHtml notificationInfo.isUseHtml

        messages.forEach {
            messagingStyle.addMessage(it.message)
        }

        if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.P)) {
            // The conversation counts as a group when the args say so or when the notification has
            // a valid iconUrl.
            messagingStyle.isGroupConversation =
                notificationInfo.run { args.isGroupConversation || iconUrl.isValidString() }
        }

        builder.setStyle(messagingStyle)
    }
}
