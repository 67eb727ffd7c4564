/*
 * Contract shared by the connection transports: initialize, connect to an address, send text,
 * query or drop the link, tear down, and register listeners for connection events and incoming
 * data.
 */
package com.iflytek.itma.android.connect;

public interface IConnectPair {

    void init();

    void connect(String address, OnScanListener onScanListener);

    void sendMessage(String connectAddress,String content,OnMessageSendListener onMessageSendListener);

    boolean isConnected();

    void disConnect();

    void unInit();

    void addOnConnectionListener(OnConnectionListener onConnectionListener);

    void removeOnConnectionListener(OnConnectionListener onConnectionListener);

    void addOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener);

    void removeOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener);

}
