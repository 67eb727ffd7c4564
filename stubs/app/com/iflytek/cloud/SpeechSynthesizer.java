// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): one shared synthesizer that "speaks"
// a text as tones through AudioTrack (16 kHz mono PCM): one syllable per Chinese character or digit, one per three
// letters of other scripts, a short rest per punctuation mark; the "speed" parameter (0..100, 50 = normal) sets the
// pace. Playback is paced in real time, so its length follows the text. Callbacks arrive on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int RATE = 16000;
    private static SpeechSynthesizer sSynthesizer;
    private final Map<String, String> mParams = new HashMap<String, String>();
    private Speech mSpeech;

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (sSynthesizer == null) sSynthesizer = new SpeechSynthesizer();
        if (listener != null) Lexicon.post(new Runnable() {
            public void run() {
                listener.onInit(0);
            }
        });
        return sSynthesizer;
    }

    /** A null value removes the key; key "params" with null clears every parameter. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) mParams.clear();
        else if (value == null) mParams.remove(key);
        else mParams.put(key, value);
        return true;
    }

    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        int speed;
        try {
            // Only "speed" is read; the "volume" and "pitch" parameters and the voice name are
            // ignored here, whereas the SDK applies them to the voice.
            speed = Integer.parseInt(mParams.get("speed"));
        } catch (NumberFormatException e) {
            speed = 50;
        }
        mSpeech = new Speech(text == null ? "" : text, Math.max(0, Math.min(100, speed)), listener);
        mSpeech.start();
        return 0;
    }

    public synchronized boolean isSpeaking() {
        return mSpeech != null && !mSpeech.done;
    }

    public synchronized void stopSpeaking() {
        if (mSpeech != null) mSpeech.stopped = true;
        mSpeech = null;
    }

    private class Speech extends Thread {
        final String text;
        final int syllable;
        final SynthesizerListener listener;
        volatile boolean stopped, done;

        Speech(String t, int speed, SynthesizerListener l) {
            text = t;
            syllable = RATE * 22 / (50 + speed);
            listener = l;
        }

        /** kind 0 begin, 1 progress, 2 completed, 3 failed to play. */
        void deliver(final int kind, final int percent, final int pos) {
            Lexicon.post(new Runnable() {
                public void run() {
                    if (stopped) return;
                    if (kind == 0) listener.onSpeakBegin();
                    else if (kind == 1) listener.onSpeakProgress(percent, 0, pos);
                    else {
                        synchronized (SpeechSynthesizer.this) {
                            done = true;
                        }
                        listener.onCompleted(kind == 2 ? null : new SpeechError(SpeechError.PLAY_FAILED));
                    }
                }
            });
        }

        @Override
        public void run() {
            AudioTrack track;
            try {
                track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(syllable * 2, AudioTrack.getMinBufferSize(RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)), AudioTrack.MODE_STREAM);
                track.play();
            } catch (RuntimeException e) {
                deliver(3, 0, 0);
                return;
            }
            deliver(0, 0, 0);
            long start = System.nanoTime(), played = 0;
            int letters = 0;
            for (int i = 0; i < text.length() && !stopped; i++) {
                char c = text.charAt(i);
                boolean han = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
                letters = Character.isLetter(c) && !han ? letters + 1 : 0;
                int len = han || Character.isDigit(c) || letters % 3 == 1 ? syllable
                        : Character.isWhitespace(c) || Character.isLetter(c) ? 0 : syllable / 2;
                if (len == 0) continue;
                boolean rest = len < syllable;
                byte[] pcm = new byte[len * 2];
                for (int k = 0; k < len && !rest; k++) {
                    int v = (int) (8000 * Math.sin(Math.PI * k / len) * Math.sin(2 * Math.PI * (160 + c % 12 * 15) * k / RATE));
                    pcm[2 * k] = (byte) v;
                    pcm[2 * k + 1] = (byte) (v >> 8);
                }
                track.write(pcm, 0, pcm.length);
                played += len * 1000L / RATE;
                long ahead = played - (System.nanoTime() - start) / 1000000;
                if (ahead > 0) sleepQuietly(ahead);
                // The begin position is always 0 and the end is the count of characters played,
                // whereas the SDK reports the span of text being spoken.
                deliver(1, (i + 1) * 100 / text.length(), i + 1);
            }
            track.stop();
            track.release();
            deliver(2, 100, text.length());
        }

        void sleepQuietly(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                stopped = true;
            }
        }
    }
}
