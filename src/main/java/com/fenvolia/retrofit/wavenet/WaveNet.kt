/*
 * Turns text into speech through the WaveNet client, returning the audio as base64, bytes, a file
 * or live playback, and lists WaveNet voices grouped by language. Every synthesis method goes
 * through synthesizeBase64. That method reads an optional MD5-keyed cache file before the blocking
 * network call and fills it afterwards.
 */
package com.fenvolia.retrofit.wavenet

import android.content.Context
import android.media.MediaPlayer
import app.picker2.toCompletable
import app.picker2.toSingle
import com.fenvolia.common.fromBase64
import com.fenvolia.common.Md5Util
import com.fenvolia.common.getCacheFile
import com.fenvolia.common.playBase64Audio
import com.fenvolia.common.toBase64
import com.fenvolia.common.whenPlaybackComplete
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

class WaveNet(val context: Context, val apiKey: String="blablalba"){
    private val client by lazy { APIWaveNet.client }

    private fun String.toBytesFile(file: File) {
        val bytes = this.fromBase64
        file.writeBytes(bytes)
    }

    /**
     * Keyed by a digest of the voice name, encoding, sample rate and text, so only the same request
     * shares one cache file.
     */
    private fun getCacheFile(synthesize: InputSynthesize) = getCacheFile(context, with(synthesize) {
        // A null sampleRate adds the word null, which keeps it distinct from any explicit rate.
        Md5Util.md5("$voiceName $encoding $sampleRate $text".byteInputStream())
    })

    private fun synthesizeBase64(input: InputSynthesize): Single<String> = toSingle {
        if(input.useCache) {
            val file = getCacheFile(input)
            // An empty cache file counts as a miss, so the audio is fetched again.
            if (file.exists() && file.length() > 0) {
                return@toSingle file.readBytes().toBase64
            }
        }
        // Text that starts with <speak is sent as SSML and anything else as plain text, so only
        // one of the two fields is set.
        val (text, ssml) = if (input.text.startsWith("<speak")) {
            null to input.text
        } else {
            input.text to null
        }
        val voiceName = input.voiceName
        // Derives the request's language code from the voice name, so en-US-Wavenet-A gives en-US.
        val languageCodeFromName = Voice(null, voiceName).languageCodeFromName
        // Blocks the calling thread, and a response without audio fails the Single.
        val audioContent = client.synthesize(apiKey, RequestSynthesize(
            AudioConfig(input.encoding, sampleRateHertz = input.sampleRate),
            Input(text, ssml),
            Voice(languageCodeFromName, voiceName)
        )).blockingGet().audioContent ?: throw RuntimeException("Couldn't get Wavenet Response")
        // The cache is written only after a successful response.
        if(input.useCache) {
            audioContent.toBytesFile(getCacheFile(input))
        }

        audioContent
    }

    fun getVoices(): Single<WaveNetVoiceList> = toSingle {
        // An empty voices array gives an empty list; only a missing array throws.
        client.voices(apiKey).blockingGet().voices?.filter { it.isWaveNet() }?.let { voices ->
            voices.groupBy { voice -> voice.languageCodeFromName
            }.map {
                WaveNetVoiceLanguage(it.key ?: throw RuntimeException("Voice must have language code"), it.value.toTypedArray())
            }
        }?.let {
            WaveNetVoiceList().apply {
                addAll(it)
            }
        } ?: throw RuntimeException("No voices returned from WaveNet")
    }

    fun synthesizeOutLoud(input: InputSynthesize): Completable = toCompletable {
        synthesizeBase64(input).blockingGet().let {base64->
            val mediaPlayer = MediaPlayer()
            mediaPlayer.playBase64Audio(base64)
            // Completes only once playback has finished.
            mediaPlayer.whenPlaybackComplete().blockingGet()
        }
    }

    fun synthesizeToBytes(input: InputSynthesize): Single<ByteArray> = synthesizeBase64(input).map { it.fromBase64 }

    fun synthesizeToFile(input: InputSynthesizeFile): Completable = toCompletable {
        synthesizeBase64(input).blockingGet().let {base64->
            base64.toBytesFile(input.file)
        }
    }

}
