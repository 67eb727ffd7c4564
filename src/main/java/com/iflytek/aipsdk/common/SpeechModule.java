/*
 * Guards the current session and its looper thread with mSynObj; sessions are created on a reused
 * thread and are cancelled or torn down through the module.
 */
package com.iflytek.aipsdk.common;

import android.content.Context;
import android.os.HandlerThread;

/** Base of the recognizer and synthesizer implementations: holds the current session (mscer) and its thread. */
public class SpeechModule extends SpeechInterface {
    protected final Object mSynObj = new Object();
    protected volatile MscHandler mscer = null;
    protected Context mContext;
    private HandlerThread mThread;

    public SpeechModule(Context context) {
        // Uses the application context when there is one, so the module does not hold an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected HandlerThread getHandlerThread(String name) {
        synchronized (mSynObj) {
            // A thread that was quit or has died is replaced; otherwise every session shares it,
            // and the first name stays.
            if (mThread == null || !mThread.isAlive()) {
                mThread = new HandlerThread(name);
                mThread.start();
            }
            return mThread;
        }
    }

    public void cancel(boolean block) {
        synchronized (mSynObj) {
            if (mscer != null && mscer.isRunning()) {
                mscer.cancel(block);
            }
        }
    }

    public boolean isRunning() {
        return mscer != null && mscer.isRunning();
    }

    public boolean destroy() {
        cancel(false);
        synchronized (mSynObj) {
            if (mThread != null) {
                // quitSafely still runs the messages already due; a later getHandlerThread starts
                // a fresh thread.
                mThread.quitSafely();
                mThread = null;
            }
            mscer = null;
        }
        return true;
    }
}
