package com.iflytek.itma.customer.ui.home;

import com.iflytek.itma.customer.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the speech / translation tests: the microphone fed by {@link #say}, and the bytes the speaker played
 * counted.
 */
public abstract class TransTest extends AppTest {
    private static final AtomicLong played = new AtomicLong();
    private static final ShadowAudioTrack.OnAudioDataWrittenListener COUNTER = (t, data, f) -> played.addAndGet(data.length);

    @Before
    public void countPlayed() {
        ShadowAudioTrack.addAudioDataListener(COUNTER);
        played.set(0);
    }

    @After
    public void closeAll() {
        closeOpened();
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(COUNTER);
    }

    /** Bytes of sound the app has played since the test began. */
    protected static long played() {
        return played.get();
    }

    /** The microphone hears {@code words} stretches of speech (the n-th lasting 300 + 40 n ms), then silence. */
    protected static void say(int words) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long at;

            @Override
            public int readInShortArray(short[] buf, int off, int n, boolean blocking) {
                for (int i = 0; i < n; i++, at++) {
                    long ms = at / 16, w = ms / 700;
                    buf[off + i] = (short) (w < words && ms % 700 < 300 + 40 * w ? 6000 * Math.sin(at * 0.2) : 0);
                }
                return n;
            }
        });
    }
}
