package com.iflytek.itma.customer.connect.bluetoothlowenergy;

import android.content.Context;

/**
 * The BLE central of android.connect, under the name this package uses.
 */
public class BLEClient extends com.iflytek.itma.android.connect.bluetoothlowenergy.BLEClient {

    public BLEClient(Context context, BLEClientDelegate delegate) {
        super(context, delegate);
    }
}
