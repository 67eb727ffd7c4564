/*
 * Lets the user choose the Wi-Fi network that the translator machine should join, or disconnect it
 * from its current one. OnActCreate reads the machine's SSID, password, serial, Bluetooth address,
 * control type and state from the intent extras. It builds the views and then opens a pairing
 * presenter over Bluetooth or LAN, depending on the control type. If the machine already reports
 * an SSID, read-only rows with a masked password and a disconnect row are shown; otherwise add
 * rows appear, prefilled with the phone's current network. Every chosen network, whether picked
 * from the list, typed in or a hotspot, ends in startConnectActivity. A setWifiState reply from
 * the presenter posts a success event and closes this screen.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.annotation.TargetApi;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogManager;
import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.connect.netconnect.NetConnectPairImpl;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.bean.WiFiConnecteSuccess;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.custom.EditTextInputLimitTextWatcher;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectPairPresenterImpl;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.MainThreadPostUtils;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.utils.ToastUtils;
import com.iflytek.itma.customer.utils.WifiInfoManager;
import com.iflytek.itma.customer.widget.CustomDialog;

/**
 * 配网设置网络页面
 */
public class MyTransMachineWifiSetActivity extends BaseActivity implements IBTConnectPairView {
    /**
     * Maximum password length passed to the text watcher; reaching it shows a toast that includes
     * this number, e.g. 40.
     */
    private static final int INPUT_LIMIT = 40;
    private RelativeLayout mWifiNameLayout;
    private RelativeLayout mWifiPasswordLayout;
    private RelativeLayout mWifiAddinLayout;
    private EditText mWifiPasswordEditText;

    /**
     * Request code for the network list activity; onActivityResult reads its ssid and cipher
     * extras.
     */
    private static final int WIFI_LIST_RESULT = 1;
    /**
     * Request code for the connect activity; onActivityResult has no case for it, so its result
     * changes nothing here.
     */
    private static final int WIFI_CONNECT_STATUS = 2;

    private TextView mWifiNameTextView;
    /**
     * One flag shared by both password toggles, the edit field and the read-only row; viewUpdate
     * shows only one of them at a time, and disConnectWifi resets the flag before switching to add
     * mode.
     */
    private boolean isPasswordVisible = false;
    private ImageView mWifiPasswordVisibleImageView;

    private RelativeLayout mWifiNameSltLayout;
    private TextView mWifiNameSltTextView;
    private RelativeLayout mWifiPasswordSltLayout;
    private TextView mWifiPasswordSltTextView;
    private RelativeLayout mWifiCutDownLayout;
    private ImageView mWifiPasswordSltVisibleImageView;

    private RelativeLayout mWifiTipLayout;
    private String mMachinePwd;
    private String mMachineSSID;
    private String mMachineSN;
    /**
     * Mask shown in the read-only password row instead of mMachinePwd until the reveal toggle is
     * pressed.
     */
    private String invisiblePwd = "********";
    private WifiInfoManager mWifiManager;

    /**
     * Set by updateCurWifi; if Wi-Fi is on but the SSID is rejected, the earlier value is kept.
     */
    private boolean isWifiEnable;
    /**
     * SSID handed to the connect activity from add mode; filled by updateCurWifi or by the list
     * result, and while empty the add button only shows a toast.
     */
    private String mSelectedSSID;
    private WifiInfoManager.WifiCipherType mCipherType;

    private IConnectPairPresenter mConnectPairPresenter;
    private String mMachineBmac;
    private MachineStateBean mMachineStateBean;

    private String controlType; // 控制类型
    CustomDialog mWifiApDialog;
    /**
     * Set in onDestroy and checked by the delayed hotspot poll in connectWifi, so pending runs
     * stop touching the finished activity.
     */
    private boolean mDestroyed = false;


    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_wifi_set;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // The caller must supply extras; every field below comes from this bundle, and "ssid"
        // decides which set of rows initView shows.
        Bundle bundle = getIntent().getExtras();
        mMachineSSID = bundle.getString("ssid");
        mMachinePwd = bundle.getString("pwd");
        mMachineSN = bundle.getString("sn");
        mMachineBmac = bundle.getString("bmac");
        controlType = bundle.getString("controlType");
        mMachineStateBean = (MachineStateBean) bundle.getSerializable("machineStateBean");
        // Cached here; updateCurWifi still recreates it if it is null.
        mWifiManager = WifiInfoManager.getInstance(this);
        initView();
        // 创建蓝牙连接
        createBtConnect(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With an empty controlType it only logs, so mConnectPairPresenter stays null and later users
     * must check for that. Bluetooth mode needs the adapter on: OnActCreate passes false, so a
     * disabled adapter only logs. When the adapter is on, it sends the machine state if already
     * connected, or otherwise connects to mMachineBmac. LAN mode only creates and inits the
     * presenter.
     */
    private synchronized void createBtConnect(boolean checkBtEnabled) {
        if (TextUtils.isEmpty(controlType)) {
            LogUtils.e("createBtConnect: [ controlType ] can not be null");
            return;
        }

        if ("control_type_bluetooth".equals(controlType)) {//蓝牙
            // Only asks the user to enable Bluetooth when checkBtEnabled is true; request code
            // REQUEST_ENABLE_BT is not handled in onActivityResult.
            if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled() && checkBtEnabled) {
                // 请求打开蓝牙
                Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(btIntent, BluetoothManagers.REQUEST_ENABLE_BT);
            } else if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {
                LogUtils.e("bluetooth Permissions failed");
            } else {
                // The presenter gets this activity as its view, so replies arrive in the callbacks
                // below, above all setWifiState.
                mConnectPairPresenter = new ConnectPairPresenterImpl(this, this, BluetoothConnectPairImp.getInstance());
                mConnectPairPresenter.init();

                if (mConnectPairPresenter.isConnected()) {
                    // 已经连接, 发送设备状态
                    mConnectPairPresenter.sendMachineState();
                } else {
                    // 未连接,去连接设备
                    if (!TextUtils.isEmpty(mMachineBmac) && !"null".equals(mMachineBmac)) {
                        // 去连接
                        mConnectPairPresenter.connect(mMachineBmac);
                    }
                }
            }
        } else if ("control_type_net".equals(controlType)) {//局域网

            // No connect or state request is made here for LAN mode; the presenter is only
            // initialised.
            mConnectPairPresenter = new ConnectPairPresenterImpl(this, this, NetConnectPairImpl.getInstance());
            mConnectPairPresenter.init();
        }


    }


    /**
     * Views must be looked up before viewUpdate runs below, since it sets visibility on every row
     * field.
     */
    private void initView() {

        setViewClick(R.id.rl_machine_wifi_name);
        setViewClick(R.id.rl_machine_wifi_addin);
        setViewClick(R.id.rl_machine_wifi_cutdown);
        setViewClick(R.id.rl_machine_wifi_pwd_visible);
        setViewClick(R.id.rl_machine_wifi_pwd_slt_visible);

        mWifiNameTextView = (TextView) findViewById(R.id.tv_machine_wifi_curname);
        mWifiPasswordEditText = (EditText) findViewById(R.id.et_machine_wifi_pwd);

        mWifiPasswordEditText.addTextChangedListener(new EditTextInputLimitTextWatcher(mWifiPasswordEditText, INPUT_LIMIT) {
            @Override
            public void onInputLimit() {
                showToast(getString(R.string.input_content, INPUT_LIMIT));
            }

            // Length updates are ignored; only the limit toast matters here.
            @Override
            public void onInputLength(int length) {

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

        // 根据传入的wifi判断是否需要添加wifi

        if (StringUtils.isNotBlank(mMachineSSID)) {
            // 已有wifi
            mWifiNameSltTextView.setText(mMachineSSID);
            // The real machine password is shown only after the reveal toggle in OnViewClick.
            mWifiPasswordSltTextView.setText(invisiblePwd);
            viewUpdate(false);
        } else {
            // 没有wifi
            // 显示添加界面，并且更新wifi
            viewUpdate(true);
            // In add mode, the phone's current network becomes the default selection.
            updateCurWifi();
        }

        showTitleRightText(getString(R.string.my_trans_machine_wifi_ap));
        setTitleRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 26 and above, hotspot setup is delegated to a separate activity, with
                // from set to 0, the control type and the Bluetooth address. Older versions use
                // the dialog, which can start the hotspot itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 0);
                    bundle.putString("controlType", controlType);
                    bundle.putString("bmac", mMachineBmac);
                    startActivity(MyTransMachineWifiApSetActivity.class, bundle);
                    LogUtils.i("android 8.0,开启热点");
                }else{
                    showWifiApInfoDialog();
                }
            }
        });

    }

    /**
     * Reuses one dialog instance and dismisses it first if it is showing. If the hotspot is
     * already on, the single confirm button connects with the hotspot's SSID and key but a null
     * cipher. Otherwise the button labelled with the third string, which is wired to
     * onCancleClick, starts the hotspot and polls for it.
     */
    private void showWifiApInfoDialog() {
        if (mWifiApDialog == null) {
            mWifiApDialog = new CustomDialog(this);
        }
        final WifiInfoManager wifiInfoManager = WifiInfoManager.getInstance(this);
        if (mWifiApDialog.isShowing()) {
            mWifiApDialog.dismissDialog();
        }
        if (WifiInfoManager.getInstance(this).isWifiApEnabled()) {
            mWifiApDialog.showSingleButtonDialog(getString(R.string.my_trans_machine_wifiap_open), getString(R.string.my_trans_machine_connect_wifiap),
                    new CustomDialog.SingleButtonDialogListener() {
                        @Override
                        public void onConfirmClick() {
                            WifiConfiguration wifiConfiguration = wifiInfoManager.getWifiApConfiguration();
                            startConnectActivity(wifiConfiguration.SSID, wifiConfiguration.preSharedKey, null);
                            if (LogManager.getInstance().isLog(LogTag.TEMP)) {
                                LogUtils.d(wifiConfiguration.SSID);
                            }
                        }
                    });

        } else {
            mWifiApDialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_wifiap_close),
                    getString(R.string.my_trans_machine_connect_wifiap_not_open), getString(R.string.my_trans_machine_connect_wifiap_open),
                    new CustomDialog.DialogListener() {
                        @Override
                        public void onConfirmClick() {
                        }

                        @Override
                        public void onCancleClick() {
                            // Starts the hotspot with this fixed SSID and an empty password;
                            // connectWifi then waits for its configuration to appear while the
                            // progress dialog is shown.
                            WifiInfoManager.getInstance(MyTransMachineWifiSetActivity.this).startWifiAp("XIAOYI_WIFI", "");
                            connectWifi();
                            showProgressDialog(getResources().getString(R.string.open_wifi));

                        }
                    });
        }
    }

    /**
     * Poll attempt counter for connectWifi; it is reset to 0 both on success and on giving up, so
     * a later poll starts fresh.
     */
    int times = 0;

    /**
     * Each call schedules one check one second later; a null hotspot configuration reschedules and
     * increments times. Trace: runs with times 0 through 12 each reschedule, then the 14th run
     * sees 13 > 12 and gives up, so the failure toast comes about 14 seconds after the first call.
     */
    public void connectWifi() {

        MainThreadPostUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                LogUtils.d("正在开启热点");
                // Failure path: the progress dialog from showWifiApInfoDialog is closed here, as
                // well as on success.
                if (times > 12) {
                    times = 0;
                    LogUtils.d("开启热点失败");
                    ToastUtils.showText(MyTransMachineWifiSetActivity.this, getResources().getString(R.string.open_wifi_failed), Toast.LENGTH_SHORT);
                    disMissDialog();
                    return;
                }
                WifiConfiguration wifiConfiguration = WifiInfoManager.getInstance(MyTransMachineWifiSetActivity.this).getWifiApConfiguration();
                if (wifiConfiguration != null) {
                    String shareKey = wifiConfiguration.preSharedKey;
                    String ssid = wifiConfiguration.SSID;
                    LogUtils.d("ssid=" + ssid);
                    // A missing or empty key becomes "" so the connect activity always receives a
                    // non-null password.
                    shareKey = StringUtils.isEmpty(shareKey) ? "" : shareKey;
                    times = 0;
                    disMissDialog();
                    LogUtils.d("已经开启热点，正在连接");
                    // Unlike the already-enabled path in showWifiApInfoDialog, the cipher here is
                    // derived from the hotspot configuration.
                    startConnectActivity(ssid, shareKey, WifiInfoManager.getWifiConfigurationCipher(wifiConfiguration));

                } else {
                    // 热点尚未就绪，稍后重试
                    connectWifi();
                    times++;
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending connectWifi poll from acting.
        mDestroyed = true;
        if (mConnectPairPresenter != null) {
            mConnectPairPresenter.unInit();
            // Detaching the view keeps late presenter callbacks from reaching this finished
            // activity.
            mConnectPairPresenter.setIBTConnectPairView(null);
            mConnectPairPresenter = null;
        }
    }


    /**
     * With true, the editable name, password, add and tip rows are shown and the read-only name,
     * password and disconnect rows are hidden; false does the reverse. The title is reset on every
     * call.
     */
    private void viewUpdate(boolean isAddin) {
        int gone1 = isAddin ? View.VISIBLE : View.GONE;
        int gone2 = isAddin ? View.GONE : View.VISIBLE;
        setTitle(getString(R.string.my_trans_machine_wifi));
        mWifiNameLayout.setVisibility(gone1);
        mWifiPasswordLayout.setVisibility(gone1);
        mWifiAddinLayout.setVisibility(gone1);
        mWifiTipLayout.setVisibility(gone1);
        mWifiNameSltLayout.setVisibility(gone2);
        mWifiPasswordSltLayout.setVisibility(gone2);
        mWifiCutDownLayout.setVisibility(gone2);
    }

    /**
     * Acts only when Wi-Fi is enabled. A blank SSID, one starting with "0x" or the literal
     * "<unknown ssid>" is rejected, and the previous selection and cipher are then left unchanged.
     * The returned flag is not used by the callers shown.
     */
    private boolean updateCurWifi() {
        if (mWifiManager == null) {
            mWifiManager = WifiInfoManager.getInstance(this);

        }
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            mWifiManager.startScan();
            String curSSID = mWifiManager.getSSID();
            LogUtils.i("current ssid " + curSSID);
            if (StringUtils.isNotBlank(curSSID) && !curSSID.startsWith("0x") && !curSSID.equals("<unknown ssid>")) {
                mWifiNameTextView.setText(curSSID);
                mSelectedSSID = curSSID;
                mCipherType = mWifiManager.getSecurity();
                isWifiEnable = true;
            }
        } else {
            isWifiEnable = false;
        }
        return isWifiEnable;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_machine_wifi_name:
                // On API 26 and above, the list is refused while this device's hotspot is on, and
                // only a toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(mWifiManager.isWifiApEnabled()){
                        showToast(getString(R.string.my_trans_machine_wifi_select_error));
                        return;
                    }
                }
                startActivityForResult(MyTransMachineWiFiListActivity.class, WIFI_LIST_RESULT);
                break;
            case R.id.rl_machine_wifi_pwd_visible:
                if (isPasswordVisible) {
                    mWifiPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mWifiPasswordVisibleImageView.setImageResource(R.drawable.ic_my_trans_machine_pwd_invisible);
                    isPasswordVisible = false;
                } else {
                    mWifiPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mWifiPasswordVisibleImageView.setImageResource(R.drawable.ic_my_trans_machine_pwd_visible);
                    isPasswordVisible = true;
                }

                // Moves the cursor to the end of the text after the input type change, so typing
                // continues after the existing characters.
                Editable etable = mWifiPasswordEditText.getText();
                Selection.setSelection(etable, etable.length());
                break;
            case R.id.rl_machine_wifi_pwd_slt_visible:
                if (isPasswordVisible) {
                    mWifiPasswordSltTextView.setText(invisiblePwd);
                    mWifiPasswordSltVisibleImageView.setImageResource(R.drawable.ic_my_trans_machine_pwd_invisible);
                    isPasswordVisible = false;
                } else {
                    // Reveals the password received in the intent extras, not anything the user
                    // typed.
                    mWifiPasswordSltTextView.setText(mMachinePwd);
                    mWifiPasswordSltVisibleImageView.setImageResource(R.drawable.ic_my_trans_machine_pwd_visible);
                    isPasswordVisible = true;
                }
                break;
            case R.id.rl_machine_wifi_addin:
                String pwd = mWifiPasswordEditText.getText().toString();
                // An empty password is accepted and passed on; only the SSID is required.
                if (TextUtils.isEmpty(mSelectedSSID)) {
                    showToast("请先选择网络");
                    return;
                }
                startConnectActivity(mSelectedSSID, pwd, mCipherType);
                break;
            case R.id.rl_machine_wifi_cutdown:

                showDisConnectWifiDialog();
                break;
        }
    }

    /**
     * Passes the selected network plus the machine address and control type on, so the connect
     * activity can reach the same device over the same transport.
     */
    private void startConnectActivity(String machineSSID, String password, WifiInfoManager.WifiCipherType mCipherType) {
        Bundle bundle = new Bundle();
        bundle.putString("ssid", machineSSID);
        bundle.putString("pwd", password);
        bundle.putSerializable("cipher", mCipherType);
        bundle.putString("bmac", mMachineBmac);
        bundle.putString("controlType", controlType);
        startActivityForResult(MyTransMachineWifiConnectActivity.class, WIFI_CONNECT_STATUS, bundle);
    }

    /**
     * The disconnect command is sent only when a presenter exists and is connected, but the screen
     * switches to add mode in every case. The shared visibility flag is reset so the next toggle
     * starts from hidden.
     */
    private void disConnectWifi() {

        if (mConnectPairPresenter != null && mConnectPairPresenter.isConnected()) {
            mConnectPairPresenter.sendDisConnectWifi();
        }
        isPasswordVisible = false;
        viewUpdate(true);
        updateCurWifi();
    }

    private CustomDialog mdisConnectWifiDialog;

    private void showDisConnectWifiDialog() {
        if (mdisConnectWifiDialog == null) {
            mdisConnectWifiDialog = new CustomDialog(this);
        }
        mdisConnectWifiDialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_confirm_disconnect_wifi),
                getString(R.string.dialog_confirm), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                    @Override
                    public void onConfirmClick() {
                        disConnectWifi();
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful list result is handled; WIFI_CONNECT_STATUS and the Bluetooth enable
        // request code fall through unhandled.
        switch (requestCode) {
            case WIFI_LIST_RESULT:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String ssid = bundle.getString("ssid");
                    // The list activity must return both extras; the cipher is kept for the next
                    // startConnectActivity call from add mode.
                    WifiInfoManager.WifiCipherType cipherType = (WifiInfoManager.WifiCipherType) bundle.getSerializable("cipher");
                    mSelectedSSID = ssid;
                    mCipherType = cipherType;
                    LogUtils.i("onActivityResult ssid=" + ssid);
                    mWifiNameTextView.setText(ssid);
                }
                break;
        }
    }

    /******************************************************** 蓝牙接口回调  ************************************************************/
    @Override
    public void setLockState(boolean lockState) {

    }

    /**
     * This is the presenter reply that ends the flow: netType 1 with isReplyCmd set posts
     * WiFiConnecteSuccess and finishes the screen. Any other combination is only logged.
     */
    @Override
    public void setWifiState(int netType, String ssid, String password, int cipherType, boolean isReplyCmd, String netTytpStr) {

        LogUtils.d("setWifiState() called with: netType = [" + netType + "], ssid = [" + ssid + "], cipherType = [" + cipherType + "]");
        if (netType == 1 && isReplyCmd) {
            // 通知WiFi连接成功，并关闭当前界面
            BusProvider.getInstance().post(new WiFiConnecteSuccess());
            finish();
        }
    }

    /**
     * This and the callbacks after it do nothing on this screen; among presenter replies, only
     * setWifiState has an effect.
     */
    @Override
    public void setUpdateState(boolean checkUpdate, boolean needUpdate, int currentVersion, int updateVersion, String updateTitle, String updateInfo) {

    }

    @Override
    public void setUpdatingState(int currentProgress, boolean updateComplete, int updateVersion, int updateFailErrorCode) {

    }

    @Override
    public void setDeviceDisconnected() {

    }

    @Override
    public void setDeviceConnectionFailed() {

    }

    @Override
    public void setDeviceConnected(String name, String address) {

    }


    @Override
    public void setLanguageState(String languageState) {

    }


    @Override
    public void setVoiceState(String voiceState) {

    }

    @Override
    public void checkOutlinePackage(MachineStateBean machineStateBean) {

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer downloadState) {

    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {

    }

    @Override
    public void setSpeedState(int speedState) {

    }

    @Override
    public void setOnlineOrOfflineState(String onlineOrOfflineState) {

    }

    @Override
    public void setLanguages(String languages) {

    }
}
