/*
 * Holds one chat message and lazily turns it into a platform MessagingStyle message through its
 * person, attaching any image as a local data URI.
 */
package com.fenvolia.common8

import android.os.Build
import androidx.annotation.Keep
import com.fenvolia.common.App.getAppContext
import com.fenvolia.common.getCurrentTime
import com.fenvolia.common.web.ImageManager

@Keep
class NotificationInfoMessage @JvmOverloads constructor(
    var useHtml: Boolean = false,
    val person: NotificationInfoPerson = NotificationInfoPerson(useHtml),
    val text: String? = null,
    val time: Long = getCurrentTime(),
    val image: String? = null
) {
    /**
     * Transient keeps the lazy delegate out of serialization.
     */
    @delegate:Transient
    val message by lazy {
        if (ApiLevel.isApiBelow(Build.VERSION_CODES.N)) return@lazy null
        // An image-only message gets empty text; with neither text nor image, building throws.
        val text = if (!image.isNullOrEmpty()) (text ?: "") else text
        if (text == null && image == null) throw CommonException("Message must have either text or image")
        person.getMessage(text, time)?.apply {
            image?.let {
                setData("image/*", ImageManager.getImageLocalDataUri(getAppContext(), it))
            }
        }
    }

}
