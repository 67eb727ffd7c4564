/*
 * Receives Bluetooth data either as a GATT characteristic with its connection or as only an
 * address.
 */
package com.iflytek.itma.android.connect.bluetooth.listener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BluetoothDataListener {

    void onDataCallback(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    void onDataCallback(String address);

}
