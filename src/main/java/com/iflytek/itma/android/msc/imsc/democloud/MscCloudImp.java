/*
 * Implements IMscEngine as one shared object that forwards recognition, translation and speech
 * calls to the RecognizerEngine, TranslateEngine and IflytekTtsCloud singletons. initEngine must
 * run first. It sets up the SDK utility and then initialises the three engines with the same
 * Context. Until then the engine fields are null, the forwarding methods skip their work, and
 * isRunning returns false.
 */
package com.iflytek.itma.android.msc.imsc.democloud;

import android.content.Context;
import android.widget.ImageView;

import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.android.msc.imsc.PlayingCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerAndTranslateCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerCallBack;
import com.iflytek.itma.android.msc.imsc.RecognizerDialogCallback;
import com.iflytek.itma.android.msc.imsc.TranslateResultCallBack;
import com.iflytek.itma.android.utils.GlobalConfig;

public class MscCloudImp implements IMscEngine {

	public static class InstanceHolder {
		public static MscCloudImp instance = new MscCloudImp();
	}

	public static MscCloudImp getInstance() {
		return InstanceHolder.instance;
	}

	private MscCloudImp() {

	}

	private RecognizerEngine mRecognizerEngine;
	private TranslateEngine mTranslateEngine;
	private IflytekTtsCloud mIflytekTtsCloud;

	@Override
	public void initEngine(Context context) {
		// The SDK utility is set up before any engine is initialised, and unInitSCY destroys it.
		SpeechUtility.createUtility(context, null);

		mRecognizerEngine = RecognizerEngine.getInstance();
		mRecognizerEngine.init(context);

		mTranslateEngine = TranslateEngine.getInstance();
		mTranslateEngine.init(context);

		mIflytekTtsCloud = IflytekTtsCloud.getInstance();
		mIflytekTtsCloud.init(context);
	}

	/**
	 * Uses the application Context from GlobalConfig, for callers that have no Context of their
	 * own.
	 */
	public void initEngine() {
		this.initEngine(GlobalConfig.getAppContext());
	}

	@Override
	public void unInitSCY() {
		SpeechUtility.getUtility().destroy();
	}

	@Override
	public void startRecognize(String fromLang) {
		if (mRecognizerEngine != null)
			mRecognizerEngine.startRecognize(fromLang);
	}
   @Override
	public void startRecognizeAndTranslate(final String fromLang, final String tolang, final RecognizerAndTranslateCallBack recognizerAndTranslateCallBack) {



		if (mRecognizerEngine != null)
			mRecognizerEngine.startRecognize(fromLang, tolang,recognizerAndTranslateCallBack);
	}

	@Override
	public void startRecognizeWithDialog(Context context, String fromLang, RecognizerDialogCallback recognizerDialogCallback) {

	}

	@Override
	public void startRecognizeAndTranslateWithDialog(Context context,final String fromLang,final String tolang, final RecognizerDialogCallback recorderCallback) {
		if (mRecognizerEngine != null)
			mRecognizerEngine.startRecognizeWithDialog(context, fromLang, tolang,
					recorderCallback
			);
	}


	@Override
	public void setRecognizeListener(RecognizerCallBack recognizeListener) {
		if (mRecognizerEngine != null) {
			mRecognizerEngine.setRecognizerListener(recognizeListener);
		}
	}

	@Override
	public void setRecognizeAndTranslateListener(RecognizerAndTranslateCallBack recognizeListener) {

	}
	@Override
	public void stopRecongnize() {
		if (mRecognizerEngine != null) {
			// Stopping recognition goes through completeRecDismissDialog, the same call cancelAll
			// uses.
			mRecognizerEngine.completeRecDismissDialog();
		}
	}

	@Override
	public void doTranslate(String srcLang, String targetLang, String srcText) {
		if (mTranslateEngine != null)
			mTranslateEngine.doTranslate(srcLang, targetLang, srcText);
	}

	@Override
	public void setOnTranslateResult(TranslateResultCallBack translateResult) {
		if (mTranslateEngine != null)
			mTranslateEngine.setOnTranslateCallBack(translateResult);
	}

	@Override
	public void startTts(String ttsStr, String language) {
		if (mIflytekTtsCloud != null) {
			mIflytekTtsCloud.startTts(ttsStr, language);
		}
	}

	public boolean isTTsPlaying() {
		return false;
	}

	public void pauseTTSPlaying() {

	}

	public void resumeTTSPlaying() {

	}

	@Override
	public void startTtsWithImage(String ttsStr, String language, ImageView imageView, int curSide) {
		if (mIflytekTtsCloud != null) {
			mIflytekTtsCloud.startTts(ttsStr, language,imageView,curSide);
		}
	}

	@Override
	public void setOnTtsListener(PlayingCallBack playingTextCallBack) {
		if (mIflytekTtsCloud != null) {
			mIflytekTtsCloud.setOnPlayingCallBack(playingTextCallBack);
		}
	}

	@Override
	public void stopTts() {
		if (mIflytekTtsCloud != null) {
			// stop() sends onStop(null) to the TTS callback even when nothing is speaking.
			mIflytekTtsCloud.stop();
		}
	}

	public void replayTts() {

	}

	@Override
	public boolean isRunning() {
		// True while any of the three engines is busy. Logs all three states first.
		if (mRecognizerEngine != null && mTranslateEngine != null && mIflytekTtsCloud != null) {
			LogUtils.d("isRunning() called " + "isRecognizing() = " + "%s " + "isTranslating = %s " + "isPlaying=%s", mRecognizerEngine.isRecognizing(), mTranslateEngine.isTranslating(), mIflytekTtsCloud.isPlaying());
			return mRecognizerEngine.isRecognizing() || mTranslateEngine.isTranslating() || mIflytekTtsCloud.isPlaying();
		}

		return false;
	}

	@Override
	public void cancelAll() {
		// Stops recognition, translation and speech, each only if its engine was created.
		if (mRecognizerEngine != null) {
			mRecognizerEngine.completeRecDismissDialog();
		}
		if (mTranslateEngine != null) {
			mTranslateEngine.cancelTranslate();
		}
		if (mIflytekTtsCloud != null) {
			mIflytekTtsCloud.stop();
		}
	}

}
