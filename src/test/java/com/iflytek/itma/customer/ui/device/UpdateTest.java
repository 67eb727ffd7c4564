/*
 * Covers three routes to a device update on a bound device whose netType is 1. In the first the
 * device reports a newer version, in the second the backend records appVersion "3" and forces a
 * prompt, and in the third a checkUpdate push arrives for the device's serial. Each route ends
 * with cmd_name_update reaching the device and the device's version becoming latestVersion.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineUpdateInfoActivity;
import com.iflytek.pushclient.PushReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

public class UpdateTest extends DeviceTest {

    @Test
    public void deviceReportsAnUpdateTheInfoScreenUpdatesItWithProgressToTheEnd() throws Exception {
        login("13800000041");
        bind(device);
        device.netType = 1;
        device.latestVersion = 52;
        device.updateInfo = "Faster speech";
        MainActivity main = main();
        connected(main);
        // The check_update reply makes main start the update info screen; its title is formatted
        // with the current version 50, and its text comes from updateInfo.
        device.push("reply_cmd_name_check_update", device.updateState());
        waitFor("update screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyTransMachineUpdateInfoActivity.class.getName(), next.getComponent().getClassName());
        MyTransMachineUpdateInfoActivity update = open(MyTransMachineUpdateInfoActivity.class, next);
        android.view.View v = update.getWindow().getDecorView();
        assertEquals(update.getString(R.string.my_trans_machine_update_versionname_title, 50), text(v, R.id.tv_my_trans_machine_update_title));
        assertEquals("Faster speech", text(v, R.id.tv_my_trans_machine_update_info));
        v.findViewById(R.id.bt_my_trans_machine_update).performClick();
        // The success dialog is awaited only after the device has received cmd_name_update; then
        // version is 52 and the state label reads current_is_new.
        waitForCommand("cmd_name_update");
        waitFor("updated", () -> update.getString(R.string.update_success).equals(dialogText(R.id.tv_content)));
        assertEquals(52, device.version);
        assertEquals(update.getString(R.string.current_is_new), text(v, R.id.tv_my_trans_machine_update_state));
    }

    @Test
    public void tooOldServerVersionForcesTheUpdatePromptAndConfirmUpdates() throws Exception {
        login("13800000042");
        bind(device);
        device.netType = 1;
        backend.devices.get(device.sn).appVersion = "3";
        device.version = 3;
        device.latestVersion = 5;
        MainActivity main = main();
        // The forced prompt appears before the device is connected; confirming it afterwards both
        // flags updateRequested on the backend and updates the device.
        waitFor("prompt", () -> main.getString(R.string.my_trans_machine_update_force).equals(dialogText(R.id.tv_content)));
        connected(main);
        clickInDialog(main.getString(R.string.dialog_confirm));
        waitFor("server told", () -> backend.devices.get(device.sn).updateRequested);
        waitFor("device updated", () -> device.version == 5);
    }

    @Test
    public void updatePushForThisDeviceAsksAndConfirmSendsTheUpdate() throws Exception {
        login("13800000043");
        bind(device);
        device.netType = 1;
        device.latestVersion = 51;
        MainActivity main = main();
        connected(main);
        String push = "{\"event\":\"checkUpdate\",\"result\":\"1000\",\"sn\":\"" + device.sn + "\"}";
        // The push JSON is sent as UTF-8 bytes in the "msg" extra of the push receiver's message
        // action, with the device's own serial as sn.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("msg", push.getBytes(StandardCharsets.UTF_8)));
        waitFor("prompt", () -> main.getString(R.string.my_trans_machine_update_tip).equals(dialogText(R.id.tv_content)));
        clickInDialog(main.getString(R.string.dialog_confirm));
        // The value waitForCommand returns must be 1 before the device's version is awaited.
        assertTrue(waitForCommand("cmd_name_update") == 1);
        waitFor("device updated", () -> device.version == 51);
    }
}
