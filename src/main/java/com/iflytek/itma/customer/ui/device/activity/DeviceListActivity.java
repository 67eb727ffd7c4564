/*
 * Hosts the device-list fragment as a screen with back disabled, plus an add icon that opens a
 * popup with two binding choices. QR binding starts the scan-code screen for a result with request
 * code 1001, and Bluetooth binding opens BluetoothDeviceActivity when the permission check passes.
 * While alive, the activity is registered on the event bus and finishes on any SetFragment event,
 * which the Bluetooth screen posts once a machine is chosen. onActivityResult opens the Bluetooth
 * screen after Bluetooth is enabled and closes this screen after a successful 1001 result.
 */
package com.iflytek.itma.customer.ui.device.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.Fragment.DeviceListFragment;
import com.iflytek.itma.customer.ui.device.bean.SetFragment;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineScanERWeimaActivity;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.widget.ViewUtils;
import com.squareup.otto.Subscribe;

/**
 * 设备列表
 */
public class DeviceListActivity extends BaseActivity {

    /**
     * Built on the first tap of the add icon and reused on later taps.
     */
    private PopupWindow popupWindow;

    @Override
    public int getLayout() {
        return R.layout.activity_device_list;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.my_trans_machine_select));
        hideTitleLeftBackImg();
        showTitleRightImage(R.drawable.ic_my_trans_machine_add);
        setTitleRightImageListener(this);
        //添加设备列表Fragment
        DeviceListFragment fragment = DeviceListFragment.newInstance(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_device_list, fragment);
        fragmentTransaction.commit();
        // Pairs with the unregister in onDestroy; without it, onReceiveSetFragment is never
        // called.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qr_bind:
                // The popup is closed before either binding screen is opened.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                startActivityForResult(MyTransMachineScanERWeimaActivity.class, 1001);
                break;
            case R.id.ll_ble_bind:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Opens the scan screen only when checkblepression returns true; onActivityResult
                // also opens it after a RESULT_OK for BluetoothManagers.REQUEST_ENABLE_BT.
                if (BluetoothManagers.getDefault().checkblepression(this))
                    startActivity(BluetoothDeviceActivity.class);
                break;
            case R.id.ll_title_right_img:
                showPoupView();
                break;
        }

    }


    /**
     * The first call inflates the popup, wires both options to this activity's click handler and
     * shows it; later calls only show the same popup again. Both anchor it below the title's right
     * image, offset by dip2px(-100) across and dip2px(-5) down.
     */
    private void showPoupView() {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(ll_title_right_img, ViewUtils.dip2px(this, -100), ViewUtils.dip2px(this, -5));
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.device_bindtype_popupwindow_view, null);
            LinearLayout ll_ble_bind = (LinearLayout) view.findViewById(R.id.ll_ble_bind);
            LinearLayout ll_qr_bind = (LinearLayout) view.findViewById(R.id.ll_qr_bind);
            ll_ble_bind.setOnClickListener(this);
            ll_qr_bind.setOnClickListener(this);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);  // 导入布局
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);   // 设置宽度
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);   // 设置高度
            popupWindow.setOutsideTouchable(true);  // 设置外部可触摸
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置透明背景
            popupWindow.setFocusable(true);// 设置得到焦点
            popupWindow.setTouchable(true);
            popupWindow.showAsDropDown(ll_title_right_img, ViewUtils.dip2px(this, -100), ViewUtils.dip2px(this, -5));
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Any SetFragment on the bus finishes this screen, whatever the event carries.
     */
    @Subscribe
    public void onReceiveSetFragment(SetFragment setFragment) {
        LogUtils.i("DeviceListActivity:onReceiveSetFragment");
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode= " + requestCode + "  resultCode=   " + resultCode);
        // RESULT_OK for REQUEST_ENABLE_BT opens the scan screen. Any other result is only logged.
        if (BluetoothManagers.REQUEST_ENABLE_BT == requestCode) {
            if (resultCode == RESULT_OK) {
                startActivity(BluetoothDeviceActivity.class);
            } else {
                LogUtils.e("bluetooth permission fail");
            }
        }

        // Checked separately from the REQUEST_ENABLE_BT branch above. Only 1001 closes this
        // screen, and only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    finish();
                    break;
            }
        }
    }
}
