/*
 * Receives a recognition-only session: speech start and end, volume changes, the recognized text
 * with its source language, or an MscError.
 */
package com.iflytek.itma.android.msc.imsc;

public interface RecognizerCallBack {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    /**
     * 将识别结果回调出去
     * @param result
     * @param sourcesLanguage
     */
    void onResult(String result, String sourcesLanguage);

    void onVolumeChanged(int i);

    void onError(MscError mscError);
}
