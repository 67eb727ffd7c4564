/*
 * Checks binding through the bind tab's Bluetooth scan. scan opens BluetoothDeviceActivity from
 * the tab and waits until the single listed device shows its sn, and each test taps that row. One
 * test binds a free device; the other starts with the device owned by another account and needs a
 * confirm before the bind moves over.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.device.Fragment.DeviceBindFragment;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.device.activity.BluetoothDeviceActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;

import org.junit.Test;

public class BindTest extends DeviceTest {

    /** The bind screen's Bluetooth button opens the scan; the stand-in, alone and found at once, is listed by its sn. */
    private BluetoothDeviceActivity scan(MainActivity main) {
        // The bind tab only shows while the user has no bound device, so scan is called on a fresh
        // login.
        assertTrue(deviceTab(main) instanceof DeviceBindFragment);
        deviceTab(main).getView().findViewById(R.id.bluetooth_bind_ib).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothDeviceActivity.class.getName(), next.getComponent().getClassName());
        BluetoothDeviceActivity scan = open(BluetoothDeviceActivity.class, next);
        // Advances time so the scan can find the device before the list is read.
        later(1000);
        ListView list = scan.findViewById(R.id.listView);
        waitFor("device listed", () -> list.getAdapter().getCount() == 1);
        assertEquals(device.sn, list.getAdapter().getItem(0));
        return scan;
    }

    @Test
    public void bluetoothScanListsTheDeviceTapBindsItAndTheDetailOpens() throws Exception {
        login("13800000011");
        MainActivity main = main();
        BluetoothDeviceActivity scan = scan(main);
        shadowOf((ListView) scan.findViewById(R.id.listView)).performItemClick(0);
        waitFor("detail", () -> deviceTab(main) instanceof NewDetailFragment);
        // A successful bind closes the scan screen and switches the device tab to the detail.
        assertTrue(scan.isFinishing());
        assertEquals(userId, backend.devices.get(device.sn).owner);
    }

    @Test
    public void deviceBoundToAnotherUserAsksThenForceBinds() throws Exception {
        // The first login's id is kept as the expected owner until the confirm.
        String other = login("13800000012");
        bind(device);
        login("13800000013");
        MainActivity main = main();
        BluetoothDeviceActivity scan = scan(main);
        shadowOf((ListView) scan.findViewById(R.id.listView)).performItemClick(0);
        waitFor("question", () -> dialogText(R.id.tv_content) != null);
        // The question masks the middle of the other account's phone number: 13800000012 is shown
        // as 138****0012.
        assertEquals(scan.getString(R.string.my_trans_machine_banded_tip, "138****0012"), dialogText(R.id.tv_content));
        // Nothing changes on the backend until the user confirms.
        assertEquals(other, backend.devices.get(device.sn).owner);
        clickInDialog(scan.getString(R.string.dialog_confirm));
        waitFor("detail", () -> deviceTab(main) instanceof NewDetailFragment);
        assertEquals(userId, backend.devices.get(device.sn).owner);
    }
}
