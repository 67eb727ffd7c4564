/*
 * Callbacks for a device link being made, dropped or failing to connect.
 */
package com.iflytek.itma.customer.connect;

public interface OnConnectionListener {
    void onDeviceConnected(String name, String address);

    void onDeviceDisconnected();

    void onDeviceConnectionFailed();
}
