/*
 * Extends TranslateResultCallBack, so a single implementer receives the recognized text, the
 * cancel and stop button events, and translation success, error or cancellation.
 */
package com.iflytek.itma.android.msc.imsc;

/**
 * 包含翻译的对话框回调接口
 */
public interface RecognizerDialogCallback extends TranslateResultCallBack {

    /**
     * 识别结果
     *
     * @param result
     */
    void onRecognizerResult(String result, String sourceLanguage);

    /**
     * 点击取消
     */
    void onClickCancelRecord();

    /**
     * 点击停止录音
     */
    void onClickStopRecord();

    /**
     * Lets the caller supply the target language string when it is asked for.
     */
    String getTranslateTargetLanguage();

}
