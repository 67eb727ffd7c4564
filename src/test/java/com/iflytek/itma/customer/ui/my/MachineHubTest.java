/*
 * Tests the device settings hub over a simulated Bluetooth link to the device from MachineScreens.
 * The config registers MachinePanShadow, and the @Before gives the adapter a PAN profile proxy.
 * opened() logs in a new user, binds and bonds the device, and starts the hub with a
 * MachineInfoBean. bluetooth() then picks Bluetooth control from the title menu and waits for the
 * link and the first state. The tests change fields on the device, tap hub rows, and poll for
 * changes on the device or the UI, because answers come back on other threads.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothPan;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineMscSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineSetInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineUpdateInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.UploadTextTransMachineActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import standin.device.BluetoothRadio;

/** The device settings hub (started from its manifest entry) with Bluetooth control. */
@Config(shadows = MachinePanShadow.class)
public class MachineHubTest extends MachineScreens {

    /**
     * Kept so the net-sharing steps can read whether tethering is on.
     */
    private BluetoothPan pan;

    /** The phone's Bluetooth PAN profile (Robolectric has none by default). */
    @Before
    public void phoneHasPan() {
        // The PAN object is made without running its constructor; setProfileProxy makes the
        // adapter hand it out for the PAN profile.
        pan = Shadow.newInstanceOf(BluetoothPan.class);
        ((ShadowBluetoothAdapter) Shadow.extract(BluetoothAdapter.getDefaultAdapter())).setProfileProxy(BluetoothProfile.PAN, pan);
    }

    private MyTransMachineSetInfoActivity hub(String phone) throws Exception {
        return bluetooth(opened(phone));
    }

    /** The hub as its manifest entry starts it, for the paired device bound to a new user; no control chosen yet. */
    private MyTransMachineSetInfoActivity opened(String phone) throws Exception {
        // The order is login, bind to that user on the backend, then bond the radio, so the hub
        // opens for a paired device its user owns.
        login(phone);
        bind(device);
        BluetoothRadio.bond(device);
        MachineInfoBean bean = new MachineInfoBean(device.wMac, device.bMac, device.sn, device.imei, device.meid);
        return open(MyTransMachineSetInfoActivity.class, new Intent().putExtra("bean", bean));
    }

    /** Chooses Bluetooth control in the hub's title menu and waits for the device state. */
    private MyTransMachineSetInfoActivity bluetooth(MyTransMachineSetInfoActivity hub) {
        hub.ll_title_right_img.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_right_menu_blue_connect).performClick();
        // Waits for the link first, then for the voice row to fill, which marks that the device's
        // state has reached the hub.
        waitFor("connected", device::isLinked);
        later(500);
        waitFor("the device state", () -> !text(hub, R.id.tv_my_machine_voice).isEmpty());
        return hub;
    }

    @Test
    public void bluetoothControlShowsTheStateAndSendsTheHubsCommands() throws Exception {
        // These fields are what the device reports on connect: network type 1 with SSID home and
        // the female voice.
        device.netType = 1;
        device.ssid = "home";
        device.voiceState = "voice_female";
        MyTransMachineSetInfoActivity hub = hub("13800000401");
        assertEquals(hub.getString(R.string.my_trans_machine_voice_female), text(hub, R.id.tv_my_machine_voice));
        assertEquals("home", text(hub, R.id.tv_my_machine_wifiInfo));
        // Choosing Bluetooth control stores control_type_bluetooth.
        assertEquals("control_type_bluetooth", App.getApp().pu.getString("control_type", ""));
        click(hub, R.id.rl_my_machine_uploadText);
        UploadTextTransMachineActivity upload = next(hub, UploadTextTransMachineActivity.class);
        assertEquals(hub.getString(R.string.upload_text_title), text(upload, R.id.title_name_text));

        // The device is read by another thread, so the SSID is changed under its lock; the hub
        // only shows it after the sync tap.
        synchronized (device) {
            device.ssid = "office";
        }
        click(hub, R.id.bt_my_machine_sync_state);
        waitFor("the new state", () -> "office".equals(text(hub, R.id.tv_my_machine_wifiInfo)));

        click(hub, R.id.rl_my_machine_lock);
        ImageView lock = hub.findViewById(R.id.iv_my_machine_lockstate);
        waitFor("locked", () -> shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.ic_my_machine_lock);
        assertTrue(device.locked);

        click(hub, R.id.rl_my_machine_open_wifiap);
        waitFor("hotspot open", () -> device.wifiApOpen);
        // The hotspot's SSID is set to the device's serial number.
        assertEquals(device.sn, device.wifiApSsid);

        // With network type 0, sharing turns on both the device's share flag and the phone's PAN
        // tethering, and the row's label flips to its close text; a second tap turns both off.
        device.netType = 0;
        click(hub, R.id.rl_my_machine_openbluetoothNetShare);
        waitFor("net shared", () -> device.btShareNet);
        waitFor("the hub shows it", () -> hub.getString(R.string.text_blue_net).equals(text(hub, R.id.tv_my_machine_wifiInfo)));
        assertEquals(hub.getString(R.string.my_trans_machine_close_share_net), text(hub, R.id.tv_open_bluetooth_share_net));
        assertTrue(pan.isTetheringOn());
        click(hub, R.id.rl_my_machine_openbluetoothNetShare);
        waitFor("sharing off", () -> !device.btShareNet);
        assertFalse(pan.isTetheringOn());
        assertEquals(hub.getString(R.string.my_trans_machine_open_share_net), text(hub, R.id.tv_open_bluetooth_share_net));

        hub.ll_title_right_img.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_right_menu_cancel_connect).performClick();
        // The default "x" makes sure the key was set to "" rather than removed.
        assertEquals("", App.getApp().pu.getString("control_type", "x"));
        assertFalse(hub.findViewById(R.id.bt_my_machine_sync_state).isEnabled());
        click(hub, R.id.rl_my_machine_lock);
        // With no control chosen, the sync button is disabled and the lock row only asks for
        // pairing.
        assertEquals(hub.getString(R.string.my_trans_machine_please_pair), toast());
    }

    @Test
    public void checkUpdateOpensTheUpdateScreenOrSaysThereIsNone() throws Exception {
        // A latest version of 52 opens the update screen with updateVersion 52 and shows the
        // update marker; once latest equals the current version, a toast says there is none and
        // the marker hides.
        device.latestVersion = 52;
        MyTransMachineSetInfoActivity hub = hub("13800000402");
        click(hub, R.id.rl_my_machine_updater);
        next(hub, MyTransMachineUpdateInfoActivity.class);
        assertEquals(52, started.getIntExtra("updateVersion", 0));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_my_machine_updateInfo).getVisibility());
        device.latestVersion = device.version;
        click(hub, R.id.rl_my_machine_updater);
        waitFor("no update", () -> hub.getString(R.string.my_trans_machine_is_nonewver).equals(toast()));
        assertEquals(View.GONE, hub.findViewById(R.id.iv_my_machine_updateInfo).getVisibility());
    }

    @Test
    public void aDeviceVersionBelow5IsUpdatedFromTheForcedPrompt() throws Exception {
        // Version 3 is recorded on both backend and device, so opened() alone, before any control
        // is chosen, brings up the forced update prompt.
        backend.devices.get(device.sn).appVersion = "3";
        device.version = 3;
        device.latestVersion = 4;
        device.netType = 1;
        MyTransMachineSetInfoActivity hub = opened("13800000403");
        waitFor("forced prompt", () -> hub.getString(R.string.my_trans_machine_update_force).equals(dialogText(R.id.tv_content)));
        // The prompt is kept before Bluetooth is chosen, and confirmed only after, so the update
        // goes over the link and the device reaches version 4.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_my_machine_updateInfo).getVisibility());
        bluetooth(hub);
        find(prompt.getWindow().getDecorView(), hub.getString(R.string.dialog_confirm)).performClick();
        waitFor("updated", () -> device.version == 4);
    }

    @Test
    public void targetLanguageAndCloudRowsSetTheDeviceAndLeaveThePhoneVoiceAlone() throws Exception {
        MyTransMachineSetInfoActivity hub = hub("13800000404");
        assertEquals(hub.getString(R.string.my_trans_machine_language_zhen), text(hub, R.id.tv_my_machine_language));
        // The phone's voice preference is set here and checked after each row, which must leave it
        // as it is.
        App.getApp().pu.putBool("voice_female", true);
        click(hub, R.id.rl_my_machine_languae);
        MyTransMachineMscSetActivity language = next(hub, MyTransMachineMscSetActivity.class);
        assertEquals(hub.getString(R.string.my_trans_machine_language), text(language, R.id.title_name_text));
        ListView list = language.findViewById(R.id.lv_my_trans_machine_msc_set);
        // Row 1 of the language list sets the device language to ug; row 1 of the cloud list sets
        // private_cloud.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor("language set", () -> "ug".equals(device.languageState));
        assertTrue(App.getApp().pu.getBool("voice_female", false));

        click(hub, R.id.rl_my_machine_msc_cloud_config);
        MyTransMachineMscSetActivity cloud = next(hub, MyTransMachineMscSetActivity.class);
        assertEquals(hub.getString(R.string.my_trans_machine_cloud_setting), text(cloud, R.id.title_name_text));
        ListView models = cloud.findViewById(R.id.lv_my_trans_machine_msc_set);
        models.performItemClick(models.getAdapter().getView(1, null, models), 1, 1);
        waitFor("model set", () -> "private_cloud".equals(device.mscModel));
        assertTrue(App.getApp().pu.getBool("voice_female", false));
    }

    @Test
    public void theOfflinePackageDownloadsAndADownloadedOneIsResetByItsStoredState() throws Exception {
        backend.devices.addResource("1", "1", "2", "Chinese-English");
        device.netType = 1;
        MyTransMachineSetInfoActivity hub = hub("13800000405");
        Button download = hub.findViewById(R.id.btn_download);
        waitFor("package offered", () -> hub.getString(R.string.chinese_english_outline_package, 1).equals(text(hub, R.id.tv_outline_package)));
        click(hub, R.id.btn_download);
        clickInDialog(hub.getString(R.string.lixian_comform));
        waitFor("downloaded", () -> hub.getString(R.string.lixian_downloaded).equals(download.getText().toString()));
        assertEquals(1, device.downloadState);
        // A finished download leaves the stored progress at 100.
        assertEquals(100, App.getApp().pu.getInt("package.downloading.progress", 0));

        device.resourceNum = "1";
        click(hub, R.id.bt_my_machine_sync_state);
        // With resourceNum set on the device, a sync sends one download-state command, and the
        // device's downloadState changes from 1 to -2.
        waitFor("downloaded state reset", () -> device.received("cmd_name_outline_package_download_state").size() == 1);
        assertEquals(-2, device.downloadState);
    }
}
