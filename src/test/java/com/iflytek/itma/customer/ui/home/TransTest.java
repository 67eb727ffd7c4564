package com.iflytek.itma.customer.ui.home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.itma.customer.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the speech / translation tests: the microphone fed by
 * {@link #say}, the bytes the speaker played counted, and the activities a test opens closed after it.
 */
public abstract class TransTest extends AppTest {
    private static final AtomicLong played = new AtomicLong();
    private static final ShadowAudioTrack.OnAudioDataWrittenListener COUNTER = (t, data, f) -> played.addAndGet(data.length);
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void countPlayed() {
        ShadowAudioTrack.addAudioDataListener(COUNTER);
        played.set(0);
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(COUNTER);
    }

    protected <T extends Activity> T open(Class<T> type, android.content.Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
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

    /** Clicks the view of the latest dialog that shows this text. */
    protected static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in the dialog", v);
        v.performClick();
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    protected static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(id)).getText().toString();
    }
}
