/*
 * Callbacks a recognition session reports to its caller: input volume with its audio, start and
 * end of speech, results flagged as last, errors, events and wake-up.
 */
package com.iflytek.aipsdk.asr;

import android.os.Bundle;

import com.iflytek.aipsdk.util.SpeechError;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onWakeUp(String result, int errorCode);
}
