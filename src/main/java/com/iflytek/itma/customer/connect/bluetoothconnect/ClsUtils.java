package com.iflytek.itma.customer.connect.bluetoothconnect;

/**
 * The pairing helpers of android.connect, under the name this package uses.
 */
public class ClsUtils extends com.iflytek.itma.android.connect.bluetoothconnect.ClsUtils {
}
