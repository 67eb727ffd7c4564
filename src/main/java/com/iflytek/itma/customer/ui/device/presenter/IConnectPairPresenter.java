/*
 * Declares a presenter contract like the base connection one, but bound to a pair view and adding
 * device commands: lock, machine state, Wi-Fi connect and disconnect, update check and update.
 * Wi-Fi connect takes a name, a password and an encryption code.
 */
package com.iflytek.itma.customer.ui.device.presenter;

import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;

public interface IConnectPairPresenter {
    void setIBTConnectPairView(IBTConnectPairView ibtConnectPairView);

    void init();


    boolean isConnected();


    void connect(String btmac);

    void sendCommand(String command);

    void sendCommand(String sendTo, String message,OnMessageSendListener onMessageSendListener);

    void sendLockCommand();

    void sendMachineState();

    void sendDisConnectWifi();

    void sendConnectWifiCommand(String wifiName, String password, int wifiEncryption);

    void sendCheckUpdate();

    void sendUpdateCommand();

    void unInit();

    void disConnected();
}
