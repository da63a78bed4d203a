/*
 * Holds one voice and derives its language, country, locale and display text from its name.
 */
package com.fenvolia.retrofit.wavenet

import androidx.annotation.Keep
import com.fenvolia.common.removeAll
import com.fenvolia.common.removeFirstOccurrence
import java.util.Locale

@Keep
class Voice constructor(
    val languageCode: String?,
    val name: String? = null,
    val ssmlGender: SsmlVoiceGender? = null
) {
    /**
     * For a name like en-US-Wavenet-A, joins the first two hyphen-separated parts into en-US, so
     * the name needs at least one hyphen.
     */
    val languageCodeFromName: String?
        get() = name?.split("-")?.let { "${it[0]}-${it[1]}" }


    val localeLanguage
        get() = languageCodeFromName?.split("-")?.let { "${it[0]}"}

    val localeCountry
        get() = languageCodeFromName?.split("-")?.let { "${it[1]}"}

    val locale
        get() = Locale(localeLanguage,localeCountry)

    /**
     * A null name yields the text null, because toString runs on the nullable result.
     */
    val variant
        get() = name?.removeFirstOccurrence(languageCodeFromName)?.removeAll("-Wavenet-").toString()

    fun isWaveNet() = name?.contains("Wavenet") ?: false

    override fun toString(): String {
        return "${locale.displayName} ${variant} (${ssmlGender})"
    }
}
