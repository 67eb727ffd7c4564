package com.iflytek.itma.customer.ui.my;

import android.bluetooth.BluetoothPan;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothPan;

/** Test helper: the phone's Bluetooth tethering switch, which Robolectric's BluetoothPan shadow only reads. */
@Implements(BluetoothPan.class)
public class MachinePanShadow extends ShadowBluetoothPan {
    @Implementation
    protected void setBluetoothTethering(boolean on) {
        setBluetoothTetheringOn(on);
    }
}
