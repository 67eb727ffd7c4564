/*
 * Callback receiving each incoming payload both as raw bytes and as a message string.
 */
package com.iflytek.itma.android.connect;

public interface OnDataReceivedListener {
    void onDataReceived(byte[] data, String message);
}
