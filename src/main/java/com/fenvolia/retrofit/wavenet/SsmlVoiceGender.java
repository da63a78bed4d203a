/*
 * Lists SSML voice gender values, kept by @Keep from code shrinking.
 */
package com.fenvolia.retrofit.wavenet;

import androidx.annotation.Keep;

@Keep
public enum SsmlVoiceGender {
    SSML_VOICE_GENDER_UNSPECIFIED, MALE, FEMALE, NEUTRAL;
}
