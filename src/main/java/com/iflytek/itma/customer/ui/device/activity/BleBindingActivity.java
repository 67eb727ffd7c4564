/*
 * Scans for nearby Bluetooth devices and lists what it finds for binding. On create it either asks
 * the system to enable Bluetooth, with the result handled in onActivityResult, or starts a scan at
 * once. Each startScan builds a BleScanAdapter whose callbacks feed Bluetooth addresses and
 * serials into refreshDeviceList, which appends new entries to mDeviceList shared with the list
 * adapter. initView must run before any scan because the callbacks use the lists and views it
 * creates.
 */
package com.iflytek.itma.customer.ui.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.adapter.BleBindingListAdapter;
import com.iflytek.itma.customer.ui.device.adapter.BleScanAdapter;
import com.iflytek.itma.customer.widget.xscrollview.XListView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BleBindingActivity extends BaseActivity {

    private LinearLayout mLlDeviceListEmpty;
    private XListView mLlDeviceScanListResult;
    private AVLoadingIndicatorView mLoadingAvloadingIndicator;
    private BleBindingListAdapter mBleBindingListAdapter;
    private BleScanAdapter mBleScanAdapter;
    /**
     * Rows shown in the list; holds both Bluetooth addresses and serials, each at most once.
     */
    private List<String> mDeviceList;
    /**
     * Bluetooth addresses already seen, used to skip repeat reports for the same address.
     */
    private List<String> mBtList;

    @Override
    public int getLayout() {
        return R.layout.device_binding_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Called before the scan so mDeviceList, mBtList and the adapters are not null when
        // callbacks fire.
        initView();
        if(!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()){
            Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The scan starts later, in onActivityResult, only if the user accepts the prompt.
            startActivityForResult(btIntent,BluetoothManagers.REQUEST_ENABLE_BT);
        }else {
            if (BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {
                startScan();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused prompt leaves the screen without a scan; pull-to-refresh can still start one.
        if (requestCode == BluetoothManagers.REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            startScan();
        }
    }

    @Override
    public void OnViewClick(View v) {

    }

    /**
     * 开启扫描
     */
    private void startScan() {
        // A new adapter is built on every call, including each pull-to-refresh, and
        // mBleScanAdapter keeps only the latest for onDestroy.
        mBleScanAdapter = new BleScanAdapter(this) {
            @Override
            protected void onScanBtData(String bt, int rssi) {
                // Filters repeated advertisements of one address before they reach
                // refreshDeviceList; serials rely only on its own contains check.
                if (!mBtList.contains(bt)) {
                    mBtList.add(bt);
                    LogUtils.d("发现设备bt=" + bt);
                    refreshDeviceList(bt);
                }
            }

            @Override
            protected void onScanSnData(String sn, int rssi) {
                refreshDeviceList(sn);
            }

            @Override
            protected void onScanFinish() {
                mLlDeviceListEmpty.setVisibility(View.GONE);
            }
        };
        // The scan runs for 10*1000 = 10000 ms, that is 10 seconds.
        mBleScanAdapter.startScan(10*1000);
        // Shown while scanning; hidden again once the first device is added or the scan finishes.
        mLlDeviceListEmpty.setVisibility(View.VISIBLE);
        mLoadingAvloadingIndicator.smoothToShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBleScanAdapter != null) {
            mBleScanAdapter.onDestroy();
        }
    }

    /**
     * 刷新设备列表
     *
     * @param deviceSn
     */
    private synchronized void refreshDeviceList(String deviceSn) {
        LogUtils.d("发现设备sn=" +deviceSn);
        if (!mDeviceList.contains(deviceSn)){
            mDeviceList.add(deviceSn);
            // The adapter holds mDeviceList itself, so notifying is enough to show the new entry.
            mBleBindingListAdapter.notifyDataSetChanged();
            mLlDeviceListEmpty.setVisibility(View.GONE);
        }

    }
    private void initView() {
        mLlDeviceListEmpty = (LinearLayout) findViewById(R.id.ll_device_list_empty);
        mLoadingAvloadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_avloading_indicator);
        mLlDeviceScanListResult = (XListView) findViewById(R.id.ll_device_scan_list_result);
        setTitle(getString(R.string.ble_binding_scan_device));
        // Only pull-down refresh is used; loading more at the bottom is switched off, leaving
        // onLoadMore empty.
        mLlDeviceScanListResult.setPullLoadEnable(false);
        mLlDeviceScanListResult.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                startScan();
                // Ends the pull animation at once; the new scan keeps running on its own.
                mLlDeviceScanListResult.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mLlDeviceScanListResult.setEmptyView(mLlDeviceListEmpty);
        mDeviceList = new ArrayList<>();
        mBtList = new ArrayList<>();
        mBleBindingListAdapter = new BleBindingListAdapter(this, mDeviceList);
        mLlDeviceScanListResult.setAdapter(mBleBindingListAdapter);
    }
}
