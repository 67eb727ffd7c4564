/*
 * Captures PCM audio from an Android AudioRecord on its own thread and hands it to a listener.
 * startRecording stores the listener and starts the thread. run creates and starts the recorder,
 * reports the start, then reads one frame per interval until exit is set. stopRecord sets exit and
 * moves the output listener into mStopListener, so that listener gets onRecordReleased when the
 * recorder is freed. The recorder is freed by the forced path of stopRecord, or by release at the
 * end of run or in finalize; both paths lock on the instance so they never run at once.
 */
package com.iflytek.aipsdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * 录音机.
 */
public class PcmRecorder extends Thread {

    /**
     * With these defaults, mono audio is 16000 * 16 / 8 = 32000 bytes per second.
     */
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final int DEFAULT_SAMPLE_BIT = 16;

    /**
     * One frame of audio, reused for every read, so a listener that keeps the array sees it
     * overwritten by the next read.
     */
    protected byte[] mDataBuffer;

    protected AudioRecord mRecorder = null;
    protected PcmRecordListener mOutListener = null;
    protected PcmRecordListener mStopListener = null;
    /**
     * volatile so the recording thread sees the flag that stopRecord sets from another thread.
     */
    protected volatile boolean exit = false;
    protected int mInterval = 40; //每次读录音数据的间隔(ms)
    protected int mSampleRate = DEFAULT_SAMPLE_RATE;
    protected int mBitSample = DEFAULT_SAMPLE_BIT;
    protected int mChannels = 1;//1 单通道
    /**
     * Number of frames that the AudioRecord internal buffer is sized to hold.
     */
    protected int mPeriod = 4;//一般 4个帧回调
    protected int mAudioSource = 0;


    /**
     * 构造函数.
     *
     * @param sampleRate 采样率.
     * @param bitSample  采样位数.
     * @param audioSource 音频源.
     * 
     */
    public PcmRecorder(int sampleRate, int bitSample, int audioSource) {
        mChannels = 1;
        // Allocated in initRecord, once the frame size is known.
        mDataBuffer = null;
        mBitSample = bitSample;
        mSampleRate = sampleRate;
        mAudioSource = audioSource;
    }

    /**
     * 计算每毫秒录音数据的字节数.
     *
     * @return int 计算值.
     * 
     */
    public int bytesPerMs() {
        // The integer steps run left to right: 16000 Hz, 16-bit mono gives 16000 / 1000 = 16, then
        // 16 * 16 / 8 = 32 bytes per ms, while 22050 Hz gives 22 * 16 / 8 = 44.
        return (mChannels * mSampleRate / 1000 * mBitSample / 8);
    }

    /**
     * 初始化audioRecorder.
     *
     * @throws SpeechError 创建录音机失败.
     */
    protected void initRecord() throws SpeechError {
        // Frees any earlier recorder first, which also fires onRecordReleased on mStopListener if
        // it is set.
        if (mRecorder != null) {
            release();
        }

        int buffsize, tmpSize;
        int handle;
        int format;
        tmpSize = mChannels * mSampleRate * mBitSample / 8; // 1S音频大小
        // With the defaults: 32000 * 40 / 1000 = 1280 bytes per frame, and then 1280 * 4 = 5120
        // bytes for the buffer.
        buffsize = tmpSize * mInterval / 1000; // 一帧(mInterval毫秒)音频大小

        buffsize *= mPeriod;//缓冲区为mPeriod个帧

        handle = (mChannels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        format = AudioFormat.ENCODING_PCM_16BIT;
        int minSize = AudioRecord.getMinBufferSize(mSampleRate, handle, format); // 计算最小缓冲区
        // The buffer is never smaller than the platform minimum for these settings.
        if (buffsize < minSize) {
            buffsize = minSize;
        }

        mRecorder = new AudioRecord(mAudioSource, mSampleRate, handle, format, buffsize);

        // Each read asks for a single frame, not the whole internal buffer.
        mDataBuffer = new byte[tmpSize * mInterval / 1000];

		Logs.d("initRecord", "\nSampleRate:" + mSampleRate + "\nChannel:" + handle + "\nFormat:" + format + "\nperFrame:"
				+ tmpSize * mInterval / 1000 + "\nperPeriod:" + buffsize + "\nMinBufferSize:" + minSize
				+ "\nActualBufferSize:" + mDataBuffer.length + "\n");

		Logs.d("initRecord", "###getState:" + mRecorder.getState());
        // The 20006 error is caught in run and passed to the listener.
        if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Logs.d("initRecord", "create AudioRecord error");
            throw new SpeechError(20006);
        }
    }

    /**
     * Reads up to one frame and returns the count, which may be a negative AudioRecord error code.
     * run does not use the result.
     */
    private int readRecordData() throws SpeechError {
        int len = 0;
        if (mRecorder != null && mOutListener != null) {
            len = mRecorder.read(mDataBuffer, 0, mDataBuffer.length);
            // Checks the listener again, because stopRecord can clear it from another thread.
            if (len > 0 && mOutListener != null) {
                mOutListener.onRecordBuffer(mDataBuffer, 0, len);
            }
        }
        return len;
    }

    /**
     * 停止录音.
     *
     * @param isForceWaitAudioBack 是否立即释放录音机.
     * 
     */
    public void stopRecord(boolean isForceWaitAudioBack) {
        exit = true;

        if (null == mStopListener) {
            // Keeps a listener set earlier; otherwise the output listener is the one told when the
            // recorder is freed.
            mStopListener = mOutListener;
        }
        mOutListener = null;
        // 强制同步
        if (isForceWaitAudioBack) {
            synchronized (this) {
                try {
                    Logs.d("stopRecord", "stopRecord...release");
                    if (null != mRecorder) {
                        // Frees the recorder only while it is recording and initialized. Otherwise
                        // release() frees it at the end of run.
                        if (android.media.AudioRecord.RECORDSTATE_RECORDING == mRecorder.getRecordingState() && android.media.AudioRecord.STATE_INITIALIZED == mRecorder.getState()) {
                            Logs.d("stopRecord", "stopRecord releaseRecording ing...");
                            mRecorder.release();
                            Logs.d("stopRecord", "stopRecord releaseRecording end...");
                            mRecorder = null;
                        }
                        if (null != mStopListener) {
                            mStopListener.onRecordReleased();
                            mStopListener = null;
                        }
                    }
                } catch (Exception e) {
                    Logs.e(e);
                }
            }
        }
        Logs.d("stopRecord", "stop record");
    }

    /**
     * 开始录音，启动线程读取录音数据
     *
     * @param aListener 录音监听.
     * @throws SpeechError 异常.
     */
    public void startRecording(PcmRecordListener aListener) throws SpeechError {
        mOutListener = aListener;
        setPriority(MAX_PRIORITY);
        // A Thread can be started only once, so a second call throws IllegalThreadStateException.
        this.start();
    }

    @Override
    public void run() {

        try {
            initRecord();

            if (mRecorder != null) {
                mRecorder.startRecording();
                Logs.d("initRecord", "###getRecordingState:" + mRecorder.getRecordingState());
                if (mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    throw new SpeechError(20006);
                }
            }
            if (mOutListener != null) {
                mOutListener.onRecordStarted(true);
            }

            // The sleep equals the frame length, so reads roughly keep pace with capture.
            while (!exit) {
                readRecordData();
                sleep(mInterval);
            }

        } catch (Exception e) {
            Logs.e(e);
            // Any failure, including an interrupted sleep, becomes error 20006. No error is
            // reported after stopRecord, because it has cleared mOutListener.
            if (mOutListener != null) {
                SpeechError error = new SpeechError(20006);
                mOutListener.onError(error);
            }
        }

        // Runs after a normal exit and after an error, so the recorder is freed in both cases.
        release();
    }

    /**
     * 资源释放.
     *
     * @throws Throwable 异常.
     * 
     */
    protected void finalize() throws Throwable {
        Logs.d("release", "release record over -线程被杀死--finalize ");
        release();
        super.finalize();
    }

    /**
     * 释放Recorder.
     *
     * 
     */
    private void release() {
        // Locks the same monitor as the forced path of stopRecord, so the two never free the
        // recorder at the same time.
        synchronized (this) {
            try {
                if (mRecorder != null) {
                    Logs.d("release", "release record begin");

                    mRecorder.release();
                    mRecorder = null;

                    if (mStopListener != null) {
                        mStopListener.onRecordReleased();
                        mStopListener = null;
                    }

                    Logs.d("release", "release record over");
                }
            } catch (Exception e) {
                Logs.e(e);
            }
        }
    }

    /**
     * 录音监听接口.
     * 
     */
    public interface PcmRecordListener {
        /**
         * 将语音数据回传.
         *
         * @param buffer 回传buffer.
         * @param offset 起始位置.
         * @param size   大小.
         * 
         */
        void onRecordBuffer(byte[] buffer, int offset, int size);

        /**
         * 录音机是否启动-对应startRecording方法.
         *
         * @param result 是否录音,true 启动;false启动失败.
         * 
         */
        void onRecordStarted(boolean result);

        /**
         * 录音结束回调-对应stopRecording.
         * 
         */
        void onRecordReleased();

        /**
         * 异常回调.
         *
         * @param e 异常.
         * 
         */
        void onError(SpeechError e);

    }
}
