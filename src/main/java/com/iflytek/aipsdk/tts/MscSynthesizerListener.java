package com.iflytek.aipsdk.tts;

import com.iflytek.aipsdk.util.SpeechError;

import java.util.ArrayList;

/** What a synthesis session (MscSynthesizer) reports: audio chunks with the text range they cover, and its end. */
public interface MscSynthesizerListener {
    void onBufferProgress(ArrayList<byte[]> datas, int percent, int beginPos, int endPos, String spellInfo, String localPath);

    void onBufferCompleted(String localPath, int code);

    void onCompleted(SpeechError error);

    void onPreError(int errorCode);
}
