/*
 * Contract for a presenter tied to an IBTConnectPairView. It has init and unInit lifecycle calls,
 * connects and disconnects by MAC address, and sends commands: plain commands, commands with raw
 * text and a send listener, Wi-Fi connect with a type and Wi-Fi disconnect, update check and
 * update, machine state, and lock.
 */
package com.iflytek.itma.customer.ui.my.presenter;

import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;

//已配对的蓝牙界面Presenter
public interface IConnectPairPresenter {

    public void init();

    public void setIBTConnectPairView(IBTConnectPairView iBTConnectPairView);

    public void unInit();

    public void connect(String mac);

    public boolean isConnected();

    public void disConnected();

    public void sendCommand(String cmd);

    public void sendCommand(String cmd,
                            String raw,
                            OnMessageSendListener listener);

    public void sendConnectWifiCommand(String cmd,
                                       String raw,
                                       int WIFITYPE);

    public void sendDisConnectWifi();

    public void connectBTServer(String mac);

    public void sendCheckUpdate();

    public void sendUpdateCommand();

    public void sendMachineState();

    public void sendLockCommand();

}
