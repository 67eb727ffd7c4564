/*
 * Binding page that offers QR-code and Bluetooth binding and, on each resume, asks the server for
 * the user's bound devices. When that list is non-empty it picks the last-used device, or else the
 * first one, packs it into a MachineInfoBean and asks MainActivity to switch the container to the
 * detail page. Bluetooth binding continues either at once or after the enable-Bluetooth request
 * returns through onActivityResult. The fragment registers with the Otto bus in OnActCreate.
 */
package com.iflytek.itma.customer.ui.device.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseFragment;
import com.iflytek.itma.customer.ui.device.activity.BluetoothDeviceActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineScanERWeimaActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.UserDeviceBindInfo;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.List;

public class DeviceBindFragment  extends BaseFragment {

    public static DeviceBindFragment newInstance(Bundle bundle) {
        DeviceBindFragment fragment = new DeviceBindFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_device_bind;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        initView();

        // Registration lets the @Subscribe method onBusEvent receive PostResultEvent posts.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a binding screen refreshes the list and can
        // move on to the detail page.
        deviceBandInfoRequest();
    }

    public void initView() {
        setTitle(getString(R.string.my_trans_machine_bind));
        //隐藏返回按钮
        hideTitleLeftBackImg();

        setViewClick(R.id.qrcode_bind_ib);//二维码绑定
        setViewClick(R.id.bluetooth_bind_ib);//蓝牙绑定
    }

    @Subscribe
    public void onBusEvent(BusProvider.PostResultEvent event) {
    }

    /**
    *  请求已绑定设备列表，缓存结果，并切换到上次使用的设备（没有则取第一台）的详情界面
    */
    private void deviceBandInfoRequest() {

        // A blank user id skips the request, so a user with no id stays on this page.
        String user_id = App.getApp().pu.getString("id", "");
        if (StringUtils.isNotBlank(user_id)) {
            // Casts the host to MainActivity; the progress dialog appears only while its pager is
            // on item 1.
            if (((MainActivity) getActivity()).mViewPager.getCurrentItem() == 1) {
                showProgressDialog(getString(R.string.my_trans_machine_band_list));
            }
            ApiRequestUtils.myDeviceBandInfoByBindType(user_id, 1, new CallBack<NetResponse<List<UserDeviceBindInfo>>>() {
                @Override
                public void onSuccess(NetResponse<List<UserDeviceBindInfo>> response) {
                    DeviceBindFragment.this.disMissDialog();
                    if (response != null) {
                        // The whole response is cached as JSON under "content" in the config
                        // preferences.
                        DeviceBindFragment.this.pu.putString("content", new Gson().toJson(response));
                    }
                    List<UserDeviceBindInfo> deviceList = response != null ? response.getData() : null;
                    MainActivity mainActivity = (MainActivity) DeviceBindFragment.this.getActivity();
                    if (mainActivity != null && deviceList != null && deviceList.size() > 0) {
                        String laster_use_device = DeviceBindFragment.this.pu.getString("laster_use_device", "");
                        // 默认显示第一台已绑定设备，有使用记录时优先显示上次使用的设备
                        UserDeviceBindInfo deviceBindInfo0 = deviceList.get(0);
                        // Example: devices with SNs A, B and C and laster_use_device "B" select B;
                        // a blank or unmatched value keeps A.
                        if (StringUtils.isNotBlank(laster_use_device)) {
                            for (UserDeviceBindInfo deviceBindInfo : deviceList) {
                                if (laster_use_device.equals(deviceBindInfo.getSn())) {
                                    deviceBindInfo0 = deviceBindInfo;
                                    break;
                                }
                            }
                        }
                        // The bean carries the chosen device's Wi-Fi and Bluetooth MACs and SN,
                        // with the last two constructor arguments empty, then its alias, target
                        // language and QR content.
                        MachineInfoBean bean = new MachineInfoBean(deviceBindInfo0.getWmac(), deviceBindInfo0.getBmac(), deviceBindInfo0.getSn(), "", "");
                        bean.setAlias(deviceBindInfo0.getAlias());
                        bean.setTransDirection(deviceBindInfo0.getTargetLang());
                        bean.setQrContent(deviceBindInfo0.getQrContent());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        LogUtils.d(bean);
                        // The id fragment_xiaoyi_container is the value
                        // DeviceContainerFragment.updateData treats as the detail page, and the
                        // bean travels under "bean" as it expects.
                        mainActivity.updateFragment(1, R.id.fragment_xiaoyi_container, bundle);
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    // The dialog is dismissed here as well, so it closes even when onSuccess is
                    // never called.
                    DeviceBindFragment.this.disMissDialog();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection once the view is destroyed; if the field cannot be found or set, the
            // error is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_bind_ib://二维码绑定
                startActivity(MyTransMachineScanERWeimaActivity.class);
                break;
            case R.id.bluetooth_bind_ib://蓝牙绑定
                // When this check fails, the Bluetooth screen is opened later from
                // onActivityResult, once REQUEST_ENABLE_BT returns RESULT_OK.
                if (BluetoothManagers.getDefault().checkblepression(this)){

                    // The permission check passed, so the device search screen opens straight
                    // away.
                    startActivity(BluetoothDeviceActivity.class);

                }
                break;

            default:
                break;
        }
    }

        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode= " + requestCode + "  resultCode=   " + resultCode);
        switch (requestCode) {
            case BluetoothManagers.REQUEST_ENABLE_BT://蓝牙权限请求结果
                // Only RESULT_OK continues to the Bluetooth device screen; any other result is
                // just logged.
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(BluetoothDeviceActivity.class);

                }else {
                    LogUtils.e("bluetooth permission fail");
                }
                break;
            default:
                break;
        }

    }

}
