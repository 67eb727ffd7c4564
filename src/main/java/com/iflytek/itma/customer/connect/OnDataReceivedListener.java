/*
 * Callback that receives each incoming packet as raw bytes and as text.
 */
package com.iflytek.itma.customer.connect;

public interface OnDataReceivedListener {
    void onDataReceived(byte[] data, String message);
}
