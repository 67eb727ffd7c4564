/*
 * Contract for an engine that records speech, recognizes it, translates text and speaks text
 * aloud. Result callbacks are registered through setters or passed directly to some start methods.
 * cancelAll, the two stop methods and unInitSCY end work in progress or release the engine.
 */
package com.iflytek.itma.android.msc.imsc;

import android.content.Context;
import android.widget.ImageView;

public interface IMscEngine {

    /**
     * 移除录音+识别+翻译+播放
     */
    void cancelAll();

    /**
     * 初始化引擎
     *
     * @param context
     */
    void initEngine(Context context);

    /**
     *  翻译引擎
     * @param sourceText
     * @param sourcesLanguage
     * @param targetLanguage
     */
    void doTranslate(String sourceText, String sourcesLanguage, String targetLanguage);

    /**
     * 录音是否正在运行
     *
     * @return
     */
    boolean isRunning();

    /**
     * 未使用service设置mTranslateListener
     *
     * @param mTranslateListener
     */
    void setOnTranslateResult(TranslateResultCallBack mTranslateListener);

    /**
     * Playback events go to PlayingCallBack: onStart, onStop with an MscError, and volume changes.
     */
    void setOnTtsListener(PlayingCallBack listener);

    /**
     * 设置识别结果的监听接口
     *
     * @param mResultListener
     */
    void setRecognizeListener(RecognizerCallBack mResultListener);

    /**
     * 开始识别，识别中文，无对话框
     *
     * @param targetLanguage
     */
    @Deprecated
    void startRecognize(String targetLanguage);

    /**
     * 识别并翻译，无对话框
     */
    void startRecognizeAndTranslate(String src_text, String sourceLanguage, RecognizerAndTranslateCallBack mResultListener);


    /**
     * Dialog variant of plain recognition. The callback also receives translation results, because
     * RecognizerDialogCallback extends TranslateResultCallBack.
     */
    @Deprecated
    void startRecognizeWithDialog(Context context, String targetLanguage, RecognizerDialogCallback recognizerDialogCallBack);

    /**
     * Recognizes and translates in one call, reporting both stages to the same dialog callback.
     */
    void startRecognizeAndTranslateWithDialog(Context context, String src_text, String sourceLanguage, RecognizerDialogCallback mResultListener);

    void startTts(String text, String language);

    void startTtsWithImage(String text, String language, ImageView imageView, int id);

    /**
     * Registers the combined callback without starting a session, unlike
     * startRecognizeAndTranslate, which takes its callback per call.
     */
    void setRecognizeAndTranslateListener(RecognizerAndTranslateCallBack callback);

    /**
     * These take no arguments, so they act on whatever recognition or playback session is current.
     */
    void stopRecongnize();
    void stopTts();
    void unInitSCY();

}
