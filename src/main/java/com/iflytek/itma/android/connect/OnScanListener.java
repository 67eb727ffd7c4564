/*
 * Callbacks for device scanning: one per found device name, a boolean pairing result, and scan
 * completion.
 */
package com.iflytek.itma.android.connect;

public interface OnScanListener {
    void onScanFinish();

    void onPairResult(boolean haveFinded);

    void onScanedDevice(String name);
}
