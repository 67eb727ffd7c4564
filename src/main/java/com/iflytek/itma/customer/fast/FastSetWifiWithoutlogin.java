/*
 * Lets the user choose a Wi-Fi network and password, then opens MachineWifiFastConnectActivity
 * with the SSID, password, cipher type and a fixed Bluetooth control type. The SSID comes from the
 * current connection at startup or from the list screen's result. The password comes from the edit
 * field when the add button is tapped. Bluetooth must be on first; if it is not, the system enable
 * prompt runs and onActivityResult resumes the launch using the fields saved at click time. The
 * title-bar action offers a hotspot path instead: on Android 8.0+ it opens the hotspot settings
 * screen, and below that a dialog either reuses the running hotspot or starts one and polls for
 * its configuration once per second.
 */
package com.iflytek.itma.customer.fast;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWiFiListActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiApSetActivity;
import com.iflytek.itma.customer.ui.my.custom.EditTextInputLimitTextWatcher;
import com.iflytek.itma.customer.utils.MainThreadPostUtils;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.utils.ToastUtils;
import com.iflytek.itma.customer.utils.WifiInfoManager;
import com.iflytek.itma.customer.widget.CustomDialog;

public class FastSetWifiWithoutlogin extends BaseActivity {
    /**
     * Request codes for the list and connect screens. They must stay distinct from
     * BluetoothManagers.REQUEST_ENABLE_BT, the Bluetooth-enable request.
     */
    private final static int WIFI_LIST_RESULT = 1;
    private final static int WIFI_CONNECT_STATUS = 2;

    /**
     * Two sets of rows share this layout: the plain rows, and the rows whose names end in Slt.
     * viewUpdate shows one set and hides the other.
     */
    private RelativeLayout mWifiTipLayout;
    private RelativeLayout mWifiNameSltLayout;
    private RelativeLayout mWifiCutDownLayout;
    private RelativeLayout mWifiPasswordSltLayout;
    private TextView mWifiNameSltTextView;
    private TextView mWifiPasswordSltTextView;
    private ImageView mWifiPasswordSltVisibleImageView;

    private String mMachineSSID;
    private String mMachineBmac;
    private String mMachineSN;
    private String mMachinePwd;
    /**
     * Set true only when Wi-Fi is enabled and a usable current SSID was read; otherwise it keeps
     * its last value or false.
     */
    private boolean isWifiEnable;

    private RelativeLayout mWifiNameLayout;
    private RelativeLayout mWifiPasswordLayout;
    private TextView mWifiNameTextView;
    private ImageView mWifiPasswordVisibleImageView;
    private RelativeLayout mWifiAddinLayout;
    private EditText mWifiPasswordEditText;

    private WifiInfoManager mWifiManager;
    /**
     * Selected network and its cipher, from the current connection or the list screen; both are
     * read at connect time, including after the Bluetooth prompt returns.
     */
    private String mSelectedSSID;
    private WifiInfoManager.WifiCipherType mCipherType;
    /**
     * One flag drives both eye toggles, so toggling one row flips the state the other row sees.
     */
    private boolean isPasswordVisible = false;
    private String invisiblePwd = "********";
    private static final int INPUT_LIMIT = 40;
    /**
     * Kept in a field so the password typed before the Bluetooth prompt is still available when
     * onActivityResult launches the connect screen.
     */
    private String pwd;
    /**
     * Poll counter for connectWifi; reset to 0 on success or on giving up.
     */
    int times = 0;
    private String controlType;
    /**
     * Set in onDestroy so pending hotspot polls stop instead of touching a finished activity.
     */
    private boolean mDestroyed = false;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_wifi_set;
    }

    @Override
    public void OnActCreate(Bundle mSavedInstanceState) {
        // Fixed value passed on in every bundle this screen builds, both to the hotspot settings
        // screen and to the connect screen.
        controlType = "control_type_bluetooth";

        mWifiManager = WifiInfoManager.getInstance(this);

        initView();

    }


    private void initView() {
        setViewClick(R.id.rl_machine_wifi_name);
        setViewClick(R.id.rl_machine_wifi_addin);
        setViewClick(R.id.rl_machine_wifi_cutdown);
        setViewClick(R.id.rl_machine_wifi_pwd_visible);
        setViewClick(R.id.rl_machine_wifi_pwd_slt_visible);

        LinearLayout ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
        ll_title_left_back.setVisibility(View.VISIBLE);

        mWifiNameTextView = (TextView) findViewById(R.id.tv_machine_wifi_curname);
        mWifiPasswordEditText = (EditText) findViewById(R.id.et_machine_wifi_pwd);
        // The watcher caps the password at INPUT_LIMIT (40) characters and toasts when the cap is
        // hit; length updates are ignored.
        mWifiPasswordEditText.addTextChangedListener(new EditTextInputLimitTextWatcher(mWifiPasswordEditText, INPUT_LIMIT) {
            @Override
            public void onInputLimit() {
                showToast(getString(R.string.input_content, INPUT_LIMIT));
            }

            @Override
            public void onInputLength(int currentLength) {
            }
        });
        mWifiNameLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_name);
        mWifiPasswordLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_pwd);
        mWifiAddinLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_addin);
        mWifiPasswordVisibleImageView = (ImageView) findViewById(R.id.iv_machine_wifi_pwd_visible);

        mWifiNameSltTextView = (TextView) findViewById(R.id.tv_machine_wifi_curname_slt);
        mWifiPasswordSltTextView = (TextView) findViewById(R.id.tv_machine_wifi_pwd_slt);
        mWifiNameSltLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_name_slt);
        mWifiPasswordSltLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_pwd_slt);
        mWifiCutDownLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_cutdown);
        mWifiPasswordSltVisibleImageView = (ImageView) findViewById(R.id.iv_machine_wifi_pwd_slt_visible);

        mWifiTipLayout = (RelativeLayout) findViewById(R.id.rl_my_trans_machine_wifi_tip);

        // In this file it is only called with true, so the plain name, password, add and tip rows
        // show and the Slt rows stay hidden.
        viewUpdate(true);

        // Runs after the views are bound, because it writes into mWifiNameTextView.
        updateCurWifi();
        showTitleRightText(getString(R.string.my_trans_machine_wifi_ap));
        setTitleRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 26+ the hotspot is configured on a separate screen, marked with from=1;
                // older versions use the in-place dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    bundle.putString("controlType", controlType);
                    startActivity(MyTransMachineWifiApSetActivity.class, bundle);
                    LogUtils.i("android 8.0,开启热点");
                } else {
                    showWifiApInfoDialog();
                }
            }
        });


    }

    /**
     * Starts a scan and adopts the current connection as the default selection. It returns whether
     * Wi-Fi is enabled with a readable SSID.
     */
    private boolean updateCurWifi() {
        if (mWifiManager == null) {
            mWifiManager = WifiInfoManager.getInstance(this);
        }

        int wifiState = mWifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            // 扫描wifi
            mWifiManager.startScan();
            // 当前连接的wifi
            String curSSID = mWifiManager.getSSID();
            LogUtils.i("current ssid " + curSSID);
            // A blank SSID, one starting with "0x", or the literal "<unknown ssid>" leaves the
            // earlier selection and isWifiEnable as they were. For example, on first launch
            // isWifiEnable stays false.
            if (!StringUtils.isNotBlank(curSSID) || curSSID.startsWith("0x") || curSSID.equals("<unknown ssid>")) { // 0x表示隐藏SSID
            } else {
                mWifiNameTextView.setText(curSSID);
                mSelectedSSID = curSSID;
                // The cipher is read from the manager at the same time as the SSID, so the pair
                // describes the same network.
                mCipherType = mWifiManager.getSecurity();
                isWifiEnable = true;
            }
        } else {
            isWifiEnable = false;
        }

        return isWifiEnable;
    }


    /**
     * v1 and v2 are always opposites, so exactly one of the two row sets is visible.
     */
    private void viewUpdate(boolean hasSLTMachine) {
        int v1 = hasSLTMachine ? View.VISIBLE : View.GONE;
        int v2 = hasSLTMachine ? View.GONE : View.VISIBLE;
        setTitle(getString(R.string.my_trans_machine_wifi));
        mWifiNameLayout.setVisibility(v1);
        mWifiPasswordLayout.setVisibility(v1);
        mWifiAddinLayout.setVisibility(v1);
        mWifiTipLayout.setVisibility(v1);

        mWifiNameSltLayout.setVisibility(v2);
        mWifiPasswordSltLayout.setVisibility(v2);
        mWifiCutDownLayout.setVisibility(v2);
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_machine_wifi_name: // current ap
                // On Android 8.0+ the network list is blocked while the phone's hotspot is on;
                // only a toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mWifiManager.isWifiApEnabled()) {
                    showToast(getString(R.string.my_trans_machine_wifi_select_error));
                } else {
                    startActivityForResult(MyTransMachineWiFiListActivity.class, WIFI_LIST_RESULT);
                }
                break;
            case R.id.rl_machine_wifi_pwd_visible: // 显示明文
                if (isPasswordVisible) {
                    mWifiPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mWifiPasswordVisibleImageView.setImageResource(R.drawable.ic_my_trans_machine_pwd_invisible);
                    isPasswordVisible = false;
                } else {
                    mWifiPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mWifiPasswordVisibleImageView.setImageResource(R.drawable.ic_my_trans_machine_pwd_visible);
                    isPasswordVisible = true;
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                Editable etable = mWifiPasswordEditText.getText();
                Selection.setSelection(etable, etable.length());
                break;
            case R.id.rl_machine_wifi_pwd_slt_visible: // 显示明文
                // The Slt row shows mMachinePwd or the fixed mask "********" instead of switching
                // an input type.
                if (isPasswordVisible) {
                    mWifiPasswordSltTextView.setText(invisiblePwd);
                    mWifiPasswordSltVisibleImageView.setImageResource(R.drawable.ic_my_trans_machine_pwd_invisible);
                    isPasswordVisible = false;
                } else {
                    mWifiPasswordSltTextView.setText(mMachinePwd);
                    mWifiPasswordSltVisibleImageView.setImageResource(R.drawable.ic_my_trans_machine_pwd_visible);
                    isPasswordVisible = true;
                }
                break;
            case R.id.rl_machine_wifi_addin: // 绑定
                pwd = mWifiPasswordEditText.getText().toString();
                // Nothing is launched without a selected SSID. An empty password is allowed and is
                // passed as-is.
                if (TextUtils.isEmpty(mSelectedSSID)) {
                    showToast("请先选择网络");
                    return;
                }
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // With no Bluetooth adapter at all, the tap does nothing. With an adapter that is
                // off, the enable prompt is shown.
                if (BluetoothAdapter.getDefaultAdapter() != null) {
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                        startConnectActivity(mSelectedSSID, pwd, mCipherType);
                    } else {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The request code must match the case in onActivityResult, where the
                        // connect screen is opened only if the user turned Bluetooth on.
                        startActivityForResult(enableBtIntent, BluetoothManagers.REQUEST_ENABLE_BT);
                    }
                }
                break;
            default:
                break;
        }
    }

    CustomDialog mWifiApDialog;

    /**
     * Reuses one dialog instance and dismisses it if it is already showing, so only one hotspot
     * dialog is up at a time.
     */
    private void showWifiApInfoDialog() {
        if (mWifiApDialog == null) {
            mWifiApDialog = new CustomDialog(this);
        }
        final WifiInfoManager wifiInfoManager = WifiInfoManager.getInstance(this);
        if (mWifiApDialog != null && mWifiApDialog.isShowing()) {
            mWifiApDialog.dismissDialog();
        }
        if (WifiInfoManager.getInstance(this).isWifiApEnabled()) {
            mWifiApDialog.showSingleButtonDialog(getString(R.string.my_trans_machine_wifiap_open), getString(R.string.my_trans_machine_connect_wifiap), new CustomDialog.SingleButtonDialogListener() {
                @Override
                public void onConfirmClick() {
                    // An existing hotspot is passed with a null cipher type, unlike the polled
                    // path, which derives the cipher from the configuration.
                    WifiConfiguration wifiConfiguration = wifiInfoManager.getWifiApConfiguration();
                    startConnectActivity(wifiConfiguration.SSID, wifiConfiguration.preSharedKey, null);
                    LogUtils.d(wifiConfiguration.SSID);
                }
            });
        } else {
            mWifiApDialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_wifiap_close), getString(R.string.my_trans_machine_connect_wifiap_not_open), getString(R.string.my_trans_machine_connect_wifiap_open),
                    new CustomDialog.DialogListener() {
                        @Override
                        public void onConfirmClick() {


                        }

                        @Override
                        public void onCancleClick() { // 点击开启热点
                            // Starts a hotspot with a fixed SSID and an empty password, then polls
                            // until its configuration can be read.
                            String ssid = "XIAOYI_WIFI";
                            String pwd = "";
                            WifiInfoManager.getInstance(FastSetWifiWithoutlogin.this).startWifiAp(ssid, pwd);
                            //  显示dialog
                            connectWifi();
                            showProgressDialog(getResources().getString(R.string.open_wifi));
                        }
                    });
        }
    }

    /**
     * Each run, one second after scheduling, gives up once times exceeds 12. Otherwise it reads
     * the hotspot configuration and either connects or reschedules itself. Runs with times 0 to 12
     * poll (13 attempts), and the 14th run, at about 14 s, shows the failure toast and closes the
     * progress dialog.
     */
    public void connectWifi() {
        MainThreadPostUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }

                LogUtils.d("正在开启热点");
                //  1秒循环查询这个热点是否开启
                if (times > 12) {
                    times = 0;
                    LogUtils.d("开启热点失败");
                    ToastUtils.showText(FastSetWifiWithoutlogin.this, getResources().getString(R.string.open_wifi_failed),
                            Toast.LENGTH_SHORT);
                    disMissDialog();
                } else {
                    WifiConfiguration wifiConfiguration = WifiInfoManager.getInstance(
                            FastSetWifiWithoutlogin.this).getWifiApConfiguration();
                    if (wifiConfiguration != null) {
                        String shareKey = wifiConfiguration.preSharedKey;
                        String ssid = wifiConfiguration.SSID;
                        LogUtils.d("ssid=" + ssid);
                        // A missing pre-shared key is normalized to "", so the connect screen gets
                        // a non-null password for an open hotspot.
                        if (StringUtils.isEmpty(shareKey)) {
                            shareKey = "";
                        }
                        times = 0;
                        disMissDialog();
                        LogUtils.d("已经开启热点，正在连接");

                        startConnectActivity(ssid, shareKey, WifiInfoManager.getWifiConfigurationCipher(wifiConfiguration));
                    } else {
                        // Rescheduling before the increment still counts correctly, because the
                        // next run starts only after the delay.
                        connectWifi();
                        times++;
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
    }

    /**
     * Handles the list screen's result and the Bluetooth prompt. Results from the connect screen
     * (WIFI_CONNECT_STATUS) fall through to default and are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WIFI_LIST_RESULT: // wifi acitvity result
                if (resultCode == RESULT_OK) {
                    // The list screen returns its choice under the keys "ssid" and "cipher", the
                    // same keys startConnectActivity writes.
                    Bundle bundle = data.getExtras();
                    String ssid = bundle.getString("ssid");
                    WifiInfoManager.WifiCipherType mCipherTypeTmp = (WifiInfoManager.WifiCipherType) bundle.getSerializable("cipher");
                    mSelectedSSID = ssid;
                    mCipherType = mCipherTypeTmp;
                    LogUtils.i("onActivityResult ssid=" + ssid);
                    mWifiNameTextView.setText(ssid);
                }
                break;
            case BluetoothManagers.REQUEST_ENABLE_BT:
                if (resultCode == RESULT_OK) {
                    // Uses the SSID, password and cipher stored when the add button was tapped,
                    // because the prompt's result carries no data of its own.
                    startConnectActivity(mSelectedSSID, pwd, mCipherType);
                } else {
                    LogUtils.e("bluetooth permission fail");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bundles the SSID, password, cipher and controlType under fixed keys and starts the connect
     * screen for a result. It then hands this activity to App.getApp().addActivity.
     */
    private void startConnectActivity(String machineSSID, String pwd, WifiInfoManager.WifiCipherType mCipherType) {
        Bundle bundle = new Bundle();
        bundle.putString("ssid", machineSSID);
        bundle.putString("pwd", pwd);
        bundle.putSerializable("cipher", mCipherType);
        bundle.putString("controlType", controlType);

        startActivityForResult(MachineWifiFastConnectActivity.class, WIFI_CONNECT_STATUS, bundle);
        App.getApp().addActivity(this);
    }

}
