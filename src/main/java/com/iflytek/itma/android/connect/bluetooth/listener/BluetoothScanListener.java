/*
 * Reports a Bluetooth scan's full result list, its failure, or each device as it is found.
 */
package com.iflytek.itma.android.connect.bluetooth.listener;

import com.iflytek.itma.android.connect.bluetooth.bean.ScanBean;

import java.util.List;

public interface BluetoothScanListener {

    void onSucess(List<ScanBean> scanBeen);

    void onFail();

    void onDeviceFound(ScanBean scanBean);
}
