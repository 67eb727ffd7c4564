/*
 * Adds a Wi-Fi connection callback, with result and progress, to the pairing view.
 */
package com.iflytek.itma.customer.ui.my.view;

/**
 * 连接设备过程中使用的View接口
 *
 */

public interface IWifiConnectingStateView extends IBTConnectPairView {
  void setWifiConnectState(int result, int progress);

}
