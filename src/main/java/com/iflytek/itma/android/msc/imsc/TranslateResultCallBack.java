/*
 * Reports one translation outcome: success with the source and result text and both languages,
 * failure with an MscError, or cancellation.
 */
package com.iflytek.itma.android.msc.imsc;

public interface TranslateResultCallBack{
    void onTranslateSucsessResult(String src, String sourcesLanguage, String dst, String targetLanguage);

    void onTranslateErrorResult(MscError mscError);

    void onTranslateCancel();

}
