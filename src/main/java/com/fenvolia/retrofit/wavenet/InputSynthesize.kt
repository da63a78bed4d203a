package com.fenvolia.retrofit.wavenet

open class InputSynthesize(val text: String, val voice: SythesizeVoiceBase, val useCache: Boolean = false, val encoding: AudioEncoding = AudioEncoding.MP3, val sampleRate: Int? = null) {
    val voiceName: String
        get() = when (voice) {
            is SythesizeVoice -> voice.voice.name
            is SythesizeVoiceName -> voice.name
        } ?: throw RuntimeException("Voice name must be provided to synthesize")

    /**
     * Combines the text and the voice name only; the cache file name also covers encoding and
     * sample rate.
     */
    override fun hashCode(): Int {
        return text.hashCode() xor voiceName.hashCode()
    }
}
