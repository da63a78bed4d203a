/*
 * createTextToSpeech wraps TextToSpeech start-up in an RxJava Single. Each subscription builds a
 * new engine and emits it once onInit reports SUCCESS, or emits an error for any other status. The
 * class's own listener overrides have empty bodies.
 */
package com.fenvolia.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class TextToSpeechProvider extends UtteranceProgressListener implements  TextToSpeech.OnInitListener {

    public static Single<TextToSpeech> createTextToSpeech(final Context context){
        return Single.create(new SingleOnSubscribe<TextToSpeech>() {

            // Kept as a field rather than a local so the init listener, which is created inside
            // the constructor call, can refer to the engine.
            private TextToSpeech tts;

            @Override
            public void subscribe(final SingleEmitter<TextToSpeech> emitter) throws Exception {
                tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {

                        // Any status other than SUCCESS, such as ERROR, fails the Single instead
                        // of emitting the engine.
                        if (status != TextToSpeech.SUCCESS) {
                            emitter.onError(new RuntimeException("Couldn't initialize TTS"));
                            return;
                        }

                        emitter.onSuccess(tts);

                    }
                });
            }
        });
    }

    @Override
    public void onInit(int status) {

    }

    @Override
    public void onStart(String utteranceId) {

    }

    @Override
    public void onDone(String utteranceId) {
    }

    @Override
    public void onError(String utteranceId) {

    }
}
