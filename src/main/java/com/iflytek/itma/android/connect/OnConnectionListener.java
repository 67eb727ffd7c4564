/*
 * Callbacks for a link being established, reported with the device's name and address, for the
 * link being dropped, and for a failed connection.
 */
package com.iflytek.itma.android.connect;

public interface OnConnectionListener {
    void onDeviceConnected(String deviceName, String deviceAddress);

    void onDeviceDisconnected();

    void onDeviceConnectionFailed();
}
