/*
 * Runs a timed Bluetooth LE scan and turns advertised service-data records into two callbacks for
 * subclasses. startScan lazily builds one BLEClient. Its delegate splits each scan record into
 * AdRecords and keeps the 16-bit-UUID service-data ones. It forwards the UTF-8 payload to
 * onScanSnData or onScanBtData by matching the first two bytes against Values.SERVICE_SN_UUID or
 * SERVICE_BT_UUID. A delayed runnable on the main-thread handler stops the scan and calls
 * onScanFinish. stopScan and onDestroy can stop earlier, and onDestroy also cancels that runnable
 * and drops the client.
 */
package com.iflytek.itma.customer.ui.device.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.connect.bluetoothlowenergy.AdRecord;
import com.iflytek.itma.customer.connect.bluetoothlowenergy.BLEClient;
import com.iflytek.itma.customer.connect.bluetoothlowenergy.Values;
import com.iflytek.itma.customer.utils.MainThreadPostUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public abstract class BleScanAdapter {
    private Context mContext;
    /**
     * Created on the first startScan and reused after that; onDestroy sets it back to null so the
     * next startScan builds a fresh client and delegate.
     */
    private BLEClient mClient;

    public BleScanAdapter(Context context) {
        mContext = context;
    }

    public void startScan(int time) {
        // Does nothing while a scan is already running, so a second call neither restarts the scan
        // nor extends its timer.
        if (mClient == null || !mClient.isScanning()) {
            if (mClient == null) {
                mClient = new BLEClient(mContext, new BLEClient.BLEClientDelegate() {
                    @Override
                    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        LogUtils.d("onDeviceFound() called with: device = [" + device + "], rssi = [" + rssi + "], scanRecord = [" + scanRecord + "]");
                        // getAdRecord splits the raw scan record into its advertising structures;
                        // when it yields none, the device produces no callback.
                        List<AdRecord> adRecords = AdRecord.getAdRecord(scanRecord);
                        if (adRecords.size() > 0) {
                            //获取对应的数据
                            for (AdRecord a : adRecords) {

                                // 16 位 UUID 的服务数据
                                if (a.getType() == 22) {
                                    int start = 0;
                                    int end = 2;
                                    // The first two bytes are the 16-bit UUID as it appears in the
                                    // record and the rest is the payload, e.g. a 6-byte data array
                                    // gives a 2-byte uuid and a 4-byte payload. The uuid is
                                    // matched byte for byte, so the Values constants must use the
                                    // same byte order.
                                    byte[] uuid = Arrays.copyOfRange(a.getData(), start, end);
                                    byte[] data = Arrays.copyOfRange(a.getData(), end, a.getData().length);
                                    if (Arrays.equals(Values.SERVICE_SN_UUID, uuid)) {
                                        String sn = null;
                                        try {
                                            // UTF-8 is a charset every Java platform must support,
                                            // so the catch below is not expected to run.
                                            sn = new String(data, "utf-8");
                                            onScanSnData(sn, rssi);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                    } else if (Arrays.equals(Values.SERVICE_BT_UUID, uuid)) {
                                        try {
                                            String bluetoothName = new String(data, "utf-8");
                                            onScanBtData(bluetoothName, rssi);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        }
                    }

                    // Connection, scan-failure, GATT and disconnect events are ignored; this
                    // adapter reports only advertisement data.
                    @Override
                    public void onConnect(BluetoothDevice device) {

                    }

                    @Override
                    public void onScanFailed(BLEClient.ScanError err) {

                    }

                    @Override
                    public void onServicesDiscovered(List<BluetoothGattService> list) {

                    }

                    @Override
                    public void onCharacteristicChangedClient(BluetoothGattCharacteristic characteristic) {

                    }

                    @Override
                    public void onDisconnected() {

                    }
                });
            }
            mClient.setUseNewMethod(false);
            mClient.scanForDevices();
            // Cancelling any pending finish task before posting keeps a single timer alive, so a
            // stopScan followed by a new startScan is not ended early by the earlier timer.
            MainThreadPostUtils.getHandler().removeCallbacks(mRunnable);
            MainThreadPostUtils.postDelayed(mRunnable, time);
        }
    }

    /**
     * Fires once after the startScan delay: stops scanning if a client exists and always calls
     * onScanFinish, even when stopScan already ended the scan.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mClient != null) {
                mClient.stopScanning();
            }
            onScanFinish();
        }
    };


    /**
     * Stops only the scan itself; the finish task stays posted, so onScanFinish still arrives when
     * the original delay runs out.
     */
    public void stopScan() {
        if (mClient != null && mClient.isScanning()) {
            mClient.stopScanning();
        }

    }

    /**
     * 获取扫描结果 sn
     */
    protected abstract void onScanSnData(String sn, int rssi);

    /**
     * 获取扫描结果 name
     */
    protected abstract void onScanBtData(String s, int rssi);

    /**
     * 扫描结束
     */
    protected abstract void onScanFinish();

    /**
     * Stops scanning, cancels the pending finish task so onScanFinish is not called afterwards,
     * and drops the client.
     */
    public void onDestroy() {
        if (mClient != null && mClient.isScanning()) {
            mClient.stopScanning();
        }
        MainThreadPostUtils.getHandler().removeCallbacks(mRunnable);
        mClient = null;

    }

}
