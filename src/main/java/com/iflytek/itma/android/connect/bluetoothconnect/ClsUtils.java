/*
 * Calls setPin and setPairingConfirmation on a BluetoothDevice through reflection, looking each up
 * as a public method of the given class. The PIN is passed as its UTF-8 bytes. Lookup or
 * invocation failures, and a null result when it is unboxed, surface as exceptions to the caller.
 */
package com.iflytek.itma.android.connect.bluetoothconnect;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Answers a pairing request of a BluetoothDevice through its pairing methods, looked up by name.
 */
public class ClsUtils {

    public static boolean setPin(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice, String pin)
            throws Exception {
        Method setPin = btClass.getMethod("setPin", byte[].class);
        return (Boolean) setPin.invoke(btDevice, new Object[]{pin.getBytes("UTF-8")});
    }

    public static boolean setPairingConfirmation(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice,
                                                 boolean confirm) throws Exception {
        Method setPairingConfirmation = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) setPairingConfirmation.invoke(btDevice, confirm);
    }
}
