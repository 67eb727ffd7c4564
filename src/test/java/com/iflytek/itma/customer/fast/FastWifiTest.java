/*
 * Drives quick Wi-Fi setup without login. The launcher leads to the login screen's quick link,
 * then to the screen where a network and password are entered, then to the connect screen, which
 * scans for the device over BLE and writes the settings as GATT characteristics. Each screen is
 * opened from the intent the one before it started. The private until runs the clock a frame at a
 * time, and writes waits on how many characteristic writes the device has recorded. round runs
 * through one timed send. The tests cover joining Wi-Fi, the phone's hotspot, a wrong password, an
 * unknown network with timeout and retry, the write order with one resend, and a netType of -1.
 */
package com.iflytek.itma.customer.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.ui.my.WifiApShadow;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWiFiListActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiApSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiTipsActivity;
import com.iflytek.itma.customer.ui.splash.StartupActivity;
import com.iflytek.itma.customer.utils.WifiInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.device.ShadowStandinBluetoothGatt;

/** Quick Wi-Fi setup without login, from the launcher, with the stand-in device answering over BLE GATT. */
@Config(shadows = WifiApShadow.class)
public class FastWifiTest extends DeviceTest {

    /** The phone is on the WPA network "home"; the 60 s countdown animates only as the test runs the clock (each frame
     * holds the main queue until the next, see {@link #until}). */
    @Before
    public void phoneOnWpaWifiHome() {
        ShadowChoreographer.setPaused(true);
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
        ShadowWifiManager wifi = shadowOf(manager);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        wifi.setConnectionInfo(info);
        // Two networks in scan order: "home" with WPA2 and the open "guest".
        wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("guest", "02:00:00:00:00:02", "[ESS]", -60, 2437)));
        // Clears the Wi-Fi helper's singleton, so it reads this test's Wi-Fi state and not one
        // left by an earlier test.
        ReflectionHelpers.setStaticField(WifiInfoManager.class, "instance", null);
        // The hotspot is reported off unless a test turns it on, as deviceJoinsThePhonesHotspot
        // does just before its tap.
        WifiApShadow.on = false;
    }

    /** Launcher -> login screen -> quick setup. */
    private FastSetWifiWithoutlogin quickSetup() {
        StartupActivity start = open(StartupActivity.class, new Intent());
        // Three seconds of clock, the launcher's delay before it opens the login screen.
        later(3000);
        MyLoginActivity login = open(MyLoginActivity.class, shadowOf(start).getNextStartedActivity());
        login.findViewById(R.id.my_fastLogin_tv).performClick();
        return open(FastSetWifiWithoutlogin.class, shadowOf(login).getNextStartedActivity());
    }

    /** Quick setup with the phone's network, or this one picked from the list, and this password -> connect screen. */
    private MachineWifiFastConnectActivity quickSetup(String ssid, String password) {
        FastSetWifiWithoutlogin set = quickSetup();
        // "guest" is the only other network passed here; row 0 is taken, and the assertion below
        // checks the name that reached the screen.
        if (!"home".equals(ssid)) {
            set.findViewById(R.id.rl_machine_wifi_name).performClick();
            Intent pick = shadowOf(set).getNextStartedActivity();
            MyTransMachineWiFiListActivity list = open(MyTransMachineWiFiListActivity.class, pick);
            ListView rows = (ListView) list.findViewById(R.id.lv_machine_wifi_list);
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            // The list's result is handed back to the setup screen by hand, since the test opened
            // both screens itself.
            shadowOf(set).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        assertEquals(ssid, shown(set, R.id.tv_machine_wifi_curname));
        ((EditText) set.findViewById(R.id.et_machine_wifi_pwd)).setText(password);
        set.findViewById(R.id.rl_machine_wifi_addin).performClick();
        return connecting(set);
    }

    /** The connect screen this one started; returns once its BLE scan found the device, the GATT link is up and the
     * first setting is written. */
    private MachineWifiFastConnectActivity connecting(Activity from) {
        MachineWifiFastConnectActivity c = open(MachineWifiFastConnectActivity.class, shadowOf(from).getNextStartedActivity());
        // Ten seconds of clock for the BLE scan to find the device.
        later(10000);
        until("device found", () -> device.sn.equals(shown(c, R.id.sn_textView)));
        // The first write is the cipher characteristic; the later writes are run by round.
        writes(1);
        return c;
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the app, a frame of clock at a time, until the condition holds; fails after 10 s. */
    private static void until(String what, BooleanSupplier condition) {
        // A deadline in real time, not in the simulated clock, which later keeps moving forward.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // 16 ms is about one frame; the 5 ms real sleep gives the device's own threads time to
            // answer.
            later(16);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the phone has written this many characteristics to the device. */
    private void writes(int count) {
        until(count + " writes", () -> ShadowStandinBluetoothGatt.writes(device).size() >= count);
    }

    /** Runs the clock through the rest of one round of timed writes: 8BE1, 7BE5, 7BE6, then 6BE2 "1". */
    private void round() {
        // These gaps follow the first write: 7BE7 at 0, 8BE1 at 800, 7BE5 at 1600, 7BE6 at 2400,
        // 6BE2 at 3000. Each step waits until the count of writes has grown by one.
        for (long ms : new long[]{800, 800, 800, 600}) {
            int next = ShadowStandinBluetoothGatt.writes(device).size() + 1;
            later(ms);
            writes(next);
        }
    }

    private void waitForScreen(Activity a, int text) {
        // The success and failure outcomes share one panel, so the panel must be visible and its
        // text must match the expected string.
        until(a.getString(text), () -> a.findViewById(R.id.rl_machine_wifi_connect_failed).getVisibility() == View.VISIBLE
                && a.getString(text).equals(shown(a, R.id.tv_machine_wifi_connect_failed)));
    }

    @Test
    public void deviceJoinsThePhonesWifiThenLoginOpens() {
        device.addWifiNetwork("home", "secret1");
        MachineWifiFastConnectActivity c = quickSetup("home", "secret1");
        round();
        waitForScreen(c, R.string.machine_connectWifi_suc);
        assertEquals(c.getString(R.string.machine_connectWifi_suc), shown(c, R.id.title_name_text));
        assertEquals(c.getString(R.string.login_comeback), shown(c, R.id.try_agein_tv));
        assertEquals(c.getString(R.string.regist_now), shown(c, R.id.normal_problem_tv));
        assertEquals(1, device.netType);
        assertEquals("home", device.ssid);
        c.findViewById(R.id.iv_machine_wifi_connect_again).performClick();
        assertEquals(MyLoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }

    /** The phone's hotspot instead: its name and password typed on the hotspot screen, the cipher (WPA) from the password. */
    @Test
    public void deviceJoinsThePhonesHotspot() {
        device.addWifiNetwork("phone-ap", "ap-pass");
        FastSetWifiWithoutlogin set = quickSetup();
        set.findViewById(R.id.ll_title_right_text).performClick();
        MyTransMachineWifiApSetActivity ap = open(MyTransMachineWifiApSetActivity.class, shadowOf(set).getNextStartedActivity());
        ((EditText) ap.findViewById(R.id.et_machine_wifi_name)).setText("phone-ap");
        ((EditText) ap.findViewById(R.id.et_machine_wifi_pwd)).setText("ap-pass");
        WifiApShadow.on = true;
        ap.findViewById(R.id.rl_machine_wifi_addin).performClick();
        MachineWifiFastConnectActivity c = connecting(ap);
        round();
        waitForScreen(c, R.string.machine_connectWifi_suc);
        assertEquals("phone-ap", device.ssid);
        assertEquals(WifiInfoManager.WifiCipherType.WIFICIPHER_WPA.ordinal(), device.cipherType);
    }

    @Test
    public void wrongPasswordShowsTheWrongPasswordScreen() {
        device.addWifiNetwork("home", "secret1");
        MachineWifiFastConnectActivity c = quickSetup("home", "secret2");
        round();
        waitForScreen(c, R.string.wifi_password_error);
        assertEquals(c.getString(R.string.my_trans_machine_wifi_connect_again), shown(c, R.id.try_agein_tv));
        // A wrong password leaves the device with netType -1.
        assertEquals(-1, device.netType);
    }

    @Test
    public void unknownNetworkFailsWhenTheCountdownEndsTipsAndRetryWork() {
        // The device does not know "guest", so this attempt cannot join. After the first round,
        // the first connecting state starts a second send, seen as the sixth write.
        MachineWifiFastConnectActivity c = quickSetup("guest", "");
        round();
        writes(6);
        round();
        later(30000);
        // With 30 s more of clock the connecting panel still shows; the further 15 s below lets
        // the countdown run out.
        assertEquals(View.VISIBLE, c.findViewById(R.id.rl_machine_wifi_connecting).getVisibility());
        later(15000);
        waitForScreen(c, R.string.my_trans_machine_wifi_connect_failed);
        assertEquals(c.getString(R.string.my_trans_machine_wifi_connect_tips), shown(c, R.id.normal_problem_tv));
        c.findViewById(R.id.iv_machine_wifi_connect_tips).performClick();
        assertEquals(MyTransMachineWifiTipsActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        // The device learns "guest" before the retry, so the second attempt can join.
        device.addWifiNetwork("guest", "");
        c.findViewById(R.id.iv_machine_wifi_connect_again).performClick();
        later(10000);
        // The retry's first write is the 11th: ten came before it, five sent and five resent.
        writes(11);
        round();
        waitForScreen(c, R.string.machine_connectWifi_suc);
        assertEquals("guest", device.ssid);
        // The empty password gives the no-password cipher.
        assertEquals(WifiInfoManager.WifiCipherType.WIFICIPHER_NOPASS.ordinal(), device.cipherType);
    }

    /** 7BE7 cipher, 8BE1 needScan (Android 8+), 7BE5 SSID, 7BE6 password, 6BE2 "1", 800 ms apart
     * (the last 600); the first connecting state makes the phone send them all once more, and only once. */
    @Test
    public void settingsAreWrittenInOrderAndResentOnce() {
        device.addWifiNetwork("home", "secret1");
        quickSetup("home", "secret1");
        round();
        writes(6);
        round();
        until("second join", () -> device.received("cmd_name_connect_wifi").size() == 2);
        // Four more seconds, so a third send would show up and make the second sublist longer than
        // the five expected.
        later(4000);
        List<String> w = ShadowStandinBluetoothGatt.writes(device);
        // Each entry is name=value@time, with times relative to the first write of its send.
        List<String> expected = List.of("7BE7=1@0", "8BE1=true@800", "7BE5=home@1600", "7BE6=secret1@2400", "6BE2=1@3000");
        assertEquals(expected, relative(w.subList(0, 5)));
        assertEquals(expected, relative(w.subList(5, w.size())));
    }

    private static List<String> relative(List<String> writes) {
        long t0 = Long.parseLong(writes.get(0).replaceAll(".*@", ""));
        List<String> out = new ArrayList<>();
        // For example, "7BE5=home@101600" with a first write at 100000 becomes "7BE5=home@1600".
        for (String s : writes) out.add(s.replaceAll("@.*", "") + "@" + (Long.parseLong(s.replaceAll(".*@", "")) - t0));
        return out;
    }

    /** A device that loses its network notifies netType "-1", which is a failure, not "connected". */
    @Test
    public void netTypeMinusOneFromTheDeviceIsAFailure() {
        device.addWifiNetwork("office", "x");
        // The device starts already joined to "office", and it does not know "home". The quick
        // setup for "home" must then end with the failure screen and netType -1, not be taken as
        // connected.
        synchronized (device) {
            device.netType = 1;
            device.ssid = "office";
            device.wifiPassword = "x";
        }
        MachineWifiFastConnectActivity c = quickSetup("home", "secret1");
        round();
        waitForScreen(c, R.string.my_trans_machine_wifi_connect_failed);
        assertEquals(-1, device.netType);
    }
}
