package com.iflytek.itma.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.db.imp.DBMachine;
import com.iflytek.itma.customer.db.imp.DBSearchRecord;
import com.iflytek.itma.customer.db.imp.DBTranslateInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Base of the tests that run the app against its stand-ins: a fresh backend stand-in on 127.0.0.1 per test class
 * (the app reaches it through the itma.backend setting), the runtime permissions granted, and the screens a test
 * opens closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("itma.backend", backend.baseUrl());
        System.setProperty("itma.imstatus", backend.baseUrl() + "/yungo-am-api/api/v1/agent/367/queryIMAccountStatus");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void freshStores() throws Exception {
        // A new test is a new app process: no store may keep the database of the test before.
        for (Class<?> c : new Class<?>[]{DBTranslateInfo.class, DBFavorite.class, DBSearchRecord.class, DBMachine.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Screens.grantAll();
        // Animations left running by an earlier test would keep the library from scheduling new frames.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it); fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Closes the screens opened with {@link #open}, the last first. */
    @After
    public void closeOpened() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the view of the latest dialog that shows this text. */
    protected static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' in the dialog");
        v.performClick();
    }

    /** The text of this view in the latest dialog, or null when no dialog shows. */
    protected static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() || d.findViewById(id) == null ? null : ((TextView) d.findViewById(id)).getText().toString();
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
}
