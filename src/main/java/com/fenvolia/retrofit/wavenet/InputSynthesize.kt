package com.fenvolia.retrofit.wavenet

open class InputSynthesize(val text: String, val voice: SythesizeVoiceBase, val useCache: Boolean = false, val encoding: AudioEncoding = AudioEncoding.MP3, val sampleRate: Int? = null) {
    val voiceName: String
        get() = when (voice) {
            is SythesizeVoice -> voice.voice.name
            is SythesizeVoiceName -> voice.name
        } ?: throw RuntimeException("Voice name must be provided to synthesize")

    /**
     * Used as the cache file name, so equal text and voice name share one file even if encoding or
     * sample rate differ.
     */
    override fun hashCode(): Int {
        return text.hashCode() xor voiceName.hashCode()
    }
}
