/*
 * Speaks text through one shared SpeechSynthesizer and reports playback to one PlayingCallBack at
 * a time. Callers run init(Context) first. It creates the synthesizer and stores the Context that
 * getVoiceName, getResPath and init() use to read preferences and files. startTts picks engine
 * parameters from the target language and starts speaking with mTtsListener. That listener
 * forwards synthesizer events to mPlayingCallBack as onStart, onVolumeChange and onStop. The
 * ImageView overload wraps this with a callback that animates the view during playback and
 * restores a static icon when playback stops.
 */
package com.iflytek.itma.android.msc.imsc.democloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.iflytek.aipsdk.tts.InitListener;
import com.iflytek.aipsdk.tts.SpeechSynthesizer;
import com.iflytek.aipsdk.tts.SynthesizerListener;
import com.iflytek.aipsdk.util.ResourceUtil;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.itma.android.common.R;
import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.MscError;
import com.iflytek.itma.android.msc.imsc.PlayingCallBack;
import static com.iflytek.itma.android.msc.imsc.publiccloud.IflytekTtsCloud.getExternalFileDir;
import static com.iflytek.itma.android.msc.imsc.publiccloud.IflytekTtsCloud.isFileExistInExternalFileDir;

import java.util.Random;

/**
 * 语音合成:使用iflytek
 */
public class IflytekTtsCloud {
	private String URL_TTS = "tts.example:80";// 语音合成默认服务器

	/**
	 * Holds the one instance, which is built the first time getInstance reads it.
	 */
	public static class InstanceHolder {
		public static IflytekTtsCloud instance = new IflytekTtsCloud();
	}

	private IflytekTtsCloud() {

	}

	public static IflytekTtsCloud getInstance() {
		return InstanceHolder.instance;
	}

	// 语音合成对象
	private SpeechSynthesizer mTts;

	private String params;

	// 合成对象初始化监听
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int errcode) {
			// A nonzero init code goes to the current callback as a session-begin error carrying
			// that code. Success is not reported.
			if (errcode != 0) {
				LogUtils.e(String.format("errcode : %d", errcode));
				if (mPlayingCallBack != null) {
					mPlayingCallBack.onStop(MscError.TTS_SESSION_BEGIN_ERROR.setRetCode(errcode));
				}
			}

		}
	};
	/**
	 * Receives playback events from both listeners. setOnPlayingCallBack and the startTts
	 * overloads that take a callback replace it, so only the latest callback is notified.
	 */
	private PlayingCallBack mPlayingCallBack;

	/**
	 * Set by each startTts. onSpeakBegin and onCompleted log the time elapsed since then.
	 */
	private long ttsStartTime;

	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
			LogUtils.i("MSC trail | synthesizer begin speak, cost " + (System.currentTimeMillis() - ttsStartTime) + "ms");
			if (mPlayingCallBack != null) {
				mPlayingCallBack.onStart();
			}
		}

		@Override
		public void onSpeakPaused() {

			LogUtils.i("onSpeakPaused");

		}

		@Override
		public void onSpeakResumed() {

			LogUtils.i("onSpeakResumed");

		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

			if (mPlayingCallBack != null) {
				// nextInt(3) yields 0 to 2, so each progress event reports volume 5, 6 or 7,
				// whatever the audio is doing.
				int volume = mRandom.nextInt(3) + 5;
				mPlayingCallBack.onVolumeChange(volume);
			}
		}

		@Override
		public void onCompleted(SpeechError error) {
			// onStop fires once either way. It gets null on success, or a session-end error
			// holding the SDK code when error is set.
			if (error == null) {
				if (mPlayingCallBack != null) {
					mPlayingCallBack.onStop(null);
				}
				LogUtils.i("MSC trail | synthesizer speak complete, cost " + (System.currentTimeMillis() - ttsStartTime) + "ms");
			} else if (error != null) {
				LogUtils.e("error.desc=" + error.getPlainDescription(true));
				if (error.getErrorCode() == 20001) {
				}

			}
			if (mPlayingCallBack != null && error != null) {
				mPlayingCallBack.onStop(MscError.TTS_SESSION_END_ERROR.setRetCode(error.getErrorCode()));
				LogUtils.d("onCompleted() called with: " + "error = [" + error + "]");
			}
		}

		@Override
		public void onBufferCompleted(String text, int index) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			LogUtils.i("onEvent " + eventType);
		}

		@Override
		public void onPreError(int errorCode) {
			LogUtils.d(LogTag.TEMP, "onPreError" + errorCode, new Object[0]);
		}
	};

	private final Random mRandom = new Random();

	/**
	 * Needs mContext from init(Context), because it calls getApplicationContext on it. It replaces
	 * any synthesizer already made, and the next startTts overwrites the params built here.
	 */
	public void init() {
		// 初始化合成对象
		mTts = new SpeechSynthesizer(mContext.getApplicationContext(), mTtsInitListener);

		// 在线合成
		String typeId = "2";
		String voiceName = "65040";

		String aufName = "auf=4";

		// 在线合成
		params = "svc=tts,type=" + typeId + ",uid=" + voiceName + ",aue=raw," + "vid=" + voiceName + ",url=" + URL_TTS + ",appid=YOUR_APP_ID,"
				+ aufName + ",txt_code=utf8";
	}

	public void startTts(String ttsstr, String targetLang) {
		LogUtils.i("MSC trail | " + "start synthesize [" + ttsstr + "], mark start time stamp");
		ttsStartTime = System.currentTimeMillis();

		String name = getVoiceName(targetLang);
		String type = "2";
		String voice = "65040";
		// Worked cases: "ug" gives type 2 with voice 20027, "cn" gives type 1 with 65040, and "en"
		// gives type 3 with 65040. Any other code keeps type 2 with 65040.
		if ("ug".equals(targetLang)) {
			type = "2";
			voice = "20027";
		} else if ("cn".equals(targetLang)) {
			type = "1";
			voice = "65040";
		} else if ("en".equals(targetLang)) {
			type = "3";
		}

		getResPath(targetLang);
		String res = "";

		if (res.isEmpty()) {// 没有  res文件,就使用在线资源;

			// The cloud parameter string carries the type and vid chosen above, speex-wb audio and
			// pcm output, and is handed to the synthesizer whole.
			params = "engine_type=cloud,type=" + type + ",svc=tts,uid=65040,aue=speex-wb," + "vid=" + voice + ",url=" + URL_TTS + ",appid=YOUR_APP_ID," + "auf=4,output=pcm";
			mTts.setNewParams(params);

		} else {
			mTts.setParameter("tts_res_path", res);
			mTts.setParameter("engine_type", "local");
			if (targetLang.equals("ug")) {

				mTts.setParameter("voice_id", "27");

				// 维语
				mTts.setParameter("voice_lang", "4");

				mTts.setParameter("speed_increase", "0");// 提速开关 "1" or "0"

				LogUtils.i("本地维语合成 use ivTTS_Ug.jet");

			} else {
				if (!name.isEmpty())
					mTts.setParameter("voice_name", name);
				else {
					LogUtils.e("do not support language [" + targetLang + "]");
					return;
				}
			}

		}

		// A nonzero start code is only logged here.
		int code = mTts.startSpeaking(ttsstr, mTtsListener);

		if (code != 0) {
			LogUtils.e("语音合成失败，error=" + code);
		}

	}

	/**
	 * The callback is swapped before starting, so events from speech still running also go to the
	 * new callback.
	 */
	public void startTts(String ttsstr, String targetLang, PlayingCallBack playingTextCallBack) {
		this.mPlayingCallBack = playingTextCallBack;
		this.startTts(ttsstr, targetLang);

	}

	public void setOnPlayingCallBack(PlayingCallBack playingTextCallBack) {
		this.mPlayingCallBack = playingTextCallBack;
	}

	/**
	 * Unlike stopTts, this sends onStop(null) even when nothing is speaking.
	 */
	public void stop() {
		if (null != mTts && mTts.isSpeaking())
			mTts.stopSpeaking();
		if (mPlayingCallBack != null) {
			mPlayingCallBack.onStop(null);
		}
	}

	/**
	 * These fields track the view, animation and side of the current animated playback. curSide 1,
	 * 2 or 3 picks the drawable pair, and any other value leaves the view's image as it was.
	 */
	private ImageView curImageView;
	private AnimationDrawable animationDrawable;
	private int curSide;

	public void startTts(String ttsstr, String targetLang, ImageView imageView, int curFlag) {
		// Returns the previous view to its static icon before taking the new one, so the old view
		// does not keep animating.
		stopAnimation();
		curImageView = imageView;
		curSide = curFlag;
		if (curSide == 1) {
			curImageView.setImageResource(R.drawable.anim_playing_right);
		} else if (curSide == 2) {
			curImageView.setImageResource(R.drawable.anim_playing_left);
		} else if (curSide == 3) {
			curImageView.setImageResource(R.drawable.anim_playing_app_listview);
		}
		// Reads back the drawable just set. The animation starts only in onStart, when speech
		// begins.
		animationDrawable = (AnimationDrawable) curImageView.getDrawable();
		startTts(ttsstr, targetLang, new PlayingCallBack() {

			@Override
			public void onVolumeChange(int volume) {
			}

			@Override
			public void onStop(MscError error) {
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				if (curSide == 1) {
					curImageView.setImageResource(R.drawable.ic_trans_play);
				} else if (curSide == 2) {
					curImageView.setImageResource(R.drawable.ic_trans_play_left);
				} else if (curSide == 3) {
					curImageView.setImageResource(R.drawable.ic_app_born);
				}
			}

			@Override
			public void onStart() {
				if (animationDrawable != null) {
					animationDrawable.start();
				}
			}
		});
	}

	public void stopAnimation() {
		if (animationDrawable != null) {
			animationDrawable.stop();
			if (curSide == 1) {
				curImageView.setImageResource(R.drawable.ic_trans_play);
			} else if (curSide == 2) {
				curImageView.setImageResource(R.drawable.ic_trans_play_left);
			} else if (curSide == 3) {
				curImageView.setImageResource(R.drawable.ic_app_born);
			}
		}
	}

	/**
	 * Sends onStop(null) only when speech was in progress.
	 */
	public void stopTts() {
		if (null != mTts) {
			if (mTts.isSpeaking()) {
				mTts.stopSpeaking();
				if (mPlayingCallBack != null) {
					mPlayingCallBack.onStop(null);
				}
			}
		}
	}

	public boolean isPlaying() {
		return null != mTts && mTts.isSpeaking();
	}

	/**
	 * 判断目标输出语是否存在资源
	 * 
	 * @param targetLang 目标输出语
	 * @return 是否存在对应的 res
	 */
	@SuppressLint("NewApi")
	public boolean isResExist(String targetLang) {
		String jetpath = getResPath(targetLang);
		return !jetpath.isEmpty();
	}

	/**
	 * Maps a language code to a local voice name. "cn" and "en" choose by the voice_female
	 * preference, which defaults to true; for example, "cn" with the preference false gives
	 * xiaoyu. Unknown codes give an empty string.
	 */
	public String getVoiceName(String targetLang) {
		String name = "";

		boolean isVoiceFemale = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("voice_female", true);

		if ("fr".equals(targetLang)) {
			name = "Mariane";
		} else if ("ru".equals(targetLang)) {
			name = "Allabent";
		} else if ("cn".equals(targetLang)) {
			if (isVoiceFemale) {// 女声
				name = "xiaoxue";
			} else {
				name = "xiaoyu";
			}
		} else if ("en".equals(targetLang)) {
			if (isVoiceFemale) {
				name = "catherine";
			} else {
				name = "henry";
			}
		} else if ("ug".equals(targetLang)) {
			name = "Guli";
		} else if ("za".equals(targetLang)) {
			name = "sgron_dkar";
		}

		return name;
	}

	/**
	 * 获取res路径; 仅女声时查找, 优先级 ugcn合并资源 > cn > en > ug
	 * 
	 * @param targetLang 目标输出语
	 * @return res路径, 没有则为空字符串
	 */
	public String getResPath(String targetLang) {
		String res = "";
		boolean isVoiceFemale = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("voice_female", true);
		// With a male voice the result is always empty. The combined resource wins for any
		// language: "en" with both the combined and the en file present returns the combined path.
		// Otherwise only the file matching targetLang is tried.
		if (isVoiceFemale) {
			if(isFileExistInExternalFileDir(mContext,"tts/ivTTS_UgCn_CnCn_EnUs.jet")) {
				res = ResourceUtil.generateResourcePath(mContext, 2, getExternalFileDir(mContext) + "/tts/ivTTS_UgCn_CnCn_EnUs.jet");
			}else if (targetLang.equals("cn")&& isFileExistInExternalFileDir(mContext,"tts/ivTTS_CnCn.jet")) {

				res = ResourceUtil.generateResourcePath(mContext, 2, getExternalFileDir(mContext) + "/tts/ivTTS_CnCn.jet");

			}else if (targetLang.equals("en")&& isFileExistInExternalFileDir(mContext,"tts/ivTTS_EnUs.jet")) {

				res = ResourceUtil.generateResourcePath(mContext, 2, getExternalFileDir(mContext) + "/tts/ivTTS_EnUs.jet");

			}else if (targetLang.equals("ug")&& isFileExistInExternalFileDir(mContext,"tts/ivTTS_Ug.jet")) {

				res = ResourceUtil.generateResourcePath(mContext, 2, getExternalFileDir(mContext) + "/tts/ivTTS_Ug.jet");

			}

		}

		return res;
	}

	 /**
	 * 外部调用初始化TTS
	 */
	public void init(Context context) {
	// Creates the synthesizer only once, but replaces the Context on every call. It must run
	// before startTts, getVoiceName and getResPath, which use mTts or mContext.
	if (mTts == null) {
	 // 初始化合成对象
	 mTts = new SpeechSynthesizer(context, mTtsInitListener);
	 }
	mContext = context;
	 }

	private Context mContext;
}
