package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.utils.WifiInfoManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.device.BluetoothRadio;

/** Test helper: the device detail screen with the stand-in device paired and connected, and the screens it opens. */
public abstract class MachineScreens extends DeviceTest {
    protected MainActivity main;
    protected NewDetailFragment detail;
    /** The intent of the screen opened last by {@link #next}. */
    protected Intent started;

    private static final AtomicLong played = new AtomicLong();
    private static final ShadowAudioTrack.OnAudioDataWrittenListener COUNTER = (t, data, f) -> played.addAndGet(data.length);

    @Before
    public void freshPhone() {
        ReflectionHelpers.setStaticField(WifiInfoManager.class, "instance", null);
        played.set(0);
        ShadowAudioTrack.addAudioDataListener(COUNTER);
    }

    @After
    public void speakerOff() {
        ShadowAudioTrack.removeAudioDataListener(COUNTER);
    }

    /** Bytes of sound the phone has played since the test began. */
    protected static long played() {
        return played.get();
    }

    /** Logs in, binds the (paired) device, opens the device tab and waits until it is connected and shows the device state. */
    protected void connected(String phone) throws Exception {
        login(phone);
        bind(device);
        BluetoothRadio.bond(device);
        main = main();
        detail = connected(main);
    }

    /** Taps a row of the detail screen and opens the screen it starts. */
    protected <T extends Activity> T row(int id, Class<T> type) {
        detail.view.findViewById(id).performClick();
        return next(main, type);
    }

    /** Opens the screen this activity started last, as the system would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowLooper.idleMainLooper();
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Hands the result of a finished screen (opened by {@link #next}) back to the screen that started it. */
    protected void result(Activity from, Activity done) {
        shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * As waitFor, with the clock moving a frame (16 ms) a step: while frames wait for the clock
     * (ShadowChoreographer.setPaused), a pending layout pass holds the looper's other messages until it runs.
     */
    protected static void waitFrames(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            later(16);
            return condition.getAsBoolean();
        });
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
