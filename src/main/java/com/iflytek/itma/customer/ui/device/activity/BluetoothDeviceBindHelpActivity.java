/*
 * Shows the Bluetooth binding help screen opened from the scan screen's help link; it only sets
 * its layout and title and handles no clicks.
 */
package com.iflytek.itma.customer.ui.device.activity;

import android.os.Bundle;
import android.view.View;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

public class BluetoothDeviceBindHelpActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_bluetoothdevice_bindhelp;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.my_trans_machine_search_help));
    }

    @Override
    public void OnViewClick(View v) {

    }
}
