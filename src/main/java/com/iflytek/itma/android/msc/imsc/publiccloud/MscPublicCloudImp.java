/*
 * A single process-wide IMscEngine that passes speech recognition, text translation and speech
 * synthesis on to three engines: RecognizerEngine, TranslateEngine and IflytekTtsCloud. initEngine
 * must run first, because it registers the SDK utility and builds the three engines. Before that,
 * every method that uses an engine finds it null and returns without effect, and isRunning returns
 * false. Listeners set here are stored on the engine that is current at the time, and cancelAll
 * halts recognition, translation and playback in one call.
 */
package com.iflytek.itma.android.msc.imsc.publiccloud;

import android.content.Context;
import android.widget.ImageView;

import com.iflytek.cloud.SpeechUtility;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.android.msc.imsc.PlayingCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerAndTranslateCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerDialogCallback;
import com.iflytek.itma.android.msc.imsc.TranslateResultCallBack;

public class MscPublicCloudImp implements IMscEngine {
    /**
     * Created lazily by getInstance and never reset in this class. RecognizerEngine reaches this
     * same instance to translate the text from a dialog recognition.
     */
    private static MscPublicCloudImp mMscPublicCloudImp;
    private RecognizerEngine mRecognizerEngine;
    private TranslateEngine mTranslateEngine;
    private IflytekTtsCloud mIflytekTtsCloud;

    private MscPublicCloudImp() {
    }

    public static MscPublicCloudImp getInstance() {
        if (mMscPublicCloudImp == null) {
            // Double-checked locking. The outer check skips the lock once the instance exists. The
            // inner check stops two threads that both passed the outer check from each building an
            // instance.
            synchronized (MscPublicCloudImp.class) {
                if (mMscPublicCloudImp == null) {
                    mMscPublicCloudImp = new MscPublicCloudImp();
                }
            }
        }
        return mMscPublicCloudImp;
    }

    @Override
    public void initEngine(Context context) {
        // The SDK utility is created before the engines that use it. Calling initEngine again
        // replaces all three engines, so listeners set on the old ones are lost.
        SpeechUtility.createUtility(context, "appid=" + "YOUR_APP_ID");
        // Each engine gets the application context, so the engines never keep a reference to a
        // caller's Activity.
        mRecognizerEngine = new RecognizerEngine(context.getApplicationContext());
        mTranslateEngine = new TranslateEngine(context.getApplicationContext());
        mIflytekTtsCloud = new IflytekTtsCloud(context.getApplicationContext());
    }

    @Override
    public void unInitSCY() {

    }

    @Override
    public void startRecognize(String language) {
        if (mRecognizerEngine != null) {
            LogUtils.d("startRecognize() called with: language = [" + language + "]");
            mRecognizerEngine.startRecognize(language);
        }
    }

    @Override
    public void startRecognizeAndTranslate(String fromLanguage, String tolanguage, RecognizerAndTranslateCallBack recognizerAndTranslateCallBack) {
        if (mRecognizerEngine != null) {
            mRecognizerEngine.startRecognize(fromLanguage, tolanguage, recognizerAndTranslateCallBack);
        }
    }

    @Deprecated
    @Override
    public void startRecognizeWithDialog(Context context,
                                         String language, RecognizerDialogCallback recognizerDialogCallback) {
        if (mRecognizerEngine != null) {
            mRecognizerEngine.startRecognizeWithDialog(context, language, recognizerDialogCallback);
        }
    }

    @Override
    public void startRecognizeAndTranslateWithDialog(Context context, String fromLanguage, String tolanguage, RecognizerDialogCallback recorderCallback) {
        if (mRecognizerEngine != null) {
            mRecognizerEngine.startRecognizeWithDialog(context, fromLanguage, tolanguage, recorderCallback);
        }
    }

    @Override
    public void setRecognizeListener(RecognizerCallBack recognizeListener) {
        if (mRecognizerEngine != null) {
            mRecognizerEngine.setRecognizerListener(recognizeListener);
        }
    }

    @Override
    public void setRecognizeAndTranslateListener(RecognizerAndTranslateCallBack recognizeListener) {
        if (mRecognizerEngine != null) {
            mRecognizerEngine.setRecognizerAndTranslateListener(recognizeListener);
        }
    }


    @Override
    public void stopRecongnize() {
        if (mRecognizerEngine != null) {
            // This stops listening instead of cancelling and closes any dialog that is showing.
            // Translation and speech playback keep running.
            mRecognizerEngine.completeRecDismissDialog();
        }
    }


    @Override
    public void doTranslate(String fromLang, String toLang, String srcText) {
        if (mTranslateEngine != null) {
            mTranslateEngine.doTranslate(fromLang, toLang, srcText);
        }
    }

    @Override
    public void setOnTranslateResult(TranslateResultCallBack translateResult) {
        if (mTranslateEngine != null) {
            mTranslateEngine.setOnTranslateCallBack(translateResult);
        }
    }

    @Override
    public void startTts(String content, String lang) {
        if (mIflytekTtsCloud != null) {
            mIflytekTtsCloud.startTts(content, lang);
        }

    }

    @Override
    public void startTtsWithImage(String content, String lang, ImageView imageView, int side) {
        if (mIflytekTtsCloud != null) {
            mIflytekTtsCloud.startTts(content, lang,imageView, side);
        }
    }

    @Override
    public void setOnTtsListener(PlayingCallBack playingCallBack) {
        if (mIflytekTtsCloud != null) {
            mIflytekTtsCloud.setOnPlayingCallBack(playingCallBack);
        }
    }

    @Override
    public void stopTts() {
        if (mIflytekTtsCloud != null) {
            mIflytekTtsCloud.stop();
        }
    }

    @Override
    public boolean isRunning() {
        if (mRecognizerEngine != null &&
                mTranslateEngine != null &&
                mIflytekTtsCloud != null) {
            LogUtils.d("isRunning() called isRecognizing() = %s isTranslating = %s isPlaying=%s",
                    mRecognizerEngine.isRecognizing(), mTranslateEngine.isTranslating(), mIflytekTtsCloud.isPlaying());
            // True when any one engine is busy. For example, idle recognizer, active translation
            // and silent TTS give true. The states are read once for the log and again for the
            // result, so the two readings can differ.
            return mRecognizerEngine.isRecognizing() || mTranslateEngine.isTranslating() || mIflytekTtsCloud.isPlaying();
        }
        return false;
    }

    @Override
    public void cancelAll() {
        if (mRecognizerEngine != null) {
            // Recognition is cancelled, not stopped, so no recognition result follows. The pending
            // translation is cancelled and playback is stopped, and each step is skipped when its
            // engine is null.
            mRecognizerEngine.cancelRecDismissDialog();
        }
        if (mTranslateEngine != null) {
            mTranslateEngine.cancelTranslate();
        }
        if (mIflytekTtsCloud != null) {
            mIflytekTtsCloud.stop();
        }
    }
}
