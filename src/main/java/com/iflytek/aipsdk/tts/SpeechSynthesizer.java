/*
 * Wraps a SpeechSynthesizerImpl, forwarding speaking, pause, resume, stop, state and dynamic
 * parameter calls to it, each guarded against a null implementation. Session parameters kept by
 * the SpeechInterface base are pushed to the implementation on every startSpeaking. Construction
 * reports initialization through InitListener on the main thread, and a static instance is shared
 * through createSynthesizer and getSynthesizer until destroy clears it.
 */
package com.iflytek.aipsdk.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.aipsdk.common.SpeechInterface;

public class SpeechSynthesizer extends SpeechInterface {

    private static SpeechSynthesizer mInstance = null;
    private SpeechSynthesizerImpl mSynthesizer = null;
    InitListener mInitListener = null;
    /**
     * Bound to the main looper, so onInit runs on the UI thread whichever thread builds the
     * synthesizer.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if ( null != mInitListener )
                mInitListener.onInit(msg.what);
        };
    };

    public SpeechSynthesizer(Context context, InitListener listener) {
        mInitListener = listener;
        mSynthesizer = new SpeechSynthesizerImpl(context);
        // Posts what=0, so onInit(0) arrives after the constructor returns.
        Message.obtain(mUiHandler, 0, 0, 0, null).sendToTarget();
    }

    public SpeechSynthesizer createSynthesizer(Context context,
                                               InitListener listener) {

        // A later call returns the existing instance, ignoring its context and listener.
        if (mInstance == null) {
            mInstance = new SpeechSynthesizer(context, listener);
        }
        return mInstance;
    }

    public SpeechSynthesizer getSynthesizer() {
        return mInstance;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        int ret;
        if ( null == mSynthesizer ) {
            ret = 21001;
        }else {
            mSynthesizer.setParameter(mSessionParams);
            // Dropped after the parameters are handed over.
            mSessionParams.removeParam("next_text");
            ret = mSynthesizer.startSpeaking(text, listener);
        }
        return ret;
    }

    public void pauseSpeaking() {
        // Acts only while speaking, otherwise does nothing.
        if (null != mSynthesizer && mSynthesizer.isSpeaking()) {
            mSynthesizer.pauseSpeaking();
        }
    }

    public void resumeSpeaking() {
        if (null != mSynthesizer && mSynthesizer.isSpeaking()) {
            mSynthesizer.resumeSpeaking();
        }
    }

    public void stopSpeaking() {
        if (null != mSynthesizer && mSynthesizer.isSpeaking()) {
            mSynthesizer.stopSpeaking(false);
        }
    }

    public boolean isSpeaking() {
        boolean bRet = false;
        if ( null != mSynthesizer){
            bRet = mSynthesizer.isSpeaking();
        }
        return bRet;
    }

    public boolean setParameter(String key, String value){
        return super.setParameter(key, value);
    }

    /*
    * 用于动态参数
     */
    public void setNewParams(String params){
        super.setNewParams(params);
        if (null != mSynthesizer){
            mSynthesizer.setNewParams(params);
        }
    }

    public  String getParameter(String key){
        // This key is answered from the live implementation state rather than the stored
        // parameters.
        if ("tts_play_state".equals(key) && null != mSynthesizer){
            return mSynthesizer.getState()+"";
        }
        return super.getParameter(key);
    }

    public boolean destroy() {
        boolean ret = true;
        if (mSynthesizer != null) {
            ret = mSynthesizer.destroy();
        }
        // The shared instance is released only when the implementation's destroy succeeds or there
        // is none.
        if (ret){
            mInstance = null;
        }
        return ret;
    }
}
