/*
 * Tests the device's Wi-Fi settings: choosing a network from the phone's own scan, joining it
 * through a connect screen with a 60 s countdown, joining the phone's hotspot, showing and
 * dropping the device's current network, and reading the device's connecting-state replies.
 * phoneWifi fills Robolectric's WifiManager shadow with a current network and scan results, while
 * WifiApShadow reports the hotspot state through a static flag. joinTap pauses the Choreographer
 * before the join tap, so frames and the countdown only move when the tests advance the clock via
 * waitFrames or later. The simulated device records commands and holds netType, SSID and password
 * for the assertions.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWiFiListActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiApSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiConnectActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiTipsActivity;
import com.iflytek.itma.customer.utils.WifiInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes WifiManager use the hotspot shadow for every test here.
 */
@Config(shadows = WifiApShadow.class)
public class WifiSetTest extends MachineScreens {

    /**
     * The hotspot flag is static and outlives a test, so each test starts with it off.
     */
    @Before
    public void hotspotOff() {
        WifiApShadow.on = false;
    }

    /** The phone is on Wi-Fi "home" and its scan sees these networks ("name|capabilities"). */
    private static void phoneWifi(String... scan) {
        // Wi-Fi is on, the current network is "home", and each scan entry is split at "|" into
        // SSID and capabilities, all at signal level -60.
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(wm).setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<>();
        for (String s : scan) {
            ScanResult r = new ScanResult();
            r.SSID = s.split("\\|")[0];
            r.capabilities = s.split("\\|")[1];
            r.level = -60;
            results.add(r);
        }
        shadowOf(wm).setScanResults(results);
    }

    /** Taps "join"; from now on frames wait for the clock, so the 60 s countdown runs with it (see waitFrames). */
    private static void joinTap(Activity set) {
        // Pausing comes before the click so the countdown started by the tap already follows the
        // clock.
        ShadowChoreographer.setPaused(true);
        click(set, R.id.rl_machine_wifi_addin);
    }

    @Test
    public void theDeviceJoinsANetworkPickedFromThePhoneScan() throws Exception {
        // Two secured networks and one open one; the device only accepts "office" with the
        // matching password.
        phoneWifi("home|[WPA2-PSK-CCMP][ESS]", "office|[WPA2-PSK-CCMP][ESS]", "cafe|[ESS]");
        device.netType = 0;
        device.addWifiNetwork("office", "s3cret");
        connected("13800000101");
        MyTransMachineWifiSetActivity set = row(R.id.rl_my_machine_wifi_set, MyTransMachineWifiSetActivity.class);
        // Before any choice the screen offers the phone's current network.
        assertEquals("home", text(set, R.id.tv_machine_wifi_curname));
        click(set, R.id.rl_machine_wifi_name);
        MyTransMachineWiFiListActivity list = next(set, MyTransMachineWiFiListActivity.class);
        ListView lv = list.findViewById(R.id.lv_machine_wifi_list);
        // Of the three scanned networks, the list offers two, with "office" first.
        assertEquals(2, lv.getAdapter().getCount());
        View office = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(office, 0, 0);
        assertTrue(list.isFinishing());
        // Picking a row closes the list, and its result carries the SSID back to the Wi-Fi screen.
        result(set, list);
        assertEquals("office", text(set, R.id.tv_machine_wifi_curname));
        type(set, R.id.et_machine_wifi_pwd, "s3cret");
        joinTap(set);
        MyTransMachineWifiConnectActivity connect = next(set, MyTransMachineWifiConnectActivity.class);
        waitFrames("joined", connect::isFinishing);
        assertEquals(set.getString(R.string.wifi_connect_sucess), toast());
        assertTrue(set.isFinishing());
        // Success moves the device from netType 0 to 1 and closes both screens.
        assertEquals(1, device.netType);
        assertEquals("office", device.ssid);
        assertEquals("s3cret", device.wifiPassword);
        // The "WPA2-PSK" capability is sent to the device as the WPA cipher type's ordinal.
        assertEquals(WifiInfoManager.WifiCipherType.WIFICIPHER_WPA.ordinal(),
                device.received("cmd_name_connect_wifi").get(0).getAsJsonObject("commandParams").get("wifiCipherType").getAsInt());
    }

    /** Opens the connect screen from the Wi-Fi screen with the phone's own network "home" and this password. */
    private MyTransMachineWifiConnectActivity connectHome(String phone, String password) throws Exception {
        // Only the phone's own network is scanned, so the Wi-Fi screen keeps "home" as its choice.
        phoneWifi("home|[WPA2-PSK-CCMP][ESS]");
        device.netType = 0;
        connected(phone);
        MyTransMachineWifiSetActivity set = row(R.id.rl_my_machine_wifi_set, MyTransMachineWifiSetActivity.class);
        type(set, R.id.et_machine_wifi_pwd, password);
        joinTap(set);
        return next(set, MyTransMachineWifiConnectActivity.class);
    }

    private static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aWrongPasswordShowsItsFailureAndTheTips() throws Exception {
        // The device knows "home" only with the password "right", so joining with "wrong" fails.
        device.addWifiNetwork("home", "right");
        MyTransMachineWifiConnectActivity connect = connectHome("13800000102", "wrong");
        waitFrames("password failure", () -> shows(connect, R.id.rl_machine_wifi_connect_failed));
        // A password failure shows its own message rather than the generic one, hides the
        // connecting panel and leaves netType at 0.
        assertEquals(connect.getString(R.string.my_trans_machine_wifi_connect_failed_pe), text(connect, R.id.tv_machine_wifi_connect_failed));
        assertEquals(View.GONE, connect.findViewById(R.id.rl_machine_wifi_connecting).getVisibility());
        assertEquals(0, device.netType);
        click(connect, R.id.iv_machine_wifi_connect_tips);
        MyTransMachineWifiTipsActivity tips = next(connect, MyTransMachineWifiTipsActivity.class);
        assertEquals(tips.getString(R.string.my_trans_machine_wifi_connect_failed_tips), text(tips, R.id.title_name_text));
    }

    @Test
    public void theCountdownEndsInFailureAfter60SecondsAndRetryJoins() throws Exception {
        MyTransMachineWifiConnectActivity connect = connectHome("13800000103", "pw");
        // Waits for two connect commands before timing, so the countdown has started.
        waitFrames("device answered", () -> device.received("cmd_name_connect_wifi").size() == 2);
        // At 59 s the screen is still connecting; after 60.5 s it has given up with the generic
        // failure message.
        later(59000);
        assertTrue(shows(connect, R.id.rl_machine_wifi_connecting));
        later(1500);
        assertTrue(shows(connect, R.id.rl_machine_wifi_connect_failed));
        assertEquals(connect.getString(R.string.my_trans_machine_wifi_connect_failed), text(connect, R.id.tv_machine_wifi_connect_failed));
        // Once the device knows the password, retry returns to connecting and this time the join
        // succeeds.
        device.addWifiNetwork("home", "pw");
        click(connect, R.id.iv_machine_wifi_connect_again);
        assertTrue(shows(connect, R.id.rl_machine_wifi_connecting));
        waitFrames("joined", connect::isFinishing);
        assertEquals("home", device.ssid);
    }

    @Test
    public void theDeviceJoinsThePhoneHotspot() throws Exception {
        // No scan results: the hotspot path does not use the phone's scan.
        phoneWifi();
        device.netType = 0;
        device.addWifiNetwork("phone-ap", "ap-pass");
        connected("13800000104");
        MyTransMachineWifiSetActivity set = row(R.id.rl_my_machine_wifi_set, MyTransMachineWifiSetActivity.class);
        click(set, R.id.ll_title_right_text);
        MyTransMachineWifiApSetActivity ap = next(set, MyTransMachineWifiApSetActivity.class);
        type(ap, R.id.et_machine_wifi_name, "phone-ap");
        type(ap, R.id.et_machine_wifi_pwd, "ap-pass");
        // With the hotspot off, joining is refused with a toast asking for it to be turned on.
        click(ap, R.id.rl_machine_wifi_addin);
        assertEquals(ap.getString(R.string.my_trans_machine_wifi_ap_open), toast());
        WifiApShadow.on = true;
        joinTap(ap);
        MyTransMachineWifiConnectActivity connect = next(ap, MyTransMachineWifiConnectActivity.class);
        // A hotspot join closes both the connect screen and the hotspot screen.
        waitFrames("joined", ap::isFinishing);
        assertTrue(connect.isFinishing());
        assertEquals("phone-ap", device.ssid);
        assertEquals(WifiInfoManager.WifiCipherType.WIFICIPHER_WPA.ordinal(),
                device.received("cmd_name_connect_wifi").get(0).getAsJsonObject("commandParams").get("wifiCipherType").getAsInt());
    }

    @Test
    public void theDeviceNetworkShowsAndDisconnects() throws Exception {
        // The device starts on "home", so the screen opens on its current-network view.
        device.netType = 1;
        device.ssid = "home";
        device.wifiPassword = "pw1";
        phoneWifi();
        connected("13800000105");
        MyTransMachineWifiSetActivity set = row(R.id.rl_my_machine_wifi_set, MyTransMachineWifiSetActivity.class);
        assertEquals("home", text(set, R.id.tv_machine_wifi_curname_slt));
        // The password is masked as eight asterisks until the eye row is tapped.
        assertEquals("********", text(set, R.id.tv_machine_wifi_pwd_slt));
        click(set, R.id.rl_machine_wifi_pwd_slt_visible);
        assertEquals("pw1", text(set, R.id.tv_machine_wifi_pwd_slt));
        click(set, R.id.rl_machine_wifi_cutdown);
        clickInDialog(set.getString(R.string.dialog_confirm));
        // After the confirmed disconnect the device has netType -1, and the screen offers joining
        // again instead of disconnecting.
        waitFor("disconnected", () -> device.netType == -1);
        assertEquals(View.VISIBLE, set.findViewById(R.id.rl_machine_wifi_addin).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.rl_machine_wifi_cutdown).getVisibility());
    }

    @Test
    public void connectingStateRepliesAreReadAsStateUnderscoreErrorCode() throws Exception {
        MyTransMachineWifiConnectActivity connect = connectHome("13800000106", "pw");
        waitFrames("device answered", () -> device.received("cmd_name_connect_wifi").size() == 2);
        // "0_1_1" has a third part and "x_1" has a non-numeric state; neither may end the
        // connecting state.
        for (String odd : new String[]{"0_1_1", "x_1"}) device.push("reply_cmd_name_w_c_state", odd);
        // A connect reply saying the device is not on Wi-Fi also must not close the screen.
        device.push("reply_cmd_name_connect_wifi", Map.of("netType", 0, "wifiSSID", "home"));
        // The battery push goes last; once 33% shows on the detail screen, every earlier push has
        // been handled.
        device.setBattery(33);
        waitFrames("the pushes read (the detail shows the last)", () -> "33%".equals(text(detail.view, R.id.xiaoyi_set_battery_text)));
        assertTrue(shows(connect, R.id.rl_machine_wifi_connecting));
        assertFalse(connect.isFinishing());
        // State 0 with error code 1 is read as a wrong password.
        device.push("reply_cmd_name_w_c_state", "0_1");
        waitFrames("password failure", () -> shows(connect, R.id.rl_machine_wifi_connect_failed));
        assertEquals(connect.getString(R.string.my_trans_machine_wifi_connect_failed_pe), text(connect, R.id.tv_machine_wifi_connect_failed));
    }
}
