/*
 * Drives the speech SDK's recognizer in two modes. One is a headless SpeechRecognizer that is
 * created once and reused by startRecognize. The other is a RecognizerDialog that each
 * startRecognizeWithDialog call builds anew. Each mode has a plain variant and a
 * recognize-and-translate variant. The translate variants add translation parameters and split
 * each result into source text and translation with JsonParser.parseTextRecogAndTranslate. Plain
 * variants merge partial results through getRecResult into mIatResults, which is cleared after the
 * last result or an error so the next session starts empty. languageParams and recStartTime belong
 * to whichever session started last. After a plain dialog result, the text goes on to
 * MscPublicCloudImp for translation.
 */
package com.iflytek.itma.android.msc.imsc.publiccloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.Constants;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.RecognizerAndTranslateCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerDialogCallback;
import com.iflytek.itma.android.net.NetConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerEngine {
    public static final int REC_STATE_RESULT = 0x1;
    public static final int REC_STATE_BEGIN = 0x02;
    public static final int REC_STATE_END = 0x3;
    public static final int REC_STATE_ERROR = 0x4;
    public static final int REC_STATE_VOLUME_CHANGE = 0x5;

    private Context mContext;
    private RecognizerDialog recognizerDialog;
    private SpeechRecognizer speechRecognizer;
    private RecognizerCallBack mRecognizerCallBack;
    private RecognizerAndTranslateCallBack mRecognizerAndTranslateCallBack;
    /**
     * A LinkedHashMap keeps the order in which each sn key first arrived, so the concatenation in
     * getRecResult follows that order. Putting an existing key replaces its text without moving
     * it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this engine, so
     * construction must happen on a thread that has a Looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Set when each session starts, even one that fails to start. Read only to log how many
     * milliseconds passed before the final result.
     */
    private long recStartTime;
    /**
     * Source language of the current session. It is reported back with results and, in the
     * translate variants, sent as orilang.
     */
    private String languageParams;
    private RecognizerDialogCallback mRecognizerDialogCallback;

    public RecognizerEngine(Context context) {
        mContext = context;
        // This recognizer is used by every headless session until onDestroy destroys it, and it is
        // never recreated.
        speechRecognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
    }


    /**
     * Shared by the recognizer and by every dialog. It only logs the init code.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("onInit", "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * Used by the plain dialog path. Every onResult call adds its fragment through getRecResult,
     * so on isLast resultString holds the whole utterance.
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String resultString = getRecResult(results);
            if (isLast) {
                LogUtils.i("MSC trail | recognize result [" + resultString + "], cost " + (System.currentTimeMillis() - recStartTime) + "ms");
                // Without a callback the text is dropped. The map is still cleared so that the
                // fragments do not leak into the next session.
                if (mRecognizerDialogCallback == null) {
                    LogUtils.e("mRecognizerDialogCallback can not be null");
                    mIatResults.clear();
                } else {
                    mRecognizerDialogCallback.onRecognizerResult(languageParams, resultString);
                    // The dialog callback supplies the target language. It is then registered as
                    // the translation receiver before doTranslate runs, so it is already in place
                    // when the translation result is delivered.
                    String toParams = mRecognizerDialogCallback.getTranslateTargetLanguage();
                    MscPublicCloudImp.getInstance().setOnTranslateResult(mRecognizerDialogCallback);
                    MscPublicCloudImp.getInstance().
                            doTranslate(languageParams, toParams, resultString);
                    mIatResults.clear();
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.i(error);
            // Every SDK error code is reported as REC_SILENCE_TIMEOUT_ERROR with the SDK code
            // attached. The dialog is closed after the callback.
            mIatResults.clear();
            if (mRecognizerDialogCallback != null) {
                mRecognizerDialogCallback.onTranslateErrorResult(MscError.REC_SILENCE_TIMEOUT_ERROR.setRetCode(error.getErrorCode()));
            }
            recognizerDialog.dismiss();
        }
    };


    /**
     * Listener for the plain headless path. Each event is forwarded only when mRecognizerCallBack
     * has been set.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            if (mRecognizerCallBack != null) {
                // The volume is halved with integer division. For example, 30 becomes 15 and 31
                // also becomes 15.
                mRecognizerCallBack.onVolumeChanged(volume / 2);
            }

        }

        @Override
        public void onBeginOfSpeech() {
            if (mRecognizerCallBack != null) {
                mRecognizerCallBack.onBeginOfSpeech();
            }
            LogUtils.i("recognizerListener     开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            if (mRecognizerCallBack != null) {
                // Every error is reported as REC_SILENCE_TIMEOUT_ERROR with the SDK code as its
                // ret code. The collected fragments are then discarded.
                mRecognizerCallBack.onError(MscError.REC_SILENCE_TIMEOUT_ERROR.setRetCode(error.getErrorCode()));
            }
            mIatResults.clear();
            LogUtils.i("recognizerListener     识别错误 , %s" + error);
        }

        @Override
        public void onEndOfSpeech() {
            if (mRecognizerCallBack != null) {
                mRecognizerCallBack.onEndOfSpeech();
            }
            LogUtils.i("recognizerListener     结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String resultString = getRecResult(results);
            if (isLast) {
                LogUtils.i("MSC trail | recognize result [" + resultString + "], cost " + (System.currentTimeMillis() - recStartTime) + "ms");
                // Only the final result reaches the callback, carrying the merged text and the
                // session's source language. Partial results just build up in mIatResults.
                if (mRecognizerCallBack != null) {
                    mRecognizerCallBack.onResult(languageParams, resultString);
                }
                mIatResults.clear();
                LogUtils.i("recognizerListener     识别结果 =" + resultString);
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    public void setRecognizerListener(RecognizerCallBack recognizerCallBack) {
        this.mRecognizerCallBack = recognizerCallBack;
    }

    public void setRecognizerAndTranslateListener(RecognizerAndTranslateCallBack recognizerCallBack) {
        this.mRecognizerAndTranslateCallBack = recognizerCallBack;
    }

    /**
     * Shared defaults that every dialog session gets before setRecParams adds its
     * language-specific values.
     */
    private void setRecDefParams() {
        recognizerDialog.setParameter("params", null);
        recognizerDialog.setParameter("domain", "iat"); // 应用领域
        recognizerDialog.setParameter("vad_bos", "4000"); // 检测头点
        recognizerDialog.setParameter("vad_eos", "2000"); // 检测尾点
        recognizerDialog.setParameter("timeout", "10000"); // 超时时间
        recognizerDialog.setParameter("asr_ptt", "1"); // 是否添加标点符：0：不加，1：添加
        recognizerDialog.setParameter("result_type", "json");
    }

    /**
     * recParams must not be null, because a switch on a null String throws NullPointerException. A
     * code other than cn, en or ug matches no case, so only the defaults apply and no language,
     * accent or server_url is set. recognizerDialog must already exist.
     */
    public void setRecParams(String recParams) {
        setRecDefParams();
        switch (recParams) {
            case "cn":
                recognizerDialog.setParameter("language", "zh_cn");
                recognizerDialog.setParameter("accent", "mandarin");
                recognizerDialog.setParameter("server_url", NetConfig.RECOGNIZE_URL1);
                break;
            case "en":
                recognizerDialog.setParameter("language", "en_us");
                recognizerDialog.setParameter("accent", "american");
                recognizerDialog.setParameter("domain", "iat");
                recognizerDialog.setParameter("server_url", NetConfig.RECOGNIZE_URL1);
                break;

            case "ug":
                // The "ug" case reads the dialect from the "config" preferences, defaulting to
                // CENTRAL_DIALECT, and always ends with language zh_cn and accent uyghur.
                int dialect = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("recognize_dialect", Constants.CENTRAL_DIALECT);
                if (dialect == Constants.CENTRAL_DIALECT) {
                    recognizerDialog.setParameter("server_url", "http://uyghur.openspeech.cn/msp.do");
                } else if (dialect == Constants.HETIAN_DIALECT) {
                    recognizerDialog.setParameter("server_url", "http://uyghur.openspeech.cn/msp.do");
                } else {
                    recognizerDialog.setParameter("server_url", "http://uyghur.openspeech.cn/msp.do");
                }
                recognizerDialog.setParameter("language", "zh_cn");
                recognizerDialog.setParameter("accent", "uyghur");
                break;
        }
    }

    /**
     * Applies the same defaults to the headless recognizer that setRecDefParams applies to the
     * dialog.
     */
    private void setspeechRecDefParams() {
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("domain", "iat"); // 应用领域
        speechRecognizer.setParameter("vad_bos", "4000"); // 检测头点
        speechRecognizer.setParameter("vad_eos", "2000"); // 检测尾点
        speechRecognizer.setParameter("timeout", "10000"); // 超时时间
        speechRecognizer.setParameter("asr_ptt", "1"); // 是否添加标点符：0：不加，1：添加
        speechRecognizer.setParameter("result_type", "json");
    }

    /**
     * Does for the headless recognizer what setRecParams does for the dialog, with the same rules
     * for null and for unknown codes.
     */
    public void setspeechRecParams(String recParams) {
        setspeechRecDefParams();
        switch (recParams) {
            case "cn":
                speechRecognizer.setParameter("language", "zh_cn");
                speechRecognizer.setParameter("accent", "mandarin");
                speechRecognizer.setParameter("server_url", NetConfig.RECOGNIZE_URL1);
                break;
            case "en":
                speechRecognizer.setParameter("language", "en_us");
                speechRecognizer.setParameter("accent", "american");
                speechRecognizer.setParameter("domain", "iat");
                speechRecognizer.setParameter("server_url", NetConfig.RECOGNIZE_URL1);
                break;

            case "ug":
                // The dialect preference is read again on each call, so a change applies from the
                // next session on.
                int dialect = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("recognize_dialect", Constants.CENTRAL_DIALECT);
                if (dialect == Constants.CENTRAL_DIALECT) {
                    speechRecognizer.setParameter("server_url", "http://uyghur.openspeech.cn/msp.do");
                } else if (dialect == Constants.HETIAN_DIALECT) {
                    speechRecognizer.setParameter("server_url", "http://uyghur.openspeech.cn/msp.do");
                } else {
                    speechRecognizer.setParameter("server_url", "http://uyghur.openspeech.cn/msp.do");
                }
                speechRecognizer.setParameter("language", "zh_cn");
                speechRecognizer.setParameter("accent", "uyghur");
                break;
        }


    }

    /**
     * Adds the keys that make the recognizer return a translation with the text. It is called
     * after setspeechRecParams, so these values come on top of the language settings.
     */
    private void initTextUnderstander(String from, String to) {
        speechRecognizer.setParameter("sch", "1");
        speechRecognizer.setParameter("addcap", "translate");
        speechRecognizer.setParameter("cua", "0");
        speechRecognizer.setParameter("orilang", from);
        speechRecognizer.setParameter("translang", to);
    }

    /**
     * Builds a fresh dialog from the given context on each call, so the context must be one that
     * can show a dialog. The listener and parameters are set before show, and the start time is
     * marked after it.
     */
    public void startRecognizeWithDialog(Context context, String language, RecognizerDialogCallback dialogCallback) {
        this.languageParams = language;
        this.mRecognizerDialogCallback = dialogCallback;
        recognizerDialog = new RecognizerDialog(context, mInitListener);
        recognizerDialog.setListener(recognizerDialogListener);
        setRecParams(language);
        recognizerDialog.show();
        recStartTime = System.currentTimeMillis();
        LogUtils.i("MSC trail | start recognize, mark start time stamp");
    }

    /**
     * The translate variant installs its own listener instead of recognizerDialogListener, and it
     * passes results straight to the callback without calling the translation engine.
     */
    public void startRecognizeWithDialog(Context context, String fromLanguage, final String tolanguage, final RecognizerDialogCallback recorderCallback) {
        this.languageParams = fromLanguage;
        this.mRecognizerDialogCallback = recorderCallback;
        recognizerDialog = new RecognizerDialog(context, mInitListener);
        // 为听写对话框设置回调接口
        recognizerDialog.setListener(new RecognizerDialogListener() {
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Only the final result is parsed, without mIatResults, so that result must hold
                // the whole text. In the returned array, index 0 is used as the recognized text
                // and index 1 as the translation.
                if (isLast) {
                    String[] s = null;
                    try {
                        s = JsonParser.parseTextRecogAndTranslate(recognizerResult.getResultString());
                        String str1 = null, str2 = null;
                        if (s != null) {
                            for (int i = 0; i < s.length; i++) {
                                str1 = s[0];
                                str2 = s[1];
                            }
                        }
                        LogUtils.i("MSC trail | recognize result [" + str1 + "], cost " + (System.currentTimeMillis() - recStartTime) + "ms");
                        // An empty recognized text closes the dialog, and no callback is called.
                        if (TextUtils.isEmpty(str1)) {
                            recognizerDialog.dismiss();
                        } else {
                            mRecognizerDialogCallback.onRecognizerResult(languageParams, str1);

                            mRecognizerDialogCallback.onTranslateSucsessResult(languageParams, tolanguage, str1, str2);
                            mIatResults.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onError(SpeechError speechError) {
                // Error mapping: 10118 gives REC_SILENCE_TIMEOUT_ERROR, 10204 or 10205 gives
                // REC_SESSION_BEGIN_ERROR, and any other code gives REC_AUDIO_WRITE_ERROR. The SDK
                // code is attached in every case.
                if (speechError.getErrorCode() == 10118) {
                    mRecognizerDialogCallback.onTranslateErrorResult(MscError.REC_SILENCE_TIMEOUT_ERROR.setRetCode(speechError.getErrorCode()));
                } else if (speechError.getErrorCode() == 10204 || speechError.getErrorCode() == 10205) {
                    mRecognizerDialogCallback.onTranslateErrorResult(MscError.REC_SESSION_BEGIN_ERROR.setRetCode(speechError.getErrorCode()));
                } else {
                    mRecognizerDialogCallback.onTranslateErrorResult(MscError.REC_AUDIO_WRITE_ERROR.setRetCode(speechError.getErrorCode()));
                }
                recognizerDialog.dismiss();
                LogUtils.e(speechError);
            }
        });
        // The language settings come first and the translation keys are added on top. orilang
        // comes from languageParams, which was just set to fromLanguage.
        setRecParams(fromLanguage);
        recognizerDialog.setParameter("sch", "1");
        recognizerDialog.setParameter("addcap", "translate");
        recognizerDialog.setParameter("cua", "0");
        recognizerDialog.setParameter("orilang", languageParams);
        recognizerDialog.setParameter("translang", tolanguage);
        // 显示听写对话框
        recognizerDialog.show();
        recStartTime = System.currentTimeMillis();
        LogUtils.i("MSC trail | start recognize, mark start time stamp");
    }


    /**
     * Does not set a callback. Results go to whatever setRecognizerListener last stored.
     */
    public void startRecognize(String language) {
        this.languageParams = language;
        setspeechRecParams(language);
        int ret = speechRecognizer.startListening(recognizerListener);
        // A non-zero ret means the SDK did not start. That code is reported as
        // REC_SESSION_BEGIN_ERROR, and no listener event follows for this attempt.
        if (ret != 0) {
            LogUtils.e("ret =" + ret);
            if (mRecognizerCallBack != null) {
                mRecognizerCallBack.onError(MscError.REC_SESSION_BEGIN_ERROR.setRetCode(ret));
            }
        } else {
            LogUtils.d("ret =" + ret);
        }
        recStartTime = System.currentTimeMillis();
        LogUtils.i("MSC trail | start recognize, mark start time stamp");
    }

    public void startRecognize(String fromLanguage, final String tolanguage, final RecognizerAndTranslateCallBack recognizerAndTranslateCallBack) {
        this.mRecognizerAndTranslateCallBack = recognizerAndTranslateCallBack;
        languageParams = fromLanguage;
        setspeechRecParams(languageParams);
        initTextUnderstander(languageParams, tolanguage);
        // The anonymous listener captures the callback passed in, so a later
        // setRecognizerAndTranslateListener call does not redirect this session.
        int ret = speechRecognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] bytes) {
                if (recognizerAndTranslateCallBack != null) {
                    recognizerAndTranslateCallBack.onVolumeChanged(volume / 2);
                }
            }

            public void onVolumeChanged(int i) {
                if (recognizerAndTranslateCallBack != null) {
                    recognizerAndTranslateCallBack.onVolumeChanged(i / 2);
                }
            }

            @Override
            public void onBeginOfSpeech() {
                if (recognizerAndTranslateCallBack != null) {
                    recognizerAndTranslateCallBack.onBeginOfSpeech();
                }
                LogUtils.i("recognizerListener     开始说话");
            }

            @Override
            public void onError(SpeechError error) {
                if (recognizerAndTranslateCallBack != null) {
                    // 10118 maps to REC_SILENCE_TIMEOUT_ERROR, and every other code maps to
                    // REC_SESSION_BEGIN_ERROR. Unlike the plain path, mIatResults is not cleared
                    // here.
                    if (10118 == error.getErrorCode()) {
                        recognizerAndTranslateCallBack.onError(MscError.REC_SILENCE_TIMEOUT_ERROR.setRetCode(error.getErrorCode()));
                    } else {
                        recognizerAndTranslateCallBack.onError(MscError.REC_SESSION_BEGIN_ERROR.setRetCode(error.getErrorCode()));
                    }
                }
                LogUtils.i("recognizerListener     识别错误 , %s" + error);

            }

            @Override
            public void onEndOfSpeech() {
                if (recognizerAndTranslateCallBack != null) {
                    recognizerAndTranslateCallBack.onEndOfSpeech();
                }
                LogUtils.i("recognizerListener     结束说话");
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {

                try {
                    // Every partial result is parsed, but only the last one is acted on. Each
                    // result is parsed alone, so the final one must carry the full text.
                    String[] s = JsonParser.parseTextRecogAndTranslate(results.getResultString());
                    String s1 = null, s2 = null;
                    if (s != null) {
                        for (int i = 0; i < s.length; i++) {
                            s1 = s[0];
                            s2 = s[1];
                        }
                    }
                    if (isLast) {
                        LogUtils.i("MSC trail | recognize result [" + s1 + "], cost " + (System.currentTimeMillis() - recStartTime) + "ms");
                        // An empty recognized text is reported as REC_SILENCE_TIMEOUT_ERROR with
                        // ret code -1 instead of as a result.
                        if (TextUtils.isEmpty(s1)) {
                            recognizerAndTranslateCallBack.onError(MscError.REC_SILENCE_TIMEOUT_ERROR.setRetCode(-1));
                        } else if (recognizerAndTranslateCallBack != null) {
                            recognizerAndTranslateCallBack.onTranslateResult(languageParams, s1, tolanguage, s2);
                        }
                        mIatResults.clear();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }

        });

        if (ret != 0) {
            LogUtils.e("ret =" + ret);
            if (recognizerAndTranslateCallBack != null) {
                recognizerAndTranslateCallBack.onError(MscError.REC_SESSION_BEGIN_ERROR.setRetCode(ret));
            }
        } else {
            LogUtils.d("ret =" + ret);
        }

        // The start time is marked even when the start failed.
        recStartTime = System.currentTimeMillis();
        LogUtils.i("MSC trail | start recognize, mark start time stamp");
    }

    public boolean isRecognizing() {
        // Reads the listening state of speechRecognizer only. The dialog is not checked.
        return speechRecognizer.isListening();
    }

    /**
     * Each step is guarded. With no active session and no visible dialog, the call does nothing.
     */
    public void completeRecDismissDialog() {
        if (speechRecognizer != null && speechRecognizer.isListening()) {
            speechRecognizer.stopListening();
        }
        if (recognizerDialog != null && recognizerDialog.isShowing()) {
            recognizerDialog.dismiss();
        }
    }

    /**
     * Like completeRecDismissDialog, but the session is cancelled, so no result follows.
     */
    public void cancelRecDismissDialog() {
        // The cancel runs unconditionally. completeRecDismissDialog is then reused to close any
        // dialog that is showing.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
        completeRecDismissDialog();
    }

    /**
     * 转换识别的结果
     */
    private String getRecResult(RecognizerResult results) {
        // parseIatResult gives the text of this fragment, and the JSON field sn keys it. If the
        // JSON fails to parse, sn stays null and the fragment is stored under the null key, which
        // LinkedHashMap allows. Fragments that lack sn share the single key that optString
        // returns.
        String result = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, result);
        // All stored fragments are joined in key order. For example, sn 1 "Hello" and sn 2 "
        // world" give "Hello world", and a later sn 1 "Hi" gives "Hi world".
        StringBuffer resultBuffer = new StringBuffer();
        Iterator<String> it = mIatResults.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }

    /**
     * Cancels any session and then releases the recognizer. After this, every headless call would
     * use a destroyed recognizer, because it is never rebuilt.
     */
    public void onDestroy() {
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }
}
