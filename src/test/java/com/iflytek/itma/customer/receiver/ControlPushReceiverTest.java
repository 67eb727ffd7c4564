/*
 * Sends five raw messages through a PushService started on the backend and the app, and checks
 * that only the connectWifi and checkUpdate results reach the bus as ConnectWifiEvent and
 * CheckUpdateEvent. The test itself is the subscriber, and both handlers append one string per
 * event to seen, so the final assertion checks content and order together.
 */
package com.iflytek.itma.customer.receiver;

import static org.junit.Assert.assertEquals;

import com.iflytek.itma.customer.AppTest;
import com.iflytek.itma.customer.utils.BusProvider;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.push.PushService;

/** The device's results pushed through the push service reach the screens on the bus. */
public class ControlPushReceiverTest extends AppTest {
    /**
     * One entry per event received, in arrival order; the expected strings show each event's imei
     * taken from the message's sn field.
     */
    private final List<String> seen = new ArrayList<>();

    @Subscribe
    public void onWifi(ControlPushReceiver.ConnectWifiEvent e) {
        seen.add("wifi " + e.getResult() + " " + e.getImei());
    }

    @Subscribe
    public void onUpdate(ControlPushReceiver.CheckUpdateEvent e) {
        seen.add("update " + e.getResult() + " " + e.getImei());
    }

    @Test
    public void connectWifiAndCheckUpdatePushesArePostedOthersAreNot() {
        PushService push = PushService.start(backend, RuntimeEnvironment.getApplication());
        BusProvider.getInstance().register(this);
        push.send("{\"event\":\"connectWifi\",\"result\":\"1000\",\"sn\":\"SN01\"}");
        push.send("{\"event\":\"checkUpdate\",\"result\":\"2000\",\"sn\":\"SN02\"}");
        // An unknown event name, a connectWifi message with no result and a plain non-JSON string
        // must all post nothing.
        push.send("{\"event\":\"reboot\",\"result\":\"1000\",\"sn\":\"SN01\"}");
        push.send("{\"event\":\"connectWifi\",\"sn\":\"SN01\"}");
        push.send("hangUp");
        // Runs queued main-thread work before the test unregisters, so anything posted through the
        // looper still reaches the handlers.
        ShadowLooper.idleMainLooper();
        BusProvider.getInstance().unregister(this);
        push.stop();
        assertEquals(List.of("wifi 1000 SN01", "update 2000 SN02"), seen);
    }
}
