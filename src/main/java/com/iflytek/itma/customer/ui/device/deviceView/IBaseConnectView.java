/*
 * View callbacks for device connection: connected with serial number and version, disconnected,
 * and connection failed.
 */
package com.iflytek.itma.customer.ui.device.deviceView;

import com.iflytek.itma.customer.ui.view.IBaseView;

public interface IBaseConnectView extends IBaseView {

    //连接上设备
    void setDeviceConnected(String sn, String version);

    //断开了设备连接
    void setDeviceDisconnected();

    //设备连接失败
    void setDeviceConnectionFailed();
}
