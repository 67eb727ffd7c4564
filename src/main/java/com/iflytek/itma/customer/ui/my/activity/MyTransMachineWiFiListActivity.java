/*
 * Lists nearby Wi-Fi networks so the user can pick one for the translator machine, and returns the
 * choice to the caller as an activity result. On creation it turns off the phone's hotspot, turns
 * Wi-Fi on, starts a scan that repeats every two seconds through handler, and registers for
 * scan-result broadcasts, each of which rebuilds the list. The connected network gets its own row
 * above the list and is left out of the list itself. Tapping that row or any list item puts the
 * SSID and cipher type into the result and finishes. onDestroy unregisters the receiver and clears
 * handler, which stops the repeating scan.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.WifiBean;
import com.iflytek.itma.customer.ui.my.custom.adapter.WifiAdapter;
import com.iflytek.itma.customer.ui.my.custom.layout.WifiItemLayout;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.utils.WifiInfoManager;
import com.iflytek.itma.customer.utils.WifiInfoManager.WifiCipherType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 我的-->翻译机设置-->WiFi列表
 */
public class MyTransMachineWiFiListActivity extends BaseActivity {
    //当前链接wifi
    private RelativeLayout mRlMachineWifiSelected;
    private ImageView mWifiSelectedImageView;
    private TextView mWifiNameTextView;
    private ImageView mWifiLevelImageView;
    //wifi列表
    private ListView mWifiListView;
    private WifiInfoManager mWifiInfoManager;

    /**
     * Each scan-result broadcast rebuilds the list from the latest results.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                refreshData();
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_wifi_list;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView runs first so the list view and mWifiInfoManager exist before initData scans
        // and refreshes; the receiver is registered last and is unregistered in onDestroy.
        initView();
        initData();
        registerBroadcast();

    }

    private void initView() {
        setTitle(getString(R.string.my_trans_machine_wifi_list));
        mRlMachineWifiSelected = (RelativeLayout) findViewById(R.id.rl_machine_wifi_selected);
        mWifiSelectedImageView = (ImageView) findViewById(R.id.iv_machine_wifi_selected);
        mWifiNameTextView = (TextView) findViewById(R.id.tv_machine_wifi_selected_name);
        mWifiLevelImageView = (ImageView) findViewById(R.id.iv_machine_wifi_selected_level);
        mWifiListView = (ListView) findViewById(R.id.lv_machine_wifi_list);
        mWifiInfoManager = WifiInfoManager.getInstance(this);

        LogUtils.d(mWifiInfoManager.isWifiEnabled());
        // The current-network row is filled here only when Wi-Fi is already on; otherwise the
        // refreshData called by initData fills it after Wi-Fi is turned on.
        if (mWifiInfoManager.isWifiEnabled()) {
            refreshCurrentWifi();
        }

        setViewClick(R.id.rl_machine_wifi_selected);
    }

    /**
     * 刷新/更新当前所连接的WiFi
     */
    private void refreshCurrentWifi() {
        String curSSID = mWifiInfoManager.getSSID();
        int curRssi = mWifiInfoManager.getRssi();
        mWifiNameTextView.setText(curSSID);
        // The image level is the absolute signal strength, so an RSSI of -55 sets level 55, and
        // the level ranges in the drawable decide which icon appears.
        mWifiLevelImageView.setImageLevel(Math.abs(curRssi));

        // The row is shown only for a usable name; blank names, names starting with "0x" and the
        // "<unknown ssid>" text hide it.
        if (StringUtils.isNotBlank(curSSID) &&
                !curSSID.startsWith("0x") &&
                !curSSID.equals("<unknown ssid>")) {
            mRlMachineWifiSelected.setVisibility(View.VISIBLE);
        } else {
            mRlMachineWifiSelected.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (mWifiInfoManager == null) {
            mWifiInfoManager = WifiInfoManager.getInstance(this);
        }

        // The hotspot is turned off and Wi-Fi turned on before the scan loop starts.
        if (mWifiInfoManager.isWifiApEnabled()) {
            mWifiInfoManager.closeWifiAp();
        }

        if (!mWifiInfoManager.isWifiEnabled()) {
            mWifiInfoManager.openWifi();
        }

        // The first refreshData lists whatever results the manager already holds; later results
        // arrive through mReceiver.
        startScanWifi();
        refreshData();
    }

    /**
     * 刷新/更新WiFi列表
     */
    public void refreshData() {
        List<ScanResult> wifiList = mWifiInfoManager.getWifiList();
        LogUtils.d(wifiList);
        List<WifiBean> wifiBeanList = new ArrayList<>();
        List<String> addedWifiList = new ArrayList<>();

        // Each SSID is kept once, and only when it is not blank and differs from the connected
        // network's name. For example, results "Cafe", "Cafe" and "Lab" while connected to "Lab"
        // give a single Cafe entry.
        for (int i = 0; i < wifiList.size(); i++) {
            ScanResult scanResult = wifiList.get(i);
            String ssid = scanResult.SSID;
            if (StringUtils.isNotBlank(ssid) && !ssid.equals(mWifiInfoManager.getSSID()) && !addedWifiList.contains(ssid)) {
                WifiBean wifiBean = new WifiBean(scanResult.SSID, scanResult.level);

                // WEP is tested before WPA, so capabilities that mention both count as WEP; text
                // such as "[WPA2-PSK-CCMP]" contains "WPA" and maps to WPA, and anything else is
                // treated as open.
                if (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("wep")) {
                    wifiBean.setCipherType(WifiInfoManager.WifiCipherType.WIFICIPHER_WEP);
                } else if (scanResult.capabilities.contains("WPA") || scanResult.capabilities.contains("wpa")) {
                    wifiBean.setCipherType(WifiInfoManager.WifiCipherType.WIFICIPHER_WPA);
                } else {
                    wifiBean.setCipherType(WifiInfoManager.WifiCipherType.WIFICIPHER_NOPASS);
                }
                wifiBeanList.add(wifiBean);
                addedWifiList.add(ssid);
            }
        }

        // A new adapter and click listener are set on every refresh, so the listener always reads
        // from the adapter it was created with.
        final WifiAdapter wifiAdapter = new WifiAdapter(wifiBeanList, this);
        mWifiListView.setAdapter(wifiAdapter);
        mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only WifiItemLayout rows react: the current-network check mark is hidden and the
                // tapped row is marked before the choice is returned.
                if (view instanceof WifiItemLayout) {
                    mWifiSelectedImageView.setVisibility(View.GONE);
                    WifiItemLayout itemLayout = (WifiItemLayout) view;
                    itemLayout.enableSelected();
                    WifiBean wifiBean = (WifiBean) wifiAdapter.getItem(position);
                    String ssid = wifiBean.getWifiName();
                    WifiCipherType cipherType = wifiBean.getCipherType();
                    setSelectedScanWifiResult(ssid, cipherType);
                }
            }
        });

        refreshCurrentWifi();
    }

    /**
     * The result intent carries "ssid" and the serializable "cipher" under RESULT_OK, and finish
     * then closes the list and returns to the caller.
     */
    private void setSelectedScanWifiResult(String ssid, WifiCipherType cipherType) {
        Intent intent = new Intent();
        intent.setClass(this, MyTransMachineWifiSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putSerializable("cipher", cipherType);
        LogUtils.i("choose ssid " + ssid);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);
    }


    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_machine_wifi_selected:
                // The SSID is read again at click time and checked with the same test as in
                // refreshCurrentWifi; a valid name returns the manager's security type, otherwise
                // a toast asks the user to check Wi-Fi.
                String curSSID = mWifiInfoManager.getSSID();
                if (StringUtils.isNotBlank(curSSID) &&
                        !curSSID.startsWith("0x") &&
                        !curSSID.equals("<unknown ssid>")) {
                    setSelectedScanWifiResult(mWifiInfoManager.getSSID(), mWifiInfoManager.getSecurity());
                } else {
                    showToast(getString(R.string.my_trans_machine_toast_check_wifi));
                }
                break;
        }
    }


    /**
     * 定时自动扫描周边WIFI
     */
    private void startScanWifi() {
        // Each run scans once and posts itself again after 2000 ms, so scanning repeats until
        // onDestroy removes handler's callbacks.
        WifiInfoManager.getInstance(getApplicationContext()).startScan();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanWifi();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without removeCallbacksAndMessages, the posted runnable would keep scanning after the
        // screen closes.
        unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
    }

}
