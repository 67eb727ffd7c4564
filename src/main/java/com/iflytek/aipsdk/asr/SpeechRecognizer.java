/*
 * Public entry point for speech recognition: a single shared instance that forwards start, audio
 * writing, stop, cancel and destroy to a SpeechRecognizerImpl created in its constructor. Session
 * parameters are collected through the inherited setParameter and handed to the implementation at
 * each startListening. writeAudio, stopListening and cancel act only while the implementation
 * reports it is listening; otherwise they log an error. destroy clears the singleton when teardown
 * succeeds, so the next createRecognizer builds a fresh instance.
 */
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.common.SpeechInterface;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.util.Logs;

/**
 * 语音识别的事件控制类。
 * <p>
 * 语音识别（Automatic Speech Recognition，ASR）将人类语音中的词汇内容转换为计算机可读的输入，常采用统计模式识别技术。
 * <p>
 * 语音识别事件接口类，通过参数设置，可进行简单识别、不带界面的语音识别等操作。
 */
public final class SpeechRecognizer extends SpeechInterface {
    private static final String TAG = "SpeechRecognizer";

    /**
     * provide private singleton instance
     */
    private static SpeechRecognizer mInstance = null;

    /**
     * speech implementation instance.
     */
    private SpeechRecognizerImpl mRecognizer = null;

    private InitListener mInitListener = null;

    /**
     * Main-looper handler used only to report initialisation: any message makes it call onInit(0),
     * and it does nothing when no listener was supplied.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (null == mInitListener)
                return;
            mInitListener.onInit(0);
        }
    };

    protected SpeechRecognizer(Context ctx, InitListener listener) {
        mInitListener = listener;
        mRecognizer = new SpeechRecognizerImpl(ctx);
        // Posting instead of calling onInit directly delivers the callback on the main thread.
        // When the object is created on the main thread, the callback runs after createRecognizer
        // has returned and stored the instance.
        Message.obtain(mUiHandler, 0, 0, 0, null).sendToTarget();
    }

    /**
     * 创建SpeechRecognizer对象，单例模式。
     * <p>
     * 若单例已存在，直接返回已有实例。
     *
     * @return SpeechRecognizer对象
     */
    public synchronized static SpeechRecognizer createRecognizer(Context ctx, InitListener listener) {
        // Only the first call's context and listener are used; later calls return the existing
        // instance, and their listener never receives onInit.
        if (null == mInstance) {
            mInstance = new SpeechRecognizer(ctx, listener);
        }
        return mInstance;
    }

    /**
     * 获取SpeechRecognizer对象。若实例尚未创建，返回null，需要先调用createRecognizer方法创建。
     *
     * @return SpeechRecognizer对象
     */
    public static SpeechRecognizer getRecognizer() {
        return mInstance;
    }

    /**
     * 开始识别，会话参数在启动识别前设,需实现RecognizerListener接口。
     *
     * @param listener 实现RecognizerListener 抽象类的实例。
     * @see RecognizerListener  onBeginOfSpeech(),VolumeChanged()回调音量大小。
     * @see RecognizerListener  onResult()返回异步回调识别结果。
     * @see RecognizerListener  onError()回调错误信息。
     * @see RecognizerListener  onEvent()
     * @see RecognizerListener  onEndOfSpeech()
     */
    public int startListening(RecognizerListener listener) {
        // This code is returned unchanged when no implementation exists.
        int ret = 21001;
        if (null == mRecognizer) {
            return ret;
        }
        // The parameters are copied before starting because the implementation reads its session
        // options, such as request_audio_focus, as soon as startListening begins.
        mRecognizer.setParameter(super.mSessionParams);
        ret = mRecognizer.startListening(listener);
        return ret;
    }

    /**
     * 写入音频流，识别同时，向识别引擎写入音频流。调用此函数时，需要在相应回调接口中获取音频，或者在外部自行录制音频。
     *
     * @param buffer 音频流
     * @param offset 数据起始偏移量
     * @param length buffer有效长度
     * @see #startListening(RecognizerListener)
     * @see RecognizerListener#onBeginOfSpeech()
     * @see RecognizerListener#onVolumeChanged(int, byte[])
     * @see RecognizerListener#onResult(RecognizerResult, boolean)
     */
    public int writeAudio(byte[] buffer, int offset, int length) {
        int ret;
        // Audio is refused with 21004 and a log line when no session is listening, before the
        // implementation checks the buffer range.
        if (mRecognizer != null && mRecognizer.isListening()) {
            ret = mRecognizer.writeAudio(buffer, offset, length);
        } else {
            Logs.e(TAG, "SpeechRecognizer writeAudio failed, is not running");
            ret = 21004;
        }
        return ret;
    }

    /**
     * 停止录音。
     * 调用此函数结束录音，集中处理录音数据。
     *
     * @see #cancel()
     * @see RecognizerListener#onEndOfSpeech()
     */
    public void stopListening() {
        if (mRecognizer != null && mRecognizer.isListening()) {
            mRecognizer.stopListening();
        } else {
            Logs.e(TAG, "SpeechRecognizer stopListening failed, is not running");
        }
    }

    /**
     * 是否正在获取数据中，此时可以写入音频流。
     */
    public boolean isListening() {
        return (mRecognizer != null && mRecognizer.isListening());
    }

    /**
     * 取消语音识别。
     */
    public void cancel() {
        if (mRecognizer != null && mRecognizer.isListening()) {
            mRecognizer.cancel(false);
        } else {
            Logs.e(TAG, "SpeechRecognizer cancel failed, is not running");
        }
    }

    /*
    * (non-Javadoc)
    * @see com.iflytek.aipsdk.common.SpeechInterface#setParameter(java.lang.String, java.lang.String)
    */
    @Override
    public boolean setParameter(String key, String value) {
        return super.setParameter(key, value);
    }

    /*
     * (non-Javadoc)
     * @see com.iflytek.aipsdk.common.SpeechInterface#getParameter(java.lang.String)
     */
    @Override
    public String getParameter(String key) {
        return super.getParameter(key);
    }

    /**
     * 销毁语音识别引擎。
     * <p>
     * 用户不使用语音识别引擎时，必须对引擎销毁，释放系统资源。<br>
     *
     * @return 销毁成功，返回true，否则返回false。
     */
    public boolean destroy() {
        boolean ret = true;

        // With no implementation the result stays true, so the singleton is still cleared.
        if (mRecognizer != null) {
            ret = mRecognizer.destroy();
        }
        if (ret) {
            mInstance = null;
        }

        // The utility lookup only decides whether a log line is written; it never changes the
        // returned result.
        SpeechUtility speechUt = SpeechUtility.getUtility();
        if (null != speechUt) {
            Logs.d(TAG, "Destory asr engine.");
        }
        return ret;
    }
}
