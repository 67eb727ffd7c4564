// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): one shared recognizer (the
// RecognizerDialog uses it too, so both see the same parameters). It records 16-bit mono PCM from the microphone
// with AudioRecord, reports the volume, detects speech by loudness (vad_bos / vad_eos / speech_timeout, in ms of
// audio), ends on silence or stopListening, and returns words computed from the stretches of speech it heard
// (Lexicon), translated too when addcap=translate. Callbacks arrive on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SPEECH_RMS = 600, WORD_GAP_MS = 250;
    private static SpeechRecognizer sRecognizer;
    private final Map<String, String> mParams = new HashMap<String, String>();
    private Session mSession;

    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (sRecognizer == null) sRecognizer = new SpeechRecognizer();
        if (listener != null) Lexicon.post(new Runnable() {
            public void run() {
                listener.onInit(0);
            }
        });
        return sRecognizer;
    }

    /** A null value removes the key; key "params" with null clears every parameter. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) mParams.clear();
        else if (value == null) mParams.remove(key);
        else mParams.put(key, value);
        return true;
    }

    public synchronized int startListening(RecognizerListener listener) {
        cancel();
        mSession = new Session(new HashMap<String, String>(mParams), listener);
        mSession.start();
        return 0;
    }

    public synchronized boolean isListening() {
        return mSession != null && !mSession.done;
    }

    public synchronized void stopListening() {
        if (mSession != null) mSession.stopped = true;
    }

    public synchronized void cancel() {
        if (mSession != null) mSession.cancelled = true;
        mSession = null;
    }

    public boolean destroy() {
        synchronized (SpeechRecognizer.class) {
            cancel();
            sRecognizer = null;
        }
        return true;
    }

    private class Session extends Thread {
        final Map<String, String> p;
        final RecognizerListener listener;
        volatile boolean stopped, cancelled, done;

        Session(Map<String, String> params, RecognizerListener l) {
            p = params;
            listener = l;
        }

        int param(String key, int def) {
            try {
                return Integer.parseInt(p.get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Runs on the main thread unless cancelled; kind 0 volume, 1 begin, 2 end, 3 result, 4 error. */
        void deliver(final int kind, final int volume, final Object arg) {
            Lexicon.post(new Runnable() {
                public void run() {
                    if (cancelled) return;
                    if (kind >= 3) {
                        synchronized (SpeechRecognizer.this) {
                            done = true;
                        }
                    }
                    if (kind == 0) listener.onVolumeChanged(volume, (byte[]) arg);
                    else if (kind == 1) listener.onBeginOfSpeech();
                    else if (kind == 2) listener.onEndOfSpeech();
                    else if (kind == 3) listener.onResult(new RecognizerResult((String) arg), true);
                    else listener.onError((SpeechError) arg);
                }
            });
        }

        @Override
        public void run() {
            int rate = param("sample_rate", 16000), bos = param("vad_bos", 5000), eos = param("vad_eos", 1800);
            int max = param("speech_timeout", 60000), frame = rate / 25;
            AudioRecord rec = null;
            try {
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(frame * 8, AudioRecord.getMinBufferSize(rate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
                if (rec.getState() == AudioRecord.STATE_INITIALIZED) rec.startRecording();
            } catch (RuntimeException e) {
                rec = null;
            }
            if (rec == null || rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                if (rec != null) rec.release();
                deliver(4, 0, new SpeechError(SpeechError.RECORD_FAILED));
                return;
            }
            List<int[]> segments = new ArrayList<int[]>();
            short[] buf = new short[frame];
            long ms = 0, lastVoice = -1;
            int n;
            while (!stopped && !cancelled && ms < max && (n = rec.read(buf, 0, frame)) > 0) {
                long sum = 0;
                byte[] bytes = new byte[n * 2];
                for (int i = 0; i < n; i++) {
                    sum += buf[i] * buf[i];
                    bytes[2 * i] = (byte) buf[i];
                    bytes[2 * i + 1] = (byte) (buf[i] >> 8);
                }
                int rms = (int) Math.sqrt(sum / n);
                ms += n * 1000L / rate;
                deliver(0, Math.min(30, (int) (Math.log10(1 + rms) * 7)), bytes);
                if (rms >= SPEECH_RMS) {
                    if (lastVoice < 0) deliver(1, 0, null);
                    if (lastVoice < 0 || ms - lastVoice > WORD_GAP_MS) segments.add(new int[2]);
                    int[] s = segments.get(segments.size() - 1);
                    s[0]++;
                    s[1] += rms;
                    lastVoice = ms;
                } else if (lastVoice < 0 ? ms >= bos : ms - lastVoice >= eos) {
                    break;
                }
            }
            rec.stop();
            rec.release();
            deliver(2, 0, null);
            if (segments.isEmpty()) {
                deliver(4, 0, new SpeechError(SpeechError.NO_SPEECH));
                return;
            }
            String lang = Lexicon.language(p), text = Lexicon.phrase(segments, lang);
            // The whole text comes in one onResult with isLast true, where the SDK may send
            // dictation as several results and flag only the last; the result is JSON whatever
            // result_type says, and closing punctuation is added whatever asr_ptt says, though the
            // SDK honours both.
            deliver(3, 0, "translate".equals(p.get("addcap"))
                    ? Lexicon.translateJson(text, lang, p.get("translang")) : Lexicon.iatJson(text, lang));
        }
    }
}
