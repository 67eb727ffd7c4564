package com.iflytek.itma.customer;

import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.db.imp.DBMachine;
import com.iflytek.itma.customer.db.imp.DBSearchRecord;
import com.iflytek.itma.customer.db.imp.DBTranslateInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Base of the tests that run the app against its stand-ins: a fresh backend stand-in on 127.0.0.1 per test class
 * (the app reaches it through the itma.backend setting), and the runtime permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;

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
}
