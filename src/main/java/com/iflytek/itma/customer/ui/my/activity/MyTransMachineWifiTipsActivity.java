/*
 * Shows a fixed layout titled with the Wi-Fi connection failure tips string. It keeps no state,
 * reads no intent data and ignores clicks, since OnViewClick is empty.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.view.View;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

/**
 * 配置WiFi失败提示界面
 */
public class MyTransMachineWifiTipsActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_wifi_tips;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.my_trans_machine_wifi_connect_failed_tips));
    }

    @Override
    public void OnViewClick(View view) {

    }
}
