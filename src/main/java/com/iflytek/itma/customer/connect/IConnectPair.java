/*
 * Contract for a device link: setup and teardown, connecting to an address with scan callbacks,
 * sending text, and adding or removing data and connection listeners.
 */
package com.iflytek.itma.customer.connect;

public interface IConnectPair {

    void init();

    void unInit();

    void connect(String deviceAddr, OnScanListener onScanListener);

    void disConnect();

    void sendMessage(String sendTo, String message, OnMessageSendListener onMessageSendListener);

    void addOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener);

    void removeOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener);

    void addOnConnectionListener(OnConnectionListener onConnectionListener);

    void removeOnConnectionListener(OnConnectionListener onConnectionListener);

    boolean isConnected();

}
