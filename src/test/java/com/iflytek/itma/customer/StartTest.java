/*
 * Drives the launcher screen under Robolectric and checks where it sends the user once 3 s of
 * main-looper clock have run. With no stored user it opens the login screen, which is then built
 * from that same intent to check its two input fields. With a user id stored it opens the main
 * screen instead.
 */
package com.iflytek.itma.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.ui.splash.StartupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void grantPermissions() {
        // Runs before each test, so each launcher below is built only after this call.
        Screens.grantAll();
    }

    @Test
    public void launcherOpensLoginAfterItsDelayWhenNoUserIsStored() {
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertNotNull(start.findViewById(R.id.startbtnId));
        // Right after setup nothing has been started yet: the move on is a delayed task on the
        // main looper, not part of creation.
        assertEquals(null, shadowOf(start).getNextStartedActivity());

        // Runs 3000 ms of queued main-looper work so the delayed switch fires; with less,
        // getNextStartedActivity returns null and next.getComponent() throws.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MyLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("start_login_from_startup", false));
        assertTrue(start.isFinishing());

        // Building the login screen from the launcher's own intent keeps the
        // start_login_from_startup extra, as a real launch would.
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.et_my_login_name) instanceof EditText);
        assertTrue(login.findViewById(R.id.et_my_login_password) instanceof EditText);
    }

    @Test
    public void launcherOpensMainWhenAUserIdIsStored() {
        // Stored before the launcher is built, so the check it makes at startup already sees a
        // user id.
        App.getApp().pu.putString("id", "u1");
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
