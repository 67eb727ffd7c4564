/*
 * Callbacks a speaking session reports to its caller; SpeechSynthesizerImpl posts speak begin,
 * buffer and speak progress, buffer completion, completion and pre-errors on the main thread.
 */
package com.iflytek.aipsdk.tts;

import android.os.Bundle;

import com.iflytek.aipsdk.util.SpeechError;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onBufferCompleted(String path, int code);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onPreError(int errorCode);
}
