/*
 * Checks the device detail tab for a bound device through its Bluetooth link: pairing, connecting,
 * state pushes, lost links and the rows that depend on the device version and network. Each test
 * logs in, binds device and sets its fields before opening MainActivity, then waits for the screen
 * to catch up. push and tapToast read the results of a state push and of tapping a row.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.device.activity.NewMyMachineSelectLanguageActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.device.BluetoothRadio;

public class DetailTest extends DeviceTest {

    private NewDetailFragment detail(MainActivity main) {
        waitFor("detail", () -> deviceTab(main) instanceof NewDetailFragment);
        return (NewDetailFragment) deviceTab(main);
    }

    /** The device pushes its state; waits until the view shows this text. */
    private void push(View v, int id, String shown) {
        // Sends a full state reply built from the device's current fields, so field changes made
        // before the call reach the screen.
        device.push("reply_cmd_name_state", device.state());
        waitFor("state pushed", () -> shown.equals(text(v, id)));
    }

    private String tapToast(View v, int row) {
        // Clears earlier toasts so an old toast can't satisfy the check; null is returned if the
        // row shows none.
        ShadowToast.reset();
        v.findViewById(row).performClick();
        later(10);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deviceTabOpensDetailPairsConnectsAndShowsTheDeviceState() throws Exception {
        login("13800000001");
        bind(device);
        device.battery = 57;
        device.netType = 1;
        device.ssid = "home";
        device.playSpeed = 75;
        device.languages = "ja_jp,en,ja_jp";
        MainActivity main = main();
        detail(main);
        waitFor("paired", () -> BluetoothRadio.isBonded(device));
        NewDetailFragment detail = connected(main);
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(main.getString(R.string.machine_match_sucess), text(shown, R.id.tv_title));
        assertEquals(main.getString(R.string.dialog_confirm), text(shown, R.id.tv_single_btn_confirm));
        View v = detail.view;
        assertEquals("home", text(v, R.id.tv_my_machine_wifiInfo));
        assertEquals(main.getString(R.string.my_trans_machine_netwifi), text(v, R.id.xiaoyi_set_netType_str));
        assertEquals("4", text(v, R.id.tv_my_machine_speed));
        assertEquals(main.getString(R.string.trans_btn_zh) + "⇌Japanese", text(v, R.id.tv_my_machine_transLanguage));
        assertEquals(main.getString(R.string.xiaoyi_connectstate_connected), text(v, R.id.xiaoyi_set_connect_state));
        // Connecting sends exactly one state request, and its commandId is the logged-in phone
        // number.
        assertEquals(1, device.received("cmd_name_state").size());
        assertEquals("13800000001", device.received("cmd_name_state").get(0).get("commandId").getAsString());
    }

    @Test
    public void scanFailsWhileTheDeviceIsAwayAndRetryConnectsOnceItIsBack() throws Exception {
        login("13800000002");
        bind(device);
        BluetoothRadio.outOfRange(device);
        MainActivity main = main();
        detail(main);
        // Lets the discovery time run out while the device is out of range, so the scan fails.
        later(BluetoothRadio.DISCOVERY_MILLIS);
        waitFor("scan failed", () -> main.getString(R.string.serach_fail).equals(dialogText(R.id.tv_title)));
        BluetoothRadio.putInRange(device);
        clickInDialog(main.getString(R.string.my_trans_machine_wifi_connect_again));
        connected(main);
    }

    @Test
    public void aWrongPinFailsThePairing() throws Exception {
        login("13800000003");
        bind(device);
        // A PIN the app doesn't use, so pairing must fail and no link is made.
        device.pin = "0000";
        MainActivity main = main();
        detail(main);
        waitFor("pair failed", () -> main.getString(R.string.match_fail).equals(dialogText(R.id.tv_title)));
        assertFalse(BluetoothRadio.isBonded(device));
        assertFalse(device.isLinked());
    }

    @Test
    public void batteryPushesShowAndALostLinkIsReconnectedByTheConnectButton() throws Exception {
        login("13800000004");
        bind(device);
        // Bonding beforehand lets the detail connect without pairing.
        BluetoothRadio.bond(device);
        MainActivity main = main();
        NewDetailFragment detail = connected(main);
        device.setBattery(15);
        waitFor("battery pushed", () -> "15%".equals(text(detail.view, R.id.xiaoyi_set_battery_text)));
        BluetoothRadio.outOfRange(device);
        waitFor("link lost", () -> main.getString(R.string.xiaoyi_connectstate_bluePar).equals(text(detail.view, R.id.xiaoyi_set_connect_state)));
        // Once the link is lost, the battery level is hidden and device rows ask the user to pair
        // first.
        assertEquals(View.GONE, detail.view.findViewById(R.id.xiaoyi_set_battery_text).getVisibility());
        assertEquals(main.getString(R.string.my_trans_machine_please_pair_hint), tapToast(detail.view, R.id.rl_my_machine_play_speed));
        BluetoothRadio.putInRange(device);
        // Counts the state requests so far, so the reconnect can be shown to send a new one.
        int asked = device.received("cmd_name_state").size();
        detail.view.findViewById(R.id.iv_xiaoyi_info_connect_no).performClick();
        connected(main);
        assertTrue(device.received("cmd_name_state").size() > asked);
    }

    @Test
    public void rowsFollowTheDeviceVersionAndItsNetwork() throws Exception {
        login("13800000005");
        bind(device);
        device.version = 23;
        device.netType = 0;
        // Turns SOS on for this device on the backend before the screen loads.
        post("/sosInfo/setSosAbility", "sn", device.sn, "status", "1", "phoneNum", "110", "sosUserName", "Mum");
        MainActivity main = main();
        View v = connected(main).view;
        String low = main.getString(R.string.detail_version_low_TipNotice);
        // Version 23 is below what these three rows need, so each tap shows the low-version
        // notice.
        assertEquals(low, tapToast(v, R.id.rl_my_machine_play_sound_effect));
        assertEquals(low, tapToast(v, R.id.rl_my_machine_sos));
        assertEquals(low, tapToast(v, R.id.rl_my_machine_play_languages));
        assertEquals(main.getString(R.string.detail_mobileNet), text(v, R.id.xiaoyi_set_netType_str));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_my_machine_speed).getVisibility());

        device.version = 43;
        device.netType = -1;
        // Version 43 with netType -1 should read as no network after the push.
        push(v, R.id.xiaoyi_set_netType_str, main.getString(R.string.detail_noNetWork));
        waitFor("sos label", () -> main.getString(R.string.detail_sos_on).equals(text(v, R.id.tv_my_machine_sos)));
        assertEquals(main.getString(R.string.outline_nonsupport_adjuest_speed), tapToast(v, R.id.rl_my_machine_play_speed));
        assertEquals(main.getString(R.string.lixian_machine_offline), tapToast(v, R.id.rl_my_machine_play_languages));

        device.netType = 7;
        // With netType 7 the network row shows the Bluetooth-network text, and the languages row
        // opens the language screen.
        push(v, R.id.tv_my_machine_wifiInfo, main.getString(R.string.text_blue_net));
        v.findViewById(R.id.rl_my_machine_play_languages).performClick();
        assertEquals(NewMyMachineSelectLanguageActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
