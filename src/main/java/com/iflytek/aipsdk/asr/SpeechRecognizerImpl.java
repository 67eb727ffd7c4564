/*
 * Runs recognition sessions on top of the SpeechModule base: each startListening replaces the
 * shared mscer field with a new MscRecognizer and gives it an InternalListener that wraps the
 * caller's listener. Methods that touch mscer synchronise on mSynObj, so starting, writing,
 * stopping and buffer reads cannot interleave. FuncAdapter.Lock is taken at start and released by
 * cancel, or by sessionEnd when a final result or an error arrives. InternalListener re-posts
 * engine callbacks to a main-looper handler, so the caller's listener runs on the main thread.
 */
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.aipsdk.common.SpeechModule;
import com.iflytek.aipsdk.util.FileUtil;
import com.iflytek.aipsdk.util.FuncAdapter;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechRecognizerImpl extends SpeechModule {

    private static final String TAG = "SpeechRecognizerImpl";

    private boolean mRequestFocus = false;

    public SpeechRecognizerImpl(Context ctx) {
        super(ctx);
    }

    public int startListening(RecognizerListener listener) {
        synchronized (mSynObj) {
            // The flag is read on each start and kept in a field so the later UnLock calls pass
            // the same value as the Lock below. It defaults to true when the parameter is absent.
            mRequestFocus = mSessionParams.getBoolean("request_audio_focus", true);

            // 上一次会话仍在运行时，先将其停止
            if (null != mscer && mscer.isRunning()) {
                Logs.e(TAG, "mscer is running");
                ((MscRecognizer) mscer).stopListening(false);
            }
            // A new MscRecognizer is built for every session, so a later session does not reuse an
            // earlier session's object or buffer.
            mscer = new MscRecognizer(mContext, mSessionParams, getHandlerThread("iat"));
            FuncAdapter.Lock(mContext, mRequestFocus, null);
            ((MscRecognizer) mscer).startListening(new InternalListener(listener));
        }
        // Always returns 0, whatever happens in the session after it starts.
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        int ret = 10109;
        synchronized (mSynObj) {
            // The checks run in this order: no session gives 21004; a null or empty buffer, or a
            // range past its end, gives 10109; an audio source other than -1 gives 10106.
            if (null == mscer) {
                Logs.d(TAG, "writeAudio error, no active session.");
                return 21004;
            }
            if (null == buffer || buffer.length <= 0) {
                Logs.d(TAG, "writeAudio error,buffer is null.");
                return ret;
            }
            // Example: a 320-byte buffer with offset 100 and length 240 needs 340 bytes, so it is
            // rejected. Offset 80 with length 240 ends exactly at 320 and passes.
            if (buffer.length < (length+offset)) {
                Logs.d(TAG, "writeAudio error,buffer length < length.");
                return ret;
            }
            // External audio is accepted only when the session's audio source is -1.
            if (((MscRecognizer) mscer).getAudioSource() != -1) {
                return 10106;
            }
            ((MscRecognizer) mscer).onRecordBuffer(buffer, offset, length);
            ret = 0;
        }
        return ret;
    }

    public void stopListening() {
        Logs.d(TAG, "STOP LISTENING: SpeechRecognizerImpl");
        synchronized (mSynObj) {
            if (null != mscer) {
                ((MscRecognizer) mscer).stopListening(true);
            }
        }
    }

    @Override
    public void cancel(boolean block) {
        // The lock is released before the base cancel runs, using the flag stored at start.
        FuncAdapter.UnLock(this.mContext, mRequestFocus, null);
        super.cancel(block);
    }

    /**
     * Returns the current session's buffer, or null when no session has been started yet.
     */
    public ConcurrentLinkedQueue<byte[]> getLastBuffer() {
        ConcurrentLinkedQueue<byte[]> buffer;
        synchronized (mSynObj) {
            if (null != mscer) {
                buffer = ((MscRecognizer) mscer).getBuffer();
            } else {
                buffer = null;
            }
        }
        return buffer;
    }

    public boolean isListening() {
        return super.isRunning();
    }

    /**
     * Adapter between the engine and the caller's listener: every callback except onWakeUp is
     * packed into a Message and delivered later by mUiHandler.
     */
    private final class InternalListener implements RecognizerListener {
        private static final int MSG_ERROR = 0;

        private static final int MSG_AUDIO_BUFFER = 1;

        private static final int MSG_SPEECH_BEGIN = 2;

        private static final int MSG_SPEECH_END = 3;

        private static final int MSG_RESULT = 4;

        private static final int MSG_EVENT = 6;

        private RecognizerListener mOutListener = null;

        private boolean isFirstResult = false;

        public InternalListener(RecognizerListener outlistener) {
            mOutListener = outlistener;
        }

        @Override
        public void onVolumeChanged(int v, byte[] alldata) {
            Message msg = mUiHandler
                    .obtainMessage(MSG_AUDIO_BUFFER, v, 0, alldata);
            mUiHandler.sendMessage(msg);
        }

        @Override
        public void onEndOfSpeech() {
            Message msg = mUiHandler.obtainMessage(
                    MSG_SPEECH_END, 0,
                    0, null);
            mUiHandler.sendMessage(msg);
        }

        @Override
        public void onResult(RecognizerResult result, boolean islast) {
            // On the final result the session is finished first, with audio saved and the lock
            // released, before the result is queued for the caller.
            if (islast) {
                sessionEnd();
            }
            Message msg = mUiHandler.obtainMessage(MSG_RESULT, islast ? 1
                    : 0, 0, result);
            mUiHandler.sendMessage(msg);
        }

        @Override
        public void onBeginOfSpeech() {
            Logs.d(TAG, "onBeginOfSpeech");
            Message msg = mUiHandler.obtainMessage(
                    MSG_SPEECH_BEGIN, 0, 0, null);
            mUiHandler.sendMessage(msg);
        }

        @Override
        public void onError(SpeechError error) {
            // An error ends the session the same way a final result does.
            sessionEnd();

            Message msg = mUiHandler.obtainMessage(MSG_ERROR, error);
            mUiHandler.sendMessage(msg);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // The event fields are wrapped in a second Message carried as obj, because MSG_EVENT
            // occupies what and the event type has to travel separately.
            Message msgbody = new Message();
            msgbody.what = eventType;
            msgbody.arg1 = arg1;
            msgbody.arg2 = arg2;
            msgbody.obj = obj;
            Message tmsg = mUiHandler.obtainMessage(MSG_EVENT, 0, 0, msgbody);
            mUiHandler.sendMessage(tmsg);
        }

        @Override
        public void onWakeUp(String msg, int errorcode) {
            // Unlike the other callbacks, this one is forwarded directly on the calling thread,
            // not through the handler.
            if (mOutListener != null) {
                mOutListener.onWakeUp(msg, errorcode);
            }
        }

        private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // When there is no caller listener, every queued message is dropped.
                if (null != mOutListener) {
                    switch (msg.what) {
                        case MSG_ERROR:
                            mOutListener.onError((SpeechError) msg.obj);
                            break;
                        case MSG_AUDIO_BUFFER:
                            mOutListener.onVolumeChanged(msg.arg1,
                                    (byte[]) msg.obj);
                            break;
                        case MSG_SPEECH_BEGIN:
                            mOutListener.onBeginOfSpeech();
                            break;
                        case MSG_SPEECH_END:
                            mOutListener.onEndOfSpeech();
                            break;
                        case MSG_RESULT:
                            mOutListener.onResult((RecognizerResult) msg.obj,
                                    msg.arg1 == 1);
                            if (!isFirstResult) {
                                isFirstResult = true;
                            }
                            if (1 == msg.arg1) {
                            }
                            break;
                        case MSG_EVENT:
                            Message mbody = (Message) msg.obj;
                            mOutListener.onEvent(mbody.what, mbody.arg1,
                                    mbody.arg2, (Bundle) mbody.obj);
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        };

        protected void sessionEnd() {
            // Buffered audio is written only when asr_audio_path is set. The format conversion
            // runs only if saving succeeded, using audio_format and sample_rate from the session
            // parameters, with the session's mSampleRate as the fallback rate.
            String path = mscer.getParam().getString("asr_audio_path");
            if (!TextUtils.isEmpty(path)) {
                if (FileUtil.saveFile(((MscRecognizer) mscer).getBuffer(), path)) {
                    String format = mscer.getParam().getString("audio_format", null);
                    int sampe_rate = mscer.getParam().getInt("sample_rate", mscer.mSampleRate);
                    FileUtil.formatPcm(format, path, sampe_rate);
                }
            }
            // Released whether or not audio was saved, pairing with the Lock taken in
            // startListening.
            FuncAdapter.UnLock(mContext, mRequestFocus, null);
        }
    }

}
