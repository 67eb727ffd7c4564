/*
 * Extends the Bluetooth pairing view with callbacks for battery level and for the scan and pairing
 * stages of a Bluetooth connection attempt.
 */
package com.iflytek.itma.customer.ui.my.view;

/**
 * 连接设备过程中使用的View接口
 *
 */

public interface IConnectStateView extends IBTConnectPairView {

    /**
     * 更新显示设备电量信息
     * @param battery 电量值
     */
    void setBatteryState(int battery);

    void setBTConnectingScanFailState();

    void setBTConnectingScanFinishState(String name);

    /**
     * 设置蓝牙配对失败状态
     * @param aBoolean
     */
    void setBTConnectingPairFailState(boolean aBoolean);
}
