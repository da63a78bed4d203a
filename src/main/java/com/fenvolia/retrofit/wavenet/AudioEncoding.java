/*
 * Lists the audio encodings, kept by @Keep from code shrinking.
 */
package com.fenvolia.retrofit.wavenet;

import androidx.annotation.Keep;

@Keep
public enum AudioEncoding {
    LINEAR16, MP3, OGG_OPUS
}
