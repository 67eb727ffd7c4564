/*
 * Callbacks reporting a Bluetooth connection's failure, success or loss by device address.
 */
package com.iflytek.itma.android.connect.bluetooth.listener;

public interface BluetoothConnectListener {

    void onConnectFail();

    void onConnectSucess(String bluetoothMac);

    void onDisconnect(String bluetoothMac);

}
