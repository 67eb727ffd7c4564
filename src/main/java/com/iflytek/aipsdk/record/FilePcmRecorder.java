/*
 * Reads a PCM file in chunks and hands each to the output listener with a pause between them, so
 * the consumer sees recording-like pacing. It stops at end of file, on exit, or on a read error,
 * then signals release.
 */
package com.iflytek.aipsdk.record;

import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

import java.io.FileInputStream;

/** A recorder that plays a PCM file (asr_source_path) in real time instead of the microphone, then releases. */
public class FilePcmRecorder extends PcmRecorder {
    private final String mPath;

    public FilePcmRecorder(int sampleRate, int bitSample, int audioSource, String path) {
        super(sampleRate, bitSample, audioSource);
        mPath = path;
    }

    @Override
    public void run() {
        FileInputStream in = null;
        try {
            in = new FileInputStream(mPath);
            // The buffer holds mInterval ms of audio, matching the sleep below.
            mDataBuffer = new byte[bytesPerMs() * mInterval];
            if (mOutListener != null) {
                mOutListener.onRecordStarted(true);
            }
            int len;
            // A read of 0 or -1 ends the loop; the last chunk may be shorter, so len is passed on.
            while (!exit && (len = in.read(mDataBuffer)) > 0) {
                // Read once into a local, so a listener cleared during the loop is not called on
                // null.
                PcmRecordListener l = mOutListener;
                if (l != null) {
                    l.onRecordBuffer(mDataBuffer, 0, len);
                }
                sleep(mInterval);
            }
        } catch (Exception e) {
            Logs.e(e);
            if (mOutListener != null) {
                // Open or read failures report 20006, and the release below still follows.
                mOutListener.onError(new SpeechError(20006));
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Release goes to the output listener, or to mStopListener when there is none;
        // mStopListener is cleared as it is used.
        PcmRecordListener l = mOutListener != null ? mOutListener : mStopListener;
        mStopListener = null;
        if (l != null) {
            l.onRecordReleased();
        }
    }
}
