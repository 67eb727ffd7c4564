/*
 * Drives one speech session on a looper thread. Work messages go to the subclass's onMsgProcess,
 * while codes 20 and 21 end the session. The parameter copy, sample rate, timeout and cancel flag
 * are shared with subclasses. mEnded lets onEnd run at most once per start and stops further work
 * messages. isRunning turns true only after start(), and subclasses push the deadline back with
 * updateTimeoutMsg.
 */
package com.iflytek.aipsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.aipsdk.param.HashParam;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * One speech session run by messages on a worker thread. start() parses the parameters and sends message 0;
 * subclasses handle their messages in onMsgProcess. An error thrown there goes to onMsgProcError; the session ends
 * once through exit(), which calls onEnd. A session with no progress for mSpeechTimeOut ms ends with error 20002.
 */
public class MscHandler extends Handler {
    /**
     * max goes to the front of the queue only when there is no delay; otherwise both priorities
     * behave the same.
     */
    public enum Priority { max, normal }

    /**
     * Only init and exited are checked here, and isRunning is false in either; start() sets start
     * and exit() sets exited.
     */
    public enum Status { init, start, recording, waitresult, exited }

    /**
     * These are handled before onMsgProcess, even after the session has ended, so subclass message
     * codes must not use 20 or 21.
     */
    private static final int MSG_EXIT = 20;
    private static final int MSG_TIMEOUT = 21;

    protected Context mContext;
    /**
     * Set by cancel and cleared by start; this class never reads it.
     */
    protected volatile boolean mUserCancel = false;
    /**
     * The default is used unless the parameters hold a sample_rate that parses.
     */
    public int mSampleRate = 16000;
    /**
     * Milliseconds without an updateTimeoutMsg call before the session ends with 20002.
     */
    protected int mSpeechTimeOut = 60000;
    protected long mStatusBegin;

    private HashParam mParam = new HashParam();
    private volatile Status mStatus = Status.init;
    private volatile boolean mEnded = false;

    public MscHandler(Context context, HandlerThread thread) {
        super(thread.getLooper());
        mContext = context;
    }

    public HashParam getParam() {
        return mParam;
    }

    public void setParams(HashParam param) {
        // A clone, so later changes to the caller's HashParam do not reach a running session; null
        // gives empty parameters.
        mParam = param == null ? new HashParam() : param.clone();
    }

    protected void start() {
        // The flags are reset first so a handler that has already ended can run again;
        // updateTimeoutMsg below schedules nothing while mEnded is still true.
        mUserCancel = false;
        mEnded = false;
        mStatusBegin = SystemClock.elapsedRealtime();
        onParseParam();
        setStatus(Status.start);
        sendMsg(0);
        updateTimeoutMsg();
    }

    protected void onParseParam() {
        // For example sample_rate=8000 gives 8000; a missing or unparsable value keeps the current
        // rate.
        mSampleRate = mParam.getInt("sample_rate", mSampleRate);
    }

    protected void onMsgProcess(Message msg) throws Exception {
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_EXIT) {
            exit(null);
            return;
        }
        if (msg.what == MSG_TIMEOUT) {
            exit(new SpeechError(20002));
            return;
        }
        // After exit, work messages still in the queue are dropped unprocessed.
        if (mEnded) {
            return;
        }
        try {
            onMsgProcess(msg);
        } catch (SpeechError e) {
            onMsgProcError(e);
        } catch (Throwable e) {
            Logs.e(e);
            onMsgProcError(new SpeechError(20999));
        }
    }

    /**
     * Subclasses may override this to recover instead of ending the session.
     */
    protected void onMsgProcError(SpeechError error) {
        exit(error);
    }

    public void sendMsg(int what) {
        sendMsg(obtainMessage(what), Priority.normal, false, 0);
    }

    public void sendMsg(Message msg) {
        sendMsg(msg, Priority.normal, false, 0);
    }

    public void sendMsg(int what, Priority priority, boolean removeSame, int delayMs) {
        sendMsg(obtainMessage(what), priority, removeSame, delayMs);
    }

    /** max priority without delay puts the message in front of the queue. */
    public void sendMsg(Message msg, Priority priority, boolean removeSame, int delayMs) {
        if (removeSame) {
            removeMessages(msg.what);
        }
        if (priority == Priority.max && delayMs <= 0) {
            sendMessageAtFrontOfQueue(msg);
        } else {
            sendMessageDelayed(msg, delayMs);
        }
    }

    public boolean isRunning() {
        // False before the first start and after exit.
        return !mEnded && mStatus != Status.init && mStatus != Status.exited;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    protected void updateTimeoutMsg() {
        // Restarts the countdown: the old timeout is removed and a new one is queued
        // mSpeechTimeOut ms from now.
        removeMessages(MSG_TIMEOUT);
        if (!mEnded) {
            sendEmptyMessageDelayed(MSG_TIMEOUT, mSpeechTimeOut);
        }
    }

    protected void exit(SpeechError error) {
        // Repeated calls, such as a timeout arriving after a cancel, do nothing.
        if (mEnded) {
            return;
        }
        mEnded = true;
        removeMessages(MSG_TIMEOUT);
        // The status changes before onEnd, so isRunning is already false inside it.
        setStatus(Status.exited);
        onEnd(error);
    }

    /** Ends the session after the messages already queued (so a pending stop still drains its results). */
    public void cancel(boolean userCancel) {
        mUserCancel = userCancel;
        sendMsg(MSG_EXIT);
    }

    /**
     * error is null when the end came from cancel.
     */
    protected void onEnd(SpeechError error) {
        Logs.d("MscHandler", subType() + " session end, error=" + error);
    }

    public boolean isLongInput() {
        return false;
    }

    public String getSessionID() {
        return null;
    }

    protected String subType() {
        return "";
    }

    public String getTextEncoding() {
        return "utf8";
    }
}
