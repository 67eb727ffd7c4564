/*
 * Checks the scan list of BleBindingActivity. rows() unwraps the HeaderViewListAdapter and returns
 * its items: each advertising device adds its sn and then its bMac, in the order found. A device
 * that comes into range soon after the screen opens is added. One that comes into range after
 * later(10000) shows only after a pull starts a new scan, and earlier entries are not listed
 * twice.
 */
package com.iflytek.itma.customer.ui.device.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.device.BluetoothRadio;
import standin.device.TranslatorDevice;

/** The BLE scan screen (started from its manifest entry) lists the stand-in devices that advertise around the phone. */
public class BleBindingTest extends DeviceTest {

    private static List<Object> rows(BleBindingActivity a) {
        // The list has a header, so the items are read from the wrapped adapter, which leaves
        // header rows out.
        ListAdapter l = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.ll_device_scan_list_result)).getAdapter()).getWrappedAdapter();
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) out.add(l.getItem(i));
        return out;
    }

    /** The user pulls the list down and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves to 400 and 700, up at 700: a 600-pixel drag, with every event
        // sharing the time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }

    @Test
    public void listsEachAdvertisedIdOnceAndScansAgainOnPull() {
        BleBindingActivity a = open(BleBindingActivity.class, null);
        later(100);
        assertEquals(Arrays.asList(device.sn, device.bMac), rows(a));
        TranslatorDevice other = newDevice();
        BluetoothRadio.putInRange(other);
        later(100);
        assertEquals(Arrays.asList(device.sn, device.bMac, other.sn, other.bMac), rows(a));
        // After this wait, a newly advertising device is not added and the count stays at 4 until
        // the pull.
        later(10000);
        TranslatorDevice late = newDevice();
        BluetoothRadio.putInRange(late);
        later(100);
        assertEquals(4, rows(a).size());
        pull((ListView) a.findViewById(R.id.ll_device_scan_list_result));
        later(100);
        assertEquals(Arrays.asList(device.sn, device.bMac, other.sn, other.bMac, late.sn, late.bMac), rows(a));
    }
}
