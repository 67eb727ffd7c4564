/*
 * Tests the device settings hub while it reaches the device over the network link set up by
 * NetTest, with Bluetooth left unconnected. Each test sets fields on the device object first, then
 * opens the hub and taps rows, buttons or menu items. It waits with until, which runs services and
 * the main looper, for the screen to show the device's answer. Then it checks what the device
 * object recorded. Covered here are state sync, lock, an offline device, Wi-Fi set and voice
 * choice.
 */
package com.iflytek.itma.customer.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineMscSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineSetInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiConnectActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWifiInfo;

/** The settings hub with net control: the device is reached through the IM server, not Bluetooth. */
public class NetControlTest extends NetTest {

    @Test
    public void netControlShowsTheDeviceStateAndSendsTheHubsCommands() throws Exception {
        // Set before the hub opens, so the first state answer carries them; the device's
        // "voice_female" shows as "Female".
        device.voiceState = "voice_female";
        device.netType = 1;
        device.ssid = "home";
        MyTransMachineSetInfoActivity hub = netHub();
        assertEquals("Female", text(hub, R.id.tv_my_machine_voice));
        assertEquals("home", text(hub, R.id.tv_my_machine_wifiInfo));
        // The state above arrived with no Bluetooth link, so it came over the network.
        assertFalse(BluetoothConnectPairImp.getInstance().isConnected());

        // The field is changed under the device object's lock, and only the sync tap below makes
        // the hub ask again, so the row has to move from "home" to "office".
        synchronized (device) {
            device.ssid = "office";
        }
        hub.findViewById(R.id.bt_my_machine_sync_state).performClick();
        until("the new state", () -> "office".equals(text(hub, R.id.tv_my_machine_wifiInfo)));

        hub.findViewById(R.id.rl_my_machine_lock).performClick();
        ImageView lock = hub.findViewById(R.id.iv_my_machine_lockstate);
        // The lock state is read from the resource the icon's drawable was made from, since the
        // row has no text to compare.
        until("locked", () -> shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.ic_my_machine_lock);
        assertTrue(device.locked);
    }

    @Test
    public void aDeviceThatIsNotOnlineLeavesTheHubUnconnected() throws Exception {
        // The device leaves the IM server before the hub opens, so choosing "net" gets an offline
        // answer rather than a state.
        xmpp.offline();
        MyTransMachineSetInfoActivity hub = hub();
        menu(hub, R.id.ll_right_menu_net_connect);
        assertTrue(hub.isProgressDialogShowing());
        until("the answer that the device is offline", () -> !hub.isProgressDialogShowing());
        // After the offline answer the sync button stays disabled and the device got no command at
        // all.
        assertFalse(hub.findViewById(R.id.bt_my_machine_sync_state).isEnabled());
        assertTrue(device.received.isEmpty());
    }

    @Test
    public void wifiSetOverTheNetPutsTheDeviceOnThePhonesNetwork() throws Exception {
        // The phone is put on Wi-Fi "home"; only the password is typed later, so the network name
        // comes from this connection.
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(wm).setConnectionInfo(info);
        // The device starts off the network (netType 0) and can join "home" only with the password
        // "s3cret".
        device.netType = 0;
        device.addWifiNetwork("home", "s3cret");
        MyTransMachineSetInfoActivity hub = netHub();
        hub.findViewById(R.id.rl_my_machine_wifi_set).performClick();
        MyTransMachineWifiSetActivity set = next(hub, MyTransMachineWifiSetActivity.class);
        ((TextView) set.findViewById(R.id.et_machine_wifi_pwd)).setText("s3cret");
        // Frames are paused so the connect screen's animation advances only as until runs the
        // clock.
        ShadowChoreographer.setPaused(true);
        set.findViewById(R.id.rl_machine_wifi_addin).performClick();
        MyTransMachineWifiConnectActivity connect = next(set, MyTransMachineWifiConnectActivity.class);
        // The connect screen finishes itself once the device has joined; netType 1 and the stored
        // password confirm it.
        until("joined", connect::isFinishing);
        assertEquals(1, device.netType);
        assertEquals("s3cret", device.wifiPassword);
        until("the hub's Wi-Fi row", () -> "home".equals(text(hub, R.id.tv_my_machine_wifiInfo)));
    }

    @Test
    public void voiceChosenOverTheNetReachesTheDevice() throws Exception {
        MyTransMachineSetInfoActivity hub = netHub();
        assertEquals("Male", text(hub, R.id.tv_my_machine_voice));
        hub.findViewById(R.id.rl_my_machine_voice_sex).performClick();
        MyTransMachineMscSetActivity voice = next(hub, MyTransMachineMscSetActivity.class);
        ListView list = voice.findViewById(R.id.lv_my_trans_machine_msc_set);
        // Clicks row 1, the second row, which ends as "voice_female" on the device and "Female" on
        // the hub.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        until("the device's answer", () -> "Female".equals(text(hub, R.id.tv_my_machine_voice)));
        assertEquals("voice_female", device.voiceState);
    }
}
