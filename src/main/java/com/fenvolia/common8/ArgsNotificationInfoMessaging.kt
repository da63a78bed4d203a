/*
 * Collects chat messages for a messaging-style notification, each pairing a NotificationInfoPerson
 * with text, a time and an optional image. The companion factories build one instance from
 * parallel per-field lists, given either as splitter-joined strings or as arrays, by walking names
 * index by index. add merges such a batch into an existing instance. Every message is wrapped with
 * this instance's useHtml and appended to the messages list. The factories return null below API N
 * or when no names are given, so callers must handle a null result.
 */
package com.fenvolia.common8

import android.os.Build
import androidx.annotation.Keep
import com.fenvolia.common.getCurrentTime

@Keep
class ArgsNotificationInfoMessaging @JvmOverloads constructor(
    var useHtml: Boolean = false,
    var isGroupConversation: Boolean = false,
    var myName: String? = null,
    var myIcon: String? = null
) {
    companion object {
        /**
         * Null input gives null rather than an empty array, so that field falls back to its
         * per-index default.
         */
        private fun splitToArray(s: String?, splitter: String): Array<String>? {
            return s?.split(splitter)?.toTypedArray()
        }

        /**
         * The same splitter cuts every field, so entry i of each string belongs to message i; for
         * example names "Ann,Bo" with bots "true" makes Ann a bot and Bo, with no bots entry, not
         * a bot.
         */
        fun createFromStrings(
            useHtml: Boolean,
            splitter: String,
            names: String?,
            images: String?,
            bots: String?,
            importants: String?,
            uris: String?,
            texts: String?,
            messageImages: String?
        ) =
            createFromArrays(
                useHtml,
                splitToArray(names, splitter),
                splitToArray(images, splitter),
                splitToArray(bots, splitter),
                splitToArray(importants, splitter),
                splitToArray(uris, splitter),
                splitToArray(texts, splitter),
                splitToArray(messageImages, splitter)
            )

        fun createFromArrays(
            useHtml: Boolean,
            names: Array<String>?,
            images: Array<String>?,
            bots: Array<String>?,
            importants: Array<String>?,
            uris: Array<String>?,
            texts: Array<String>?,
            messageImages: Array<String>?
        ): ArgsNotificationInfoMessaging? {
            // Messaging-style messages need API N, so nothing is built on older devices.
            if (ApiLevel.isApiBelow(Build.VERSION_CODES.N)) return null
            if (names.isNullOrEmpty()) return null
            val messaging = ArgsNotificationInfoMessaging(useHtml)
            // names sets the message count; getOrNull turns a null or shorter array into null for
            // that field, and entries beyond the end of names are ignored.
            names.forEachIndexed { index, name ->
                val image = images?.getOrNull(index)
                // toBoolean is true only for "true" in any letter case; any other value, or a
                // missing entry, gives false.
                val bot = bots?.getOrNull(index)?.toBoolean() ?: false
                val important = importants?.getOrNull(index)?.toBoolean() ?: false
                val uri = uris?.getOrNull(index)
                val text = texts?.getOrNull(index)
                val messageImage = messageImages?.getOrNull(index)
                // images gives the sender's avatar and messageImages the picture attached to the
                // message; a message with neither text nor a message image throws later, when it
                // is built.
                messaging.addMessage(
                    NotificationInfoPerson(
                        useHtml,
                        name,
                        image,
                        bot,
                        important,
                        uri
                    ), text, image = messageImage
                )
            }
            return messaging
        }


        /**
         * JvmStatic lets Java callers reach these overloads as static methods.
         */
        @JvmStatic
        fun get(
            useHtml: Boolean,
            splitter: String,
            names: String?,
            images: String?,
            bots: String?,
            importants: String?,
            uris: String?,
            texts: String?,
            messageImages: String?
        ): ArgsNotificationInfoMessaging? {
            return createFromStrings(
                useHtml,
                splitter,
                names,
                images,
                bots,
                importants,
                uris,
                texts,
                messageImages
            )
        }

        @JvmStatic
        fun get(
            useHtml: Boolean,
            names: Array<String>?,
            images: Array<String>?,
            bots: Array<String>?,
            importants: Array<String>?,
            uris: Array<String>?,
            texts: Array<String>?,
            messageImages: Array<String>?
        ): ArgsNotificationInfoMessaging? {
            return createFromArrays(
                useHtml,
                names,
                images,
                bots,
                importants,
                uris,
                texts,
                messageImages
            )
        }
    }

    var messages: NotificationInfoMessageList? = null

    fun add(
        splitter: String = ",",
        names: String?,
        images: String?,
        bots: String?,
        importants: String?,
        uris: String?,
        texts: String?,
        messageImages: String?
    ) {
        // Builds a temporary instance with this object's useHtml and copies its messages over, so
        // nothing is added below API N or when names is null or empty.
        createFromStrings(
            useHtml,
            splitter,
            names,
            images,
            bots,
            importants,
            uris,
            texts,
            messageImages
        )?.messages?.forEach {
            addMessage(it)
        }
    }

    /**
     * Returns this for chaining; messages is reassigned to what initIfNull returns, given the add
     * step and a factory for a new list.
     */
    fun addMessage(message: NotificationInfoMessage) = apply {
        messages = messages.initIfNull({
            add(message)
        }) { NotificationInfoMessageList() }
    }

    /**
     * time is read on each call, not once per batch.
     */
    fun addMessage(
        person: NotificationInfoPerson,
        text: String? = null,
        time: Long = getCurrentTime(),
        image: String? = null
    ) = apply {
        addMessage(NotificationInfoMessage(useHtml, person, text, time, image))
    }
}
