/*
 * Callbacks for scan progress: a device found, the scan ending, and a pairing result.
 */
package com.iflytek.itma.customer.connect;

public interface OnScanListener {
    void onScanedDevice(String address);

    void onScanFinish();

    void onPairResult(boolean isParSuccess);

}
