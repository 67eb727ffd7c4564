/*
 * Declares the presenter contract for a device connection screen: attach a view, set up and tear
 * down the link, connect by MAC, send messages and disconnect.
 */
package com.iflytek.itma.customer.ui.device.presenter;

import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.ui.device.deviceView.IBaseConnectView;

public interface IBaseConnectPresenter {
    void setIBTConnectPairView(IBaseConnectView    ibtConnectPairView);

    void init();


    boolean isConnected();


    void connectBTServer(String btmac);

    void sendCommand(String command);

    void sendCommand(String sendTo, String message,OnMessageSendListener onMessageSendListener);


    void unInit();

    void disConnected();
}
