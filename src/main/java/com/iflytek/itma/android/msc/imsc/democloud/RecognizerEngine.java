/*
 * Drives a single SpeechRecognizer, created by init and reached through a lazily built singleton,
 * in three modes: plain dictation, recognition with translation, and recognition with translation
 * behind a recorder dialog. Each start method first writes a comma-separated parameter string,
 * built by setParams or setTransParams and suffixed by setExtraParams, and then calls
 * startListening with a listener. That listener forwards halved volume, maps SDK error codes to
 * MscError values and buffers partial results until the last one arrives. The two translating
 * modes share the isStartListener flag to ignore a second start while a session is pending. init
 * must run first, because every start path uses the recognizer it creates, and setTransParams uses
 * the context it stores.
 */
package com.iflytek.itma.android.msc.imsc.democloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.asr.RecognizerResult;
import com.iflytek.aipsdk.asr.SpeechRecognizer;
import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.session.SessionHelper;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.RecognizerAndTranslateCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerDialogCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, reached through getInstance; the private constructor leaves the holder
 * class as its sole creator.
 */
public class RecognizerEngine {

    /**
     * Stored by init and used only by setTransParams to locate the VAD resource file.
     */
    private Context mContext;
    /**
     * Null until init runs; the start, parameter, isRecognizing and onDestroy methods use it
     * without a null check.
     */
    private SpeechRecognizer speechRecognizer;
    /**
     * Receives plain-dictation events from recognizerListener, and also the start failures of
     * startRecognize(from, to, ...) and startRecognizeWithDialog.
     */
    private RecognizerCallBack mRecognizerCallBack;
    /**
     * Timestamp each start path records right after startListening returns; the final-result log
     * subtracts it from the current time to report the session cost in milliseconds.
     */
    private long recStartTime;
    /**
     * Guard of the two translating start paths. It is set when a session starts so that a repeated
     * call is ignored, and it is cleared by their listeners on error or result, or when
     * startListening fails. The plain startRecognize(String) neither reads nor writes it.
     */
    private boolean isStartListener = false;
    private RecognizerDialogCallback mRecognizerDialogCallback;
    private RecognizerDialog recognizerDialog;
    /**
     * Kept together with the context it was built from, so that startRecognizeWithDialog can
     * compare the two and decide whether to rebuild it.
     */
    private SCYRecorderDialog scyRecorderDialog;
    private Context scyRecorderDialogContext;
    private String URL = "asr.example:80";
    /**
     * Both go into the parameter strings of setTransParams: iat is appended raw after
     * scenes_params, and eosTime becomes the eos value in extend_params and again after vad_res
     * when a VAD resource exists.
     */
    private String iat = "10";
    private String eosTime = "30000";

    private String languageParams;
    private String tolanguage;

    /**
     * Set only by startRecognize(from, to, ...); the dialog path's volume and speech-boundary
     * events also go to whatever this field last held.
     */
    private RecognizerAndTranslateCallBack recognizerAndTranslateCallBack;

    /**
     * Partial dictation texts keyed by the sn field of each result. Insertion order keeps the
     * concatenation in arrival order, and a repeated sn replaces its earlier text in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    public static final int UPLOAD_LENGTH = 6;
    /**
     * initSession is called on it before startListening in both startRecognize methods.
     */
    SessionHelper sessionHelper = new SessionHelper();
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only logs the init code; no start method waits for it or checks it.
            Log.d("onInit", "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * Shared listener of startRecognize(String); it reports to mRecognizerCallBack and drops every
     * event while that callback is null.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            if (mRecognizerCallBack != null) {
                // Volume is halved by integer division before it reaches the callback, so 31
                // becomes 15.
                mRecognizerCallBack.onVolumeChanged(volume / 2);
            }
        }

        public void onVolumeChanged(int i) {
            if (mRecognizerCallBack != null) {
                mRecognizerCallBack.onVolumeChanged(i / 2);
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
                // Code 10118 is reported as REC_SILENCE_TIMEOUT_ERROR and every other code as
                // REC_SESSION_BEGIN_ERROR, with the SDK code kept through setRetCode.
                if (10118 == error.getErrorCode()) {
                    mRecognizerCallBack.onError(MscError.REC_SILENCE_TIMEOUT_ERROR.setRetCode(error.getErrorCode()));
                } else {
                    mRecognizerCallBack.onError(MscError.REC_SESSION_BEGIN_ERROR.setRetCode(error.getErrorCode()));
                }
            }
            LogUtils.i("recognizerListener     识别错误 , %s" + error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onEndOfSpeech() {
            if (mRecognizerCallBack != null) {
                mRecognizerCallBack.onEndOfSpeech();
            }
            LogUtils.i("recognizerListener     结束说话");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            LogUtils.d(recognizerResult);
            // Every result, partial or last, is merged into mIatResults; only the last one is
            // delivered, as the full concatenated text.
            String resultString = getRecResult(recognizerResult);
            if (isLast) {
                LogUtils.i("MSC trail | recognize result [" + resultString + "], cost "
                        + (System.currentTimeMillis() - recStartTime) + "ms");
                if (mRecognizerCallBack != null) {
                    mRecognizerCallBack.onResult(languageParams, resultString);
                }
                // Clearing here gives the next session an empty map; otherwise texts from this
                // session would be mixed into the next one.
                mIatResults.clear();
                LogUtils.i("recognizerListener     识别结果 =" + resultString);
            }

        }

        @Override
        public void onWakeUp(String wa, int i) {
        }
    };

    private RecognizerEngine() {
    }

    /**
     * Replaces the callback of the plain path; passing null silences its events.
     */
    public void setRecognizerListener(RecognizerCallBack recognizerCallBack) {
        mRecognizerCallBack = recognizerCallBack;
    }

    /**
     * Builds the plain-dictation parameters. The language picks only the type field (ug gives 2,
     * cn gives 1, en gives 3), while lang stays zh_cn. Any other code leaves param empty, so only
     * the setExtraParams suffix is set, and a null language throws NullPointerException from the
     * string switch. For example, "en" ends in
     * type=3,uid=660Y5r,xiaoyi_sn:demo_user,busid:busid_demo_user.
     */
    public void setParams(String language) {
        // Clears the previous value before the new string is set.
        speechRecognizer.setParameter("param", null);
        String param = "";
        LogUtils.i("---setParams---");
        switch (language) {
            case "ug":
                param = "appid=" + "YOUR_APPID" + ",url=" + URL + ",time_out=10,svc=iat,auf=audio/L16;rate=16000,aue=raw,lang=zh_cn,type=2,uid=660Y5r";
                LogUtils.i("翻译成维语");
                break;
            case "cn":
                param = "appid=" + "YOUR_APPID" + ",url=" + URL + ",time_out=10,svc=iat,auf=audio/L16;rate=16000,aue=raw,lang=zh_cn,type=1,uid=660Y5r";
                LogUtils.i("翻译成汉语");
                break;
            case "en":
                param = "appid=" + "YOUR_APPID" + ",url=" + URL + ",time_out=10,svc=iat,auf=audio/L16;rate=16000,aue=raw,lang=zh_cn,type=3,uid=660Y5r";
                LogUtils.i("翻译成英语");
                break;
        }
        speechRecognizer.setParameter("param", setExtraParams(param));
    }

    /**
     * Starts recognition with translation and reports to the given callback. Nothing happens while
     * isStartListener is set. Otherwise the languages are stored for setTransParams and for the
     * final callback, and a new listener is started with two local buffers that collect recognised
     * and translated text.
     */
    public void startRecognize(String fromLanguage, String toLanguage, RecognizerAndTranslateCallBack recognizerAndTranslateCallBack) {
        if (isStartListener == false) {
            //控制 防止双击

            isStartListener = true;
            recStartTime = System.currentTimeMillis();
            this.recognizerAndTranslateCallBack = recognizerAndTranslateCallBack;
            languageParams = fromLanguage;
            tolanguage = toLanguage;
            // Must follow the two assignments above, because setTransParams reads tolanguage.
            setTransParams();
            sessionHelper.initSession("XIAOYI_SN:2222211111XIAOYISN", "");
            // Local to this call, so each session accumulates into fresh buffers captured by its
            // own listener.
            final StringBuffer result = new StringBuffer();
            final StringBuffer resultTrans = new StringBuffer();
            int ret = speechRecognizer.startListening(new RecognizerListener() {
                @Override
                public void onVolumeChanged(int volume, byte[] bytes) {
                    if (recognizerAndTranslateCallBack != null) {
                        recognizerAndTranslateCallBack.onVolumeChanged(volume / 2);
                    }
                    // The dialog, when startRecognizeWithDialog has built one, gets the raw volume
                    // rather than the halved one.
                    if (scyRecorderDialog != null) {
                        scyRecorderDialog.changeRadius(volume);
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
                        if (10118 == error.getErrorCode()) {
                            recognizerAndTranslateCallBack.onError(MscError.REC_SILENCE_TIMEOUT_ERROR.setRetCode(error.getErrorCode()));
                        } else {
                            recognizerAndTranslateCallBack.onError(MscError.REC_SESSION_BEGIN_ERROR.setRetCode(error.getErrorCode()));
                        }
                    }
                    // Releasing the guard here lets the next start call through after a failure.
                    isStartListener = false;
                    LogUtils.i("recognizerListener     识别错误 , %s" + error);
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                }

                @Override
                public void onEndOfSpeech() {
                    if (recognizerAndTranslateCallBack != null) {
                        recognizerAndTranslateCallBack.onEndOfSpeech();
                    }
                    LogUtils.i("recognizerListener     结束说话");
                }

                @Override
                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                    LogUtils.d("RecognizerResult" + recognizerResult.getResultString());
                    // Cleared on the first result of any kind, not only the last, so another start
                    // can be accepted while this session is still delivering results.
                    isStartListener = false;
                    try {
                        // Element 0 holds recognised text and element 1 its translation. Non-empty
                        // parts are appended, so the partials "Hello" and " world" build "Hello
                        // world".
                        String[] text = JsonParser.parserAndTrans(recognizerResult.getResultString());
                        String resultString = null;
                        String tranSlateString = null;
                        if (text != null) {
                            for (int i = 0; i < text.length; i++) {
                                if (i == 0) {
                                    if (!TextUtils.isEmpty(text[0])) {
                                        result.append(text[0]);
                                    }
                                }
                                if (i == 1) {
                                    if (!TextUtils.isEmpty(text[1])) {
                                        resultTrans.append(text[1]);
                                    }
                                }
                                resultString = text[0];
                                tranSlateString = text[1];

                            }
                        }
                        // Only the last result reaches the callback, carrying both complete
                        // buffers together with the source and target languages.
                        if (isLast) {
                            LogUtils.i("MSC trail | recognize result [" + resultString + "], cost "
                                    + (System.currentTimeMillis() - recStartTime) + "ms");
                            if (recognizerAndTranslateCallBack != null) {
                                recognizerAndTranslateCallBack.onTranslateResult(languageParams, result.toString(), tolanguage, resultTrans.toString());
                            }
                            mIatResults.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWakeUp(String wa, int i) {
                }
            });
            // A non-zero return means listening did not start. The guard is released, and the
            // failure is reported through mRecognizerCallBack rather than the translation callback
            // passed in.
            if (ret != 0) {
                LogUtils.e("ret =" + ret);
                isStartListener = false;
                if (mRecognizerCallBack != null) {
                    mRecognizerCallBack.onError(MscError.REC_SESSION_BEGIN_ERROR);
                }
            } else {
                LogUtils.d("ret =" + ret);
            }
            // Overwrites the time taken before startListening, so the logged cost counts from
            // after the start call.
            recStartTime = System.currentTimeMillis();
            LogUtils.i("MSC trail | start recognize, mark start time stamp");
        }
    }

    //带翻译的
    private void setTransParams() {
        speechRecognizer.setParameter("params", null);

        // Builds one parameter string that runs the recognition (iat) and translation (itr) scenes
        // together. The target language alone picks the direction: "ug" gives iat type=1 with itr
        // cnug, and anything else, including null, gives iat type=2 with itr ugcn.
        String param = "";
        if ("ug".equals(languageParams) ||
                "cn".equals(languageParams) ||
                !"en".equals(languageParams)) {
        }

        //根据目标语种选择识别与翻译方向
        if ("ug".equals(tolanguage)) {
            // For tolanguage "ug" the string ends in "itr":"type=cnug"},10, because the closing
            // brace and comma are followed by the raw iat value.
            param = "extend_params={\"params\":\"eos=" + eosTime + "\"},appid=" + "YOUR_APPID" + ",url=" + URL + ",svc=src,scenes=iat;itr,scenes_params={"
                    + "\"iat\":\"svc=iat,auf=audio/L16;rate=16000,aue=raw,type=1,uid=660Y5r\"|"
                    + "\"itr\":\"type=cnug\""
                    + "},"
                    + iat;
        } else {
            param = "extend_params={\"params\":\"eos=" + eosTime + "\"},appid=" + "YOUR_APPID" + ",url=" + URL + ",svc=src,scenes=iat;itr,scenes_params={"
                    + "\"iat\":\"svc=iat,auf=audio/L16;rate=16000,aue=raw,type=2,uid=660Y5r\"|"
                    + "\"itr\":\"type=ugcn\""
                    + "},"
                    + iat;
        }

        //增加语音活动检测参数
        String inputPath = getExternalFileDir(mContext) + "/meta_vad_16k.jet";
        // Resolves the VAD model path under the app's file directory as an assets-type resource;
        // an empty result means no path was produced.
        String resPath = ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.assets, inputPath);
        // Without a resource path the VAD fields are left out; the call after the branch then sets
        // the suffixed string in either case.
        if (TextUtils.isEmpty(resPath)) {//判断是否有此文件
            speechRecognizer.setParameter("param", param);
        } else {
            param = param + "vad_res=" + resPath + "eos=" + eosTime;
        }
        // Final value: the scenes string, any VAD fields, then the setExtraParams suffix.
        speechRecognizer.setParameter("param", setExtraParams(param));

    }

    /**
     * Returns the app-specific external files directory unless external storage is both unmounted
     * and removable, in which case the internal files directory is used. Non-removable storage
     * therefore always takes the external branch.
     */
    @SuppressLint("NewApi")
    public static String getExternalFileDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            //外部存储不可用
            return context.getFilesDir().getPath();
        } else {
            //外部存储可用
            return context.getExternalFilesDir(null).getPath();
        }
    }

    /**
     * Plain dictation: writes setParams for the language, initialises the session and starts the
     * shared recognizerListener.
     */
    public void startRecognize(String language) {
        languageParams = language;
        setParams(language);
        sessionHelper.initSession("XIAOYI_SN:2222211111XIAOYISN", "");
        int ret = speechRecognizer.startListening(recognizerListener);
        // A non-zero return means listening did not start; only mRecognizerCallBack hears of it,
        // and without the SDK code.
        if (ret != 0) {
            LogUtils.e("ret =" + ret);
            if (mRecognizerCallBack != null) {
                mRecognizerCallBack.onError(MscError.REC_SESSION_BEGIN_ERROR);
            }
        } else {
            LogUtils.d("ret =" + ret);
        }
        recStartTime = System.currentTimeMillis();
        LogUtils.i("MSC trail | start recognize, mark start time stamp");
    }

    private String getRecResult(RecognizerResult results) {
        String resultString = results.getResultString();
        String currResult = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(resultString);
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, currResult);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    /**
     * Regardless of languageParams, writes a dictation-only string with YOUR_IAT_APPID and type=1,
     * without the setExtraParams suffix. Since param is always assigned a non-null string, the
     * method returns true.
     */
    public boolean setIatParam() {
        speechRecognizer.setParameter("param", null);
        String param = null;
        if (languageParams == "cn") {
            param = "appid=YOUR_IAT_APPID," +
                    "url=" + URL + "," +
                    "time_out=10," +
                    "svc=iat," +
                    "auf=audio/L16;rate=16000," +
                    "aue=raw," +
                    "lang=zh_cn," +
                    "type=1," +
                    "uid=660Y5r";
        } else {
            param = "appid=YOUR_IAT_APPID," +
                    "url=" + URL + "," +
                    "time_out=10," +
                    "svc=iat," +
                    "auf=audio/L16;rate=16000," +
                    "aue=raw," +
                    "lang=zh_cn," +
                    "type=1," +
                    "uid=660Y5r";
        }


        if (param == null) {
            return false;
        } else {
            speechRecognizer.setParameter("param", param);
            return true;
        }
    }

    /**
     * Runs the same translating session as startRecognize(from, to, ...), but behind an
     * SCYRecorderDialog. It shows the dialog, wires its click to stop recording, writes
     * setTransParams and starts a listener whose errors and results go to the given dialog
     * callback. The dialog is dismissed on error, on the last result and on a failed start.
     */
    public void startRecognizeWithDialog(Context context, String language, String language_to,
                                         final RecognizerDialogCallback recognizerDialogCallback) {
        LogUtils.i(LogTag.TEMP, "------------------------startRecognizeWithDialog-------------------");

        if (isStartListener == false) {  //控制 防止双击

            isStartListener = true;


            // The dialog is built again whenever a different context is passed in, and is
            // otherwise reused by later calls.
            if (scyRecorderDialog == null || scyRecorderDialogContext != context) {
                scyRecorderDialog = new SCYRecorderDialog(context);
                scyRecorderDialogContext = context;
                LogUtils.i(LogTag.TEMP, "***********初始化dialog");
            }
            // A fresh click handler replaces the previous one on each call. It stops and dismisses
            // only while the recognizer is listening, so a click at any other time leaves the
            // dialog open.
            scyRecorderDialog.setOnDialogClick(new SCYRecorderDialog.OnDialogClick() {
                @Override
                public void onClick() {
                    //关闭时移除对话框
                    if (speechRecognizer.isListening()) {
                        speechRecognizer.stopListening();
                        scyRecorderDialog.dismiss();
                        LogUtils.i(LogTag.TEMP, "%%%%%%%%%%%%%%%停止录音stopListening%%%%%%%%%%%%%");
                    }
                }
            });
            scyRecorderDialog.show();
            recStartTime = System.currentTimeMillis();

            mRecognizerDialogCallback = recognizerDialogCallback;
            languageParams = language;
            tolanguage = language_to;
            // Must come after the language assignments, because setTransParams reads tolanguage.
            setTransParams();

            final StringBuffer result = new StringBuffer();
            final StringBuffer resultTrans = new StringBuffer();
            final int ret = speechRecognizer.startListening(new RecognizerListener() {
                @Override
                public void onVolumeChanged(int volume, byte[] bytes) {
                    // Volume and speech-boundary events go to the recognizerAndTranslateCallBack
                    // field, last set by the other translating start method, while errors and
                    // results go to recognizerDialogCallback.
                    if (recognizerAndTranslateCallBack != null) {
                        recognizerAndTranslateCallBack.onVolumeChanged(volume / 2);
                    }
                    if (scyRecorderDialog != null) {
                        scyRecorderDialog.changeRadius(volume);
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
                    LogUtils.i(LogTag.TEMP, "__________onBeginOfSpeech__________");
                }

                @Override
                public void onError(SpeechError error) {
                    if (recognizerDialogCallback != null) {
                        // Uses the same 10118 mapping as the other listeners, delivered through
                        // onTranslateErrorResult.
                        if (10118 == error.getErrorCode()) {
                            recognizerDialogCallback.onTranslateErrorResult(MscError.REC_SILENCE_TIMEOUT_ERROR.setRetCode(error.getErrorCode()));
                        } else {
                            recognizerDialogCallback.onTranslateErrorResult(MscError.REC_SESSION_BEGIN_ERROR.setRetCode(error.getErrorCode()));
                        }
                    }
                    if (error != null) {
                        LogUtils.i(LogTag.TEMP, "__________onError__________getErrorDescription" + error.getErrorDescription() + "code=" + error.getErrorCode());
                    }
                    LogUtils.i("recognizerListener     识别错误 , %s" + error);
                    if (scyRecorderDialog != null && scyRecorderDialog.isShowing()) {
                        scyRecorderDialog.dismiss();
                    }

                    // Released after the dialog is closed, so the next startRecognizeWithDialog
                    // call is accepted.
                    isStartListener = false;
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
                }

                @Override
                public void onEndOfSpeech() {
                    if (recognizerAndTranslateCallBack != null) {
                        recognizerAndTranslateCallBack.onEndOfSpeech();
                    }
                    LogUtils.i(LogTag.TEMP, "__________onEndOfSpeech__________");
                    LogUtils.i("recognizerListener     结束说话");
                    scyRecorderDialog.changeStatus(SCYRecorderDialog.STATUS_WAIT);
                }

                @Override
                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                    try {
                        // Released on any result and before parsing, so the guard is free even
                        // when parsing throws.
                        isStartListener = false;
                        String[] text = JsonParser.parserAndTrans(recognizerResult.getResultString());
                        String resultString = null;
                        String tranSlateString = null;
                        if (text != null) {
                            for (int i = 0; i < text.length; i++) {
                                if (i == 0) {
                                    if (!TextUtils.isEmpty(text[0])) {
                                        result.append(text[0]);
                                    }
                                }
                                if (i == 1) {
                                    if (!TextUtils.isEmpty(text[1])) {
                                        resultTrans.append(text[1]);
                                    }
                                }
                                resultString = text[0];
                                tranSlateString = text[1];
                            }
                        }
                        LogUtils.i(LogTag.TEMP, "每次onResult__________onResult__________翻译结果" + tranSlateString + "___识别——————" + resultString);

                        if (isLast) {
                            LogUtils.i(LogTag.TEMP, "最后回调处理__________onResult__________翻译结果" + resultTrans.toString() + "___识别——————" + result.toString());

                            // Without a callback the session is dropped: the map is cleared and
                            // the method returns before the dialog is dismissed.
                            if (recognizerDialogCallback == null) {
                                LogUtils.e("mRecognizerDialogCallback can not be null");
                                mIatResults.clear();
                                return;
                            }

                            // The recognised text is always delivered, and the translation pair
                            // follows only when both buffers are non-empty. For example, "Hello"
                            // with an empty translation produces onRecognizerResult alone.
                            recognizerDialogCallback.onRecognizerResult(languageParams, result.toString());

                            if (!TextUtils.isEmpty(result.toString()) && !TextUtils.isEmpty(resultTrans.toString())) {
                                //将翻译结果进行封装，统一返回
                                recognizerDialogCallback.onTranslateSucsessResult(languageParams, tolanguage, result.toString(), resultTrans.toString());
                            }
                            if (scyRecorderDialog != null && scyRecorderDialog.isShowing()) {
                                scyRecorderDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any non-final result stops audio capture, so recording ends as soon as the
                    // first partial result arrives.
                    if (!isLast) {
                        speechRecognizer.stopListening();
                        LogUtils.i(LogTag.TEMP, "------------------------" + "stopListening" + "-------------------");
                    }
                }

                @Override
                public void onWakeUp(String wa, int i) {
                }
            });
            // A failed start is reported to mRecognizerCallBack without the code and to the dialog
            // callback with it; then the dialog is closed and the guard released.
            if (ret != 0) {
                LogUtils.e("ret =" + ret);
                if (mRecognizerCallBack != null) {
                    mRecognizerCallBack.onError(MscError.REC_SESSION_BEGIN_ERROR);
                }
                if (recognizerDialogCallback != null) {
                    recognizerDialogCallback.onTranslateErrorResult(MscError.REC_SESSION_BEGIN_ERROR.setRetCode(ret));
                }
                if (scyRecorderDialog != null && scyRecorderDialog.isShowing()) {
                    scyRecorderDialog.dismiss();
                }
                isStartListener = false;
            } else {
                LogUtils.d("ret =" + ret);
            }
            recStartTime = System.currentTimeMillis();
        }


    }

    /**
     * Each suffix field is appended after a comma, like the fields of param.
     */
    private String setExtraParams(String param) {
        // For example, "a=1" becomes "a=1,xiaoyi_sn:demo_user,busid:busid_demo_user", and an empty
        // param yields the suffix with a leading comma.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(",xiaoyi_sn:demo_user");
        stringBuffer.append(",busid:busid_demo_user");

        return param + stringBuffer.toString();
    }


    /**
     * Reports the SDK's listening state; init must have run first.
     */
    public boolean isRecognizing() {
        return speechRecognizer.isListening();
    }


    /**
     * Cancels any session and then releases the recognizer. The field is not reset, so init is the
     * only way here to obtain a new recognizer.
     */
    public void onDestroy() {
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    /**
     * Ends capture only while a session is active, and unlike the other recognizer calls it
     * tolerates init not having run. It does not dismiss the dialog itself; the dialog session's
     * listener does that on its last result or on error.
     */
    public void completeRecDismissDialog() {
        if (speechRecognizer != null && speechRecognizer.isListening()) {
            speechRecognizer.stopListening();
        }
    }

    /**
     * Must be called before any instance method that uses the recognizer. Calling it again
     * replaces the recognizer without destroying the previous one.
     */
    public void init(Context context) {
        mContext = context;
        speechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);

    }

    /**
     * The holder class is initialised on first access, so the instance is created lazily and,
     * under JVM class-initialisation rules, only once even with concurrent callers.
     */
    public static RecognizerEngine getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static RecognizerEngine instance = new RecognizerEngine();
    }
}
