/*
 * Wraps a chat participant and produces platform messages for that participant. On API P and
 * above, a Person is built lazily on first use and attached to messages. On N to O the formatted
 * name is passed as the sender instead.
 */
package com.fenvolia.common8

import android.annotation.TargetApi
import android.app.Notification
import android.app.Person
import android.os.Build
import androidx.annotation.Keep
import com.fenvolia.common.App.getAppContext
import com.fenvolia.common.web.ImageManager

@TargetApi(Build.VERSION_CODES.P)
@Keep
class NotificationInfoPerson @JvmOverloads constructor(
    var useHtml: Boolean = false,
    val name: String = "",
    val image: String? = null,
    val isBot: Boolean = false,
    val isImportant: Boolean = false,
    val uri: String? = null
) {

    @delegate:Transient
    private val person by lazy {
        Person.Builder()
            .setName(name.formatWithHtml(useHtml))
            .setKey(name)
            .setBot(isBot)
            .setImportant(isImportant)
            .setUri(uri)
            .setIcon(
                ImageManager.getIcon(
                    getAppContext(),
                    image,
                    getDefaultLength(),
                    getDefaultLength()
                )
            )
            .build()

    }

    fun getMessage(text: String?, time: Long): Notification.MessagingStyle.Message? {
        if (ApiLevel.isApiBelow(Build.VERSION_CODES.N)) return null
        // A missing text, or a null from formatting, becomes an empty string.
        val formatted = text.formatWithHtml(useHtml) ?: ""
        // The Person constructor exists only from API P, so older devices use the constructor that
        // takes a sender name.
        return if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.P))
            Notification.MessagingStyle.Message(
                formatted,
                time,
                person
            )
        else Notification.MessagingStyle.Message(formatted, time, name.formatWithHtml(useHtml))
    }
}
