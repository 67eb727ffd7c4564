package com.iflytek.itma.customer.connect.bluetoothconnect;

import android.content.Context;

/**
 * The classic serial link of android.connect, under the name this package uses.
 */
public class BluetoothSPP extends com.iflytek.itma.android.connect.bluetoothconnect.BluetoothSPP {

    public BluetoothSPP(Context context) {
        super(context);
    }
}
