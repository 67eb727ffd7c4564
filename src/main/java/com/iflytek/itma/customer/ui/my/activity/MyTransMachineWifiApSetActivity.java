/*
 * Collects a hotspot name and password and hands them to a Wi-Fi connect screen, chosen by the
 * "from" extra read at creation. The add-in click first requires the phone's own hotspot to be
 * enabled through WifiInfoManager and rejects an empty name. It then calls startConnectActivity,
 * which bundles ssid, pwd, cipher, controlType and needScanWifi for the next screen. Another click
 * opens the system tethering settings. The activity is registered on the Otto bus from OnActCreate
 * until onDestroy, and a WiFiConnecteSuccess event closes it.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.fast.MachineWifiFastConnectActivity;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.bean.WiFiConnecteSuccess;
import com.iflytek.itma.customer.ui.my.custom.EditTextInputLimitTextWatcher;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.utils.WifiInfoManager;
import com.squareup.otto.Subscribe;

/**
 * 翻译机wifi热点设置界面
 *
 */
public class MyTransMachineWifiApSetActivity extends BaseActivity {

    private EditText et_machine_wifi_name;
    private EditText et_machine_wifi_password;
    private TextView tv_start_wifi_ap_set;
    private ImageView iv_machine_wifi_pwd_visible;
    private WifiInfoManager wifiInfoManager;

    private String controlType;
    private String mMachineBmac;
    /**
     * Picks the next screen in startConnectActivity: 1 starts MachineWifiFastConnectActivity and 0
     * starts MyTransMachineWifiConnectActivity; any other value starts nothing.
     */
    int from;


    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_wifi_ap_set;
    }

    /**
     * Request code passed with both connect screens' startActivityForResult calls.
     */
    private static final int WIFI_CONNECT_STATUS = 2;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        wifiInfoManager = WifiInfoManager.getInstance(this);

        // Assumes the starting intent carries extras; getInt returns 0 when "from" is absent,
        // which routes to the standard connect screen.
        Bundle bundle = getIntent().getExtras();
        from = bundle.getInt("from");
        controlType = bundle.getString("controlType");
        mMachineBmac = bundle.getString("bmac");
        // 注册eventBus
        BusProvider.getInstance().register(this);
    }

    private void initView() {
        setTitle(getString(R.string.my_trans_machine_wifi_ap_set_title));

        et_machine_wifi_name = (EditText) findViewById(R.id.et_machine_wifi_name);
        et_machine_wifi_password = (EditText) findViewById(R.id.et_machine_wifi_pwd);
        iv_machine_wifi_pwd_visible = (ImageView) findViewById(R.id.iv_machine_wifi_pwd_visible);


        tv_start_wifi_ap_set = (TextView) findViewById(R.id.tv_start_wifi_ap_set);
        // setFlags replaces the paint's whole flag set with only the underline flag, so the
        // settings link is drawn underlined.
        tv_start_wifi_ap_set.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );

        setViewClick(R.id.rl_machine_wifi_addin);
        setViewClick(R.id.tv_start_wifi_ap_set);
        setViewClick(R.id.iv_machine_wifi_pwd_visible);


        // 添加输入wifi名称输入监听
        et_machine_wifi_name.addTextChangedListener(new EditTextInputLimitTextWatcher(et_machine_wifi_name, 40) {
            // Called by the watcher built with a cap of 40; the toast formats that same 40 into
            // the input_content text, so both numbers must change together.
            @Override
            public void onInputLimit() {
                // 输入受限
                showToast(getString(R.string.input_content, 40));
            }

            // Length updates are not needed here.
            @Override
            public void onInputLength(int length) {

            }
        });


        // 添加输入wifi密码输入监听
        et_machine_wifi_password.addTextChangedListener(new EditTextInputLimitTextWatcher(et_machine_wifi_password, 40) {
            // Same 40-character cap and toast as the name field.
            @Override
            public void onInputLimit() {
                // 输入受限
                showToast(getString(R.string.input_content, 40));
            }

            @Override
            public void onInputLength(int length) {

            }
        });


    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            // The icon's tag holds the current mode as "hide" or "show"; any other tag, including
            // none, leaves visibility unchanged and only moves the cursor.
            case R.id.iv_machine_wifi_pwd_visible:
                // 密码可见性切换
                if ("hide".equals(iv_machine_wifi_pwd_visible.getTag())) {
                    iv_machine_wifi_pwd_visible.setTag("show");
                    // HideReturnsTransformationMethod shows the password as plain text.
                    et_machine_wifi_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 可见
                    iv_machine_wifi_pwd_visible.setImageResource(R.drawable.ic_my_trans_machine_pwd_visible);
                } else if ("show".equals(iv_machine_wifi_pwd_visible.getTag())) {
                    iv_machine_wifi_pwd_visible.setTag("hide");
                    et_machine_wifi_password.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
                    iv_machine_wifi_pwd_visible.setImageResource(R.drawable.ic_my_trans_machine_pwd_invisible);
                }
                // 保证密码一直处于末尾
                et_machine_wifi_password.setSelection(et_machine_wifi_password.getText().length());
                break;
            case R.id.rl_machine_wifi_addin:
                // The phone's hotspot must already be on; otherwise only a prompt is shown and
                // nothing is forwarded.
                if (!wifiInfoManager.isWifiApEnabled()) {
                    showToast(getString(R.string.my_trans_machine_wifi_ap_open));
                } else {
                    String wifiApName = et_machine_wifi_name.getText().toString();
                    String wifiApPass = et_machine_wifi_password.getText().toString();

                    // Only the name is required; an empty password is allowed and later makes the
                    // connect screen choose the no-password cipher.
                    if (StringUtils.isEmpty(wifiApName)) {
                        showToast(getString(R.string.my_trans_machine_wifi_ap_name_empty));
                        return;
                    }

                    // The cipher is null so MyTransMachineWifiConnectActivity derives it: an empty
                    // password gives WIFICIPHER_NOPASS, anything else WIFICIPHER_WPA.
                    startConnectActivity( wifiApName,wifiApPass,null);

                    LogUtils.i("wifiName:" + wifiApName);
                }
                break;
            case R.id.tv_start_wifi_ap_set:
                // 跳转到系统wifi热点配置界面
                openAPUI();
                break;
            default:
        }

    }


    private void openAPUI() {
        // 打开系统的热点共享设置页面
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK launches the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName comp = new ComponentName("com.android.settings",
                "com.android.settings.Settings$TetherSettingsActivity");
        intent.setComponent(comp);
        // resolveActivity is null when no installed activity matches this explicit component, so
        // the click does nothing instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void startConnectActivity(String machineSSID, String password, WifiInfoManager.WifiCipherType mCipherType) {
        Bundle bundle = new Bundle();
        bundle.putString("ssid", machineSSID);
        bundle.putString("pwd", password);
        bundle.putSerializable("cipher", mCipherType);
        bundle.putString("controlType", controlType);
        bundle.putBoolean("needScanWifi",true);
        if(from == 1){
            startActivityForResult(MachineWifiFastConnectActivity.class, WIFI_CONNECT_STATUS, bundle);
        }else if(from == 0){
            // Only the standard connect screen receives the bmac, which it uses to open a
            // Bluetooth link to the machine.
            bundle.putString("bmac",mMachineBmac);
            startActivityForResult(MyTransMachineWifiConnectActivity.class, WIFI_CONNECT_STATUS, bundle);
        }


        LogUtils.i("name = " + machineSSID + " cipher==  "
                + mCipherType);
        App.getApp().addActivity(this);
    }
    /**
     * MyTransMachineWifiConnectActivity posts this event on success, but only on Android O and
     * above, so only there does this screen close itself.
     */
    @Subscribe
    public void onWifiConnectSuccess(WiFiConnecteSuccess wiFiConnecteSuccess) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // 取消注册eventBus
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

}
