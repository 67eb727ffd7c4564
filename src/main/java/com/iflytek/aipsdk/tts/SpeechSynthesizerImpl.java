/*
 * Speaks text by starting a synthesis session on the module's "tts" thread and writing the PCM
 * chunks it delivers into an AudioTrack created on demand. The Player bound to each session drops
 * callbacks once mscer points elsewhere, so a stopped or replaced session cannot write audio or
 * reset state. mSynObj guards the session swap and the instance monitor guards the track; code
 * that holds both takes mSynObj first. Completion waits for the written audio to play out before
 * releasing the track.
 */
package com.iflytek.aipsdk.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.iflytek.aipsdk.common.SpeechModule;
import com.iflytek.aipsdk.util.SpeechError;

import java.util.ArrayList;

/**
 * Runs a synthesis session (MscSynthesizer) and plays the 16 kHz mono PCM it returns through an AudioTrack as it
 * arrives. The caller's listener is called on the main thread.
 */
public class SpeechSynthesizerImpl extends SpeechModule {
    /**
     * IDLE when no session is active, PLAYING while speaking, PAUSED between pause and resume.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private AudioTrack mTrack;
    // frames written to mTrack, so that the end of the speech can play out before it is released
    private int mWrittenFrames;
    private volatile int mState = STATE_IDLE;

    public SpeechSynthesizerImpl(Context context) {
        super(context);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        synchronized (mSynObj) {
            // Any earlier session is cancelled and its track released before the new one takes
            // mscer.
            stopSpeaking(false);
            MscSynthesizer syn = new MscSynthesizer(mContext, mSessionParams, getHandlerThread("tts"), newParams);
            mscer = syn;
            mState = STATE_PLAYING;
            // Player holds syn so it can tell its own callbacks from those of a replaced session.
            syn.startSyn(text, new Player(syn, listener));
        }
        // The return value is 0 on every call.
        return 0;
    }

    public boolean isSpeaking() {
        return mState != STATE_IDLE;
    }

    public int getState() {
        return mState;
    }

    public synchronized void pauseSpeaking() {
        // Does nothing until the first chunk has created the track, or when the state is not
        // PLAYING.
        if (mTrack != null && mState == STATE_PLAYING) {
            mTrack.pause();
            mState = STATE_PAUSED;
        }
    }

    public synchronized void resumeSpeaking() {
        if (mTrack != null && mState == STATE_PAUSED) {
            mTrack.play();
            mState = STATE_PLAYING;
        }
    }

    public void stopSpeaking(boolean notifyError) {
        synchronized (mSynObj) {
            // notifyError is passed on as the session's cancel flag.
            if (mscer != null && mscer.isRunning()) {
                mscer.cancel(notifyError);
            }
            // mscer is cleared even if the session had already ended, so its late callbacks are
            // ignored.
            mscer = null;
            releaseTrack();
            mState = STATE_IDLE;
        }
    }

    @Override
    public boolean destroy() {
        stopSpeaking(false);
        return super.destroy();
    }

    private synchronized void releaseTrack() {
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }
    }

    private synchronized AudioTrack obtainTrack() {
        if (mTrack == null) {
            // The buffer is at least 3200 bytes, which is 1600 frames or 100 ms of 16 kHz 16-bit
            // mono.
            int min = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 3200), AudioTrack.MODE_STREAM);
            // Playback starts at once; in MODE_STREAM the track plays whatever write supplies.
            mTrack.play();
            mWrittenFrames = 0;
        }
        return mTrack;
    }

    /** Plays each chunk on the session thread and reports to the caller's listener on the main thread. */
    private final class Player implements MscSynthesizerListener {
        private final MscSynthesizer mSession;
        private final SynthesizerListener mOut;
        private boolean mBegun = false;

        Player(MscSynthesizer session, SynthesizerListener out) {
            mSession = session;
            mOut = out;
        }

        private void post(Runnable r) {
            if (mOut != null) {
                mUiHandler.post(r);
            }
        }

        @Override
        public void onBufferProgress(ArrayList<byte[]> datas, final int percent, final int beginPos, final int endPos,
                                     final String spellInfo, String localPath) {
            // Callbacks from a stopped or replaced session are ignored.
            if (mscer != mSession) {
                return;
            }
            // onSpeakBegin is posted once, at the first delivery that carries audio.
            if (!mBegun && !datas.isEmpty()) {
                mBegun = true;
                post(new Runnable() {
                    public void run() {
                        mOut.onSpeakBegin();
                    }
                });
            }
            for (byte[] pcm : datas) {
                AudioTrack track;
                synchronized (SpeechSynthesizerImpl.this) {
                    // Checked again under the track lock, so a stop between chunks does not create
                    // a new track for a dead session.
                    if (mscer != mSession) {
                        return;
                    }
                    track = obtainTrack();
                }
                // Written outside the lock; in MODE_STREAM write blocks until the track buffer has
                // room, which paces the loop.
                track.write(pcm, 0, pcm.length);
                // Two bytes per 16-bit mono frame, so a 3200-byte chunk adds 1600 frames.
                mWrittenFrames += pcm.length / 2;
            }
            post(new Runnable() {
                public void run() {
                    mOut.onBufferProgress(percent, beginPos, endPos, spellInfo);
                    mOut.onSpeakProgress(percent, beginPos, endPos);
                }
            });
        }

        @Override
        public void onBufferCompleted(final String localPath, final int code) {
            post(new Runnable() {
                public void run() {
                    mOut.onBufferCompleted(localPath, code);
                }
            });
        }

        @Override
        public void onCompleted(final SpeechError error) {
            long unplayedMillis = 0;
            synchronized (SpeechSynthesizerImpl.this) {
                if (mscer == mSession && mTrack != null) {
                    // For example, 48000 frames written with the head at 32000 leaves 16000
                    // frames, which is 1000 ms.
                    unplayedMillis = (mWrittenFrames - mTrack.getPlaybackHeadPosition()) * 1000L / 16000;
                }
            }
            if (unplayedMillis > 0) {
                // Sleeps on the calling thread so the end of the speech is not cut off when the
                // track is released.
                SystemClock.sleep(unplayedMillis);
            }
            synchronized (mSynObj) {
                // Only the current session resets the state; a newer session keeps its track.
                if (mscer == mSession) {
                    releaseTrack();
                    mState = STATE_IDLE;
                }
            }
            // The caller is told of completion even for a superseded session.
            post(new Runnable() {
                public void run() {
                    mOut.onCompleted(error);
                }
            });
        }

        @Override
        public void onPreError(final int errorCode) {
            post(new Runnable() {
                public void run() {
                    mOut.onPreError(errorCode);
                }
            });
        }
    }
}
