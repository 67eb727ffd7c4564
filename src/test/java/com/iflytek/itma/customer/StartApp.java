package com.iflytek.itma.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.itma.customer.ui.splash.StartupActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

/**
 * The start command (README): runs the app under Robolectric from its launcher, with the backend stand-in on
 * 127.0.0.1, and saves each screen it shows as target/screens/NN-Name.png. Not a test: surefire runs it only when
 * named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static BackendServer backend;
    private int shown;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("itma.backend", backend.baseUrl());
        System.setProperty("itma.imstatus", backend.baseUrl() + "/yungo-am-api/api/v1/agent/367/queryIMAccountStatus");
    }

    @AfterClass
    public static void stopStandIns() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Screens.grantAll();
        Activity screen = Robolectric.buildActivity(StartupActivity.class).setup().get();
        show(screen);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        show(screen);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void show(Activity screen) throws Exception {
        ShadowLooper.idleMainLooper();
        String name = String.format("%02d-%s", ++shown, screen.getClass().getSimpleName());
        System.out.println("screen: " + Screens.save(screen, name));
    }
}
