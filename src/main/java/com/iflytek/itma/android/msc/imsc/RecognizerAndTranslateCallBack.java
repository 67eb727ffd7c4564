/*
 * Receives a combined recognize-then-translate session: speech start and end, volume changes, the
 * source and translated text with both languages, or an MscError.
 */
package com.iflytek.itma.android.msc.imsc;

public interface RecognizerAndTranslateCallBack {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onVolumeChanged(int i);

    void onTranslateResult(String edit_source_text, String sourcesLanguage, String translateSuccessResult, String mTargetLaguage);

    void onError(MscError mscError);
}
