/*
 * Sends a Wi-Fi SSID and password, taken from the launching intent, to a machine over Bluetooth
 * and shows whether the machine got online. OnActCreate starts Bluetooth discovery; the scan
 * listener sends the names it found to querySnsByBmac, and the first server match is connected
 * through connectSSID. onConnectSucess then calls sendMachineState: a classic link gets a state
 * query, while a BLE link gets a timed series of characteristic writes. The machine's replies come
 * back through the two onDataCallback overloads, which set mWifiState and render it with
 * showRetryLayout. A 60-second countdown in prepareAnimator runs in parallel; when it ends it
 * shows the failure screen unless isConnected or a cancel has set it.
 */
package com.iflytek.itma.customer.fast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.itma.android.connect.bluetooth.BluetoothManagerClassic;
import com.iflytek.itma.android.connect.bluetooth.bean.ScanBean;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothConnectListener;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothDataListener;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothScanListener;
import com.iflytek.itma.android.connect.bluetoothlowenergy.Values;
import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.ui.my.activity.MyRegisterActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiTipsActivity;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.utils.MainThreadPostUtils;
import com.iflytek.itma.customer.utils.ToastUtils;
import com.iflytek.itma.customer.utils.WifiInfoManager;
import com.iflytek.itma.customer.widget.CountdownDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器WiFi快速连接页面
 */

public class MachineWifiFastConnectActivity extends BaseActivity implements BluetoothConnectListener, BluetoothDataListener {

    /**
     * mConnectLayout holds the countdown while work is in progress, and mRetryLayout is the result
     * screen for success and failure alike; showConnectingLayout and showRetryLayout each show one
     * and hide the other.
     */
    private RelativeLayout mConnectLayout;
    private RelativeLayout mRetryLayout;

    /**
     * Image and text at the top of the result screen; showFailOrSuccess swaps them between the
     * success, password-error and general-failure variants.
     */
    private ImageView mIvMachineWifiConnectFailed;
    private TextView mTvMachineWifiConnectFailed;

    /**
     * Countdown ring drawn inside mCountImageView; prepareAnimator drives its "progress" and
     * "showNumber" properties.
     */
    private CountdownDrawable mCdDrawable;
    private ImageView mCountImageView;
    /**
     * end() fires onAnimationEnd, which shows a failure screen unless isConnected is set; cancel()
     * first runs onAnimationCancel, which sets isConnected, so the end callback that follows shows
     * nothing.
     */
    private Animator mAnimator;

    /**
     * SSID and password from the intent extras; they are written to the machine and compared with
     * the Wi-Fi the machine reports it is already using.
     */
    private String mSSID;
    private String mPwd;

    /**
     * Starts as the "bmac" extra, but querySnsByBmac replaces it with the address of the matched
     * scan result before connectSSID uses it.
     */
    private String mMachineBmac;

    /**
     * Set on success or by onAnimationCancel, and cleared only in scanMachineBluetooth;
     * onAnimationEnd reads it to decide whether to show a failure.
     */
    private boolean isConnected = false;
    /**
     * Lets the countdown's timeout show the password-error variant instead of the general failure
     * once a password error has been reported.
     */
    private boolean isPasswordError = false;
    /*wifi连接成功 0，连接失败  2，密码错误 1*/
    private int mWifiState = 2;

    //扫描到蓝牙信息，用来获取SN
    private List<ScanBean> mScanBeanList = new ArrayList<>();
    //是否切换过wifi，防止切换wifi的时候弹出连接失败
    private boolean isChangeWifi = false;
    //是否允许自动重新发送wifi信息（android8.0及以上）
    private boolean isNeedRetry = true;

    /**
     * wifi加密类型
     */
    private WifiInfoManager.WifiCipherType mCipherType;
    //控制类型
    private String controlType;
    //蓝牙扫描监听
    private BluetoothScanListener scanListener;
    //扫描到的翻译机的SN
    private LinearLayout sn_conncet_linearlayout;
    /**
     * Shows the SN that the server returned for the matched scan result.
     */
    private TextView sn_textView;

    /**
     * Two result-screen buttons whose meaning depends on mWifiState: after success they lead to
     * login and register, and after failure they lead to retry and help (see OnViewClick).
     */
    private ImageView iv_machine_wifi_connect_again;
    private ImageView iv_machine_wifi_connect_tips;

    //尝试再创重连
    private TextView try_agein_tv;
    //了解配网常见的问题
    private TextView normal_problem_tv;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_wifi_connect_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mSSID = bundle.getString("ssid");
        mPwd = bundle.getString("pwd");
        mMachineBmac = bundle.getString("bmac");
        controlType = bundle.getString("controlType");
        // The cipher extra may be missing, which leaves mCipherType null; sendWifitoMachine and
        // sendMachineState then derive it from the password.
        mCipherType = (WifiInfoManager.WifiCipherType) bundle.getSerializable("cipher");
        // The Bluetooth manager is initialised before any discovery, connect or write call goes
        // through it.
        BluetoothManagers.getDefault().init(this);
        scanMachineBluetooth();
    }

    private void initView() {
        setTitle(getString(R.string.my_trans_machine_wifi_connect));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_title_left_back);
        linearLayout.setVisibility(View.VISIBLE);
        mCountImageView = (ImageView) findViewById(R.id.iv_machine_wifi_connect_bg);
        mConnectLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_connecting);
        mRetryLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_connect_failed);
        mIvMachineWifiConnectFailed = (ImageView) findViewById(R.id.iv_machine_wifi_connect_failed);
        mTvMachineWifiConnectFailed = (TextView) findViewById(R.id.tv_machine_wifi_connect_failed);

        // OnViewClick handles these two ids.
        setViewClick(R.id.iv_machine_wifi_connect_again);
        setViewClick(R.id.iv_machine_wifi_connect_tips);

        // The 60 given here matches the 60-to-0 showNumber animation in prepareAnimator, so the
        // ring and its number start from the same value.
        mCdDrawable = new CountdownDrawable(
                getResources().getDimensionPixelSize(R.dimen.border_thickness),
                getResources().getColor(R.color.my_font_gray),
                getResources().getColor(R.color.bg_white),
                getResources().getColor(R.color.machine_connect_count_circle),
                60,
                getResources().getColor(R.color.machine_connect_count_number));

        mCountImageView.setImageDrawable(mCdDrawable);

        iv_machine_wifi_connect_again = (ImageView) findViewById(R.id.iv_machine_wifi_connect_again);
        iv_machine_wifi_connect_tips = (ImageView) findViewById(R.id.iv_machine_wifi_connect_tips);

        try_agein_tv = (TextView) findViewById(R.id.try_agein_tv);
        normal_problem_tv = (TextView) findViewById(R.id.normal_problem_tv);
        //扫描到的sn
        sn_conncet_linearlayout = (LinearLayout) findViewById(R.id.SN_conncet_linearlayout);
        // Made visible here, but showConnectingLayout hides it again as soon as scanning starts;
        // querySnsByBmac shows it again once an SN is found.
        sn_conncet_linearlayout.setVisibility(View.VISIBLE);
        sn_textView = (TextView) findViewById(R.id.sn_textView);
    }

    private void scanMachineBluetooth() {
        // Resets the state of a previous attempt so that a retry starts clean.
        isChangeWifi = false;
        isPasswordError = false;
        showConnectingLayout();
        // Cancelling the old animator runs onAnimationCancel, which sets isConnected to true.
        // isConnected is therefore cleared only after the cancel, or the new countdown could never
        // report a failure.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        isConnected = false;
        mCountImageView.setVisibility(View.VISIBLE);
        mAnimator = prepareAnimator();
        // The countdown starts before discovery, so an attempt that never gets an answer still
        // ends on the failure screen after 60 seconds.
        mAnimator.start();
        //开始扫描蓝牙
        BluetoothManagers.getDefault().startDiscover();
        BluetoothManagerClassic.getInstance().getDiscoverState();
        // The listener is created once and kept in a field, so a retry reuses the same instance
        // and onDestroy can remove it.
        if (scanListener == null) {
            scanListener = new BluetoothScanListener() {
                @Override
                public void onFail() {

                }

                @Override
                public void onSucess(List<ScanBean> scanBeanList) {
                    // Keeps only devices with a non-blank name and joins the names with commas;
                    // for names "A" and "B" the builder holds "A,B," and the trailing comma is
                    // cut, so querySnsByBmac gets "A,B". The names, not the addresses, are what
                    // the server is queried with.
                    mScanBeanList.clear();
                    //获取扫描到所有的bmac
                    StringBuilder snList = new StringBuilder();
                    for (int i = 0; i < scanBeanList.size(); i++) {
                        Log.e("蓝牙扫描结果", "name=  " + scanBeanList.get(i).getName() + "  address = " + scanBeanList.get(i).getAddress() + "rssi  " + scanBeanList.get(i).getRssi());
                        if (!TextUtils.isEmpty(scanBeanList.get(i).getName().trim())) {
                            mScanBeanList.add(scanBeanList.get(i));
                            snList.append(scanBeanList.get(i).getName() + ",");
                            Log.e("scanBeanList", "scanBeanList=  " + snList.toString());
                        }
                    }
                    if (snList.length() > 0) {
                        querySnsByBmac((String) snList.subSequence(0, snList.length() - 1));
                    } else {
                        ToastUtils.showText(MachineWifiFastConnectActivity.this, getResources().getString(R.string.machine_no_find_error), Toast.LENGTH_LONG);
                        mWifiState = 2;
                        showRetryLayout(false, mWifiState);
                        mAnimator.end();
                    }
                }

                @Override
                public void onDeviceFound(ScanBean scanBean) {

                }
            };
        }
        BluetoothManagers.getDefault().addScanListener(scanListener);
    }

    /**
     * 查询扫描到的翻译机SN
     * <p>
     * 通过翻译机的bmac查询sn然后连接
     */
    public void querySnsByBmac(String bmac) {
        ApiRequestUtils.querySNSbyBMac(bmac, new CallBack<NetResponse<List<MachineInfoBean>>>() {
            @Override
            public void onSuccess(NetResponse<List<MachineInfoBean>> response) {
                Log.e("MachineInfoBean", "============= " + response.toString());
                if ("1000".equals(response.getCode())) {
                    MachineInfoBean machineInfo = null;
                    if (response.getData().size() > 0) {
                        //获取sn
                        for (ScanBean scanBean : mScanBeanList) {
                            for (MachineInfoBean machineInfoBean : response.getData()) {
                                if (scanBean.getName().equals(machineInfoBean.getbMac())) {
                                    machineInfo = machineInfoBean;
                                    sn_conncet_linearlayout.setVisibility(View.VISIBLE);
                                    sn_textView.setText(machineInfo.getSn());
                                    // Connects by the scan result's hardware address; the name was
                                    // only used as the lookup key for the server.
                                    mMachineBmac = scanBean.getAddress();
                                    connectSSID();
                                    break;
                                }
                            }
                            // Stops at the first matched device, so connectSSID runs at most once
                            // per reply.
                            if (machineInfo != null) {
                                return;
                            }
                        }
                    } else {
                        ToastUtils.showText(MachineWifiFastConnectActivity.this, getResources().getString(R.string.machine_no_find_error), Toast.LENGTH_LONG);
                        mWifiState = 2;
                        showRetryLayout(false, mWifiState);
                        mAnimator.end();
                    }
                } else {
                    ToastUtils.showText(MachineWifiFastConnectActivity.this, getResources().getString(R.string.machine_no_find_error), Toast.LENGTH_LONG);
                    mWifiState = 2;
                    showRetryLayout(false, mWifiState);
                    mAnimator.end();
                }
            }

            @Override
            public void onRequestFailure(String message) {
                super.onRequestFailure(message);
                LogUtils.e("onRequestFailure  " + message);
            }

            @Override
            public void onResponseDateFailure(NetResponse<List<MachineInfoBean>> baseResponse) {
                super.onResponseDateFailure(baseResponse);
                LogUtils.e("onResponseDateFailure  " + baseResponse.getMsg());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                LogUtils.e("onCompleted  ");
            }
        });
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_machine_wifi_connect_again:
                //重新尝试连接wifi
                isNeedRetry = true;
                // mWifiState 0 means the result screen is showing success, so this button means
                // "log in" rather than "retry".
                if (mWifiState == 0) {
                    //连接成功，去登录
                    startActivity(MyLoginActivity.class);
                    finish();
                } else {
                    //连接失败，尝试再次连接
                    setTitle(getString(R.string.my_trans_machine_wifi_connect));
                    // A retry repeats the whole flow: discovery, server lookup, connect and send.
                    scanMachineBluetooth();
                }
                break;
            case R.id.iv_machine_wifi_connect_tips:
                // After success this button leads to registration; after failure it opens the help
                // page.
                if (mWifiState == 0) {
                    //连接成功，注册
                    startActivity(MyRegisterActivity.class);
                    finish();
                    App.getApp().finishActivity();
                } else {
                    //查看帮助
                    startActivity(MyTransMachineWifiTipsActivity.class);
                }
                break;
        }
    }

    private void showConnectingLayout() {
        // The SN found by the previous attempt is cleared so a retry does not show a stale value.
        sn_conncet_linearlayout.setVisibility(View.INVISIBLE);
        sn_textView.setText("");
        mConnectLayout.setVisibility(View.VISIBLE);
        mRetryLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is cleaned and every listener this activity registered is removed, so no
        // Bluetooth callbacks reach the destroyed activity.
        BluetoothManagers.getDefault().clean();
        BluetoothManagers.getDefault().removeConnectListener(this);
        BluetoothManagers.getDefault().removeDataListener(this);
        BluetoothManagers.getDefault().removeScanListener(scanListener);
        // Cancelling sets isConnected through onAnimationCancel, so the animator's end callback
        // does not try to show a result screen after destroy.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void connectSSID() {
        // The connect listener is registered before connect() so that onConnectSucess or
        // onConnectFail can reach this activity.
        BluetoothManagers.getDefault().addConnectListener(this);
        BluetoothManagers.getDefault().connect(mMachineBmac);
    }

    /**
     * 通过蓝牙把SSID和密码发送给机器
     */
    public void sendWifitoMachine() {
        Log.e("翻译机无线网连接", "开始连接无线网 ");
        //判断加密类型
        if (mCipherType == null) {
            if (TextUtils.isEmpty(mPwd)) {
                mCipherType = WifiInfoManager.WifiCipherType.WIFICIPHER_NOPASS;
            } else {
                mCipherType = WifiInfoManager.WifiCipherType.WIFICIPHER_WPA;
            }
        }
        BluetoothManagers.getDefault().write(CommandBeanFactory.getInstance().createConnectedWifi(mSSID, mPwd, mCipherType.ordinal()));
    }

    @Override
    public void onConnectSucess(String address) {
        // The data listener is added only once connected, then the state query or the BLE
        // configuration writes start at once.
        LogUtils.i("onConnectSucess", "address=  " + address);
        BluetoothManagers.getDefault().addDataListener(this);
        sendMachineState();
    }

    @Override
    public void onDisconnect(String address) {
        LogUtils.e("onDisconnect  address=  " + address);
        // The failure screen appears 4 s after a disconnect, unless Wi-Fi has already succeeded.
        // It uses the general failure state.
        MainThreadPostUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread keeps the view change on the UI thread, whatever thread the
                // delayed task runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWifiState != 0) {
                            showRetryLayout(false, 2);
                        }
                    }
                });
            }
        }, 4000);
    }

    @Override
    public void onConnectFail() {
        // Shows the general failure screen but leaves mWifiState and the countdown as they are.
        LogUtils.e("onConnectFail   address=  " + mMachineBmac);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRetryLayout(false, 2);
            }
        });
    }

    /**
     * 处理机器返回的cmd
     *
     * @param content
     */
    @Override
    public void onDataCallback(final String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String commandId = jsonObject.optString("commandId");
                if (!TextUtils.isEmpty(commandId)) {
                    if ("reply_cmd_name_w_c_state".equals(jsonObject.optString("commandName"))) {
                        // 解析蓝牙连接wifi状态
                        String connectWifiState = CommandBeanFactory.getInstance().parseConnectWifiState(content);
                        //密码错误
                        if (!TextUtils.isEmpty(connectWifiState)) {
                            // The parsed state has the form "connectState_errorCode"; for example,
                            // "0_1" splits to connectState 0 and errorCode 1, which means a wrong
                            // password. Other error codes only stop the countdown below, and its
                            // end shows the general failure.
                            String[] states = connectWifiState.split("_");
                            if (null != states && states.length == 2) {
                                int connectState = Integer.valueOf(states[0]);
                                int errorCode = Integer.valueOf(states[1]);
                                if (errorCode == 1) {
                                    LogUtils.d("setWifiConnectState() called with: connectState = [" + connectState +
                                            "], errorCode = [" + errorCode + "]");
                                    LogUtils.i(" 联网失败噶1   ");
                                    isPasswordError = true;
                                    mWifiState = 1;
                                    showRetryLayout(true, mWifiState);
                                }
                            }
                            // Runs for any non-empty state, whatever the error code. If a success
                            // has already cancelled the animator, isConnected is set and no
                            // failure screen follows.
                            mAnimator.end();
                        }
                    } else if ("reply_cmd_name_connect_wifi".equals(jsonObject.optString("commandName"))) {
                        MachineStateBean.WifiState connectWifi = CommandBeanFactory.getInstance().parseConnectWifi(content);
                        if (connectWifi == null) {
                            return;
                        }
                        // netType 1 means the machine is online with the sent Wi-Fi, so success is
                        // shown and cancel() keeps the countdown from reporting a failure.
                        if (1 == connectWifi.netType) {
                            LogUtils.i(" 联网成功 啦  ");
                            mWifiState = 0;
                            showRetryLayout(false, mWifiState);
                            isConnected = true;
                            mAnimator.cancel();
                        } else {
                            LogUtils.i(" 联网失败噶2   ");
                            // A failure that arrives right after a Wi-Fi switch was asked for is
                            // ignored once. The flag is then cleared, so the next failure is
                            // shown.
                            if (!isChangeWifi) {
                                mWifiState = 2;
                                showRetryLayout(false, mWifiState);
                                mAnimator.end();
                            }
                            isChangeWifi = false;
                        }
                    } else if ("reply_cmd_name_state".equals(jsonObject.optString("commandName"))) {
                        MachineStateBean machineInfoBean = CommandBeanFactory.getInstance().parseMachineState(content);
                        if (machineInfoBean == null) {
                            return;
                        }
                        MachineStateBean.WifiState wifiState = machineInfoBean.wifiState;
                        // If the machine is already online with exactly this SSID and password,
                        // success is shown without sending anything. If it is online elsewhere, a
                        // switch is marked and the new Wi-Fi is sent. If it is offline, the Wi-Fi
                        // is sent directly. netType 1 with any onLineState other than "onLine"
                        // sends nothing.
                        if (1 == wifiState.netType) {
                            //翻译机已联网
                            if ("onLine".equals(wifiState.onLineState)) {
                                //翻译机都连接wifi，并且新手机点击连接wifi，wifi是相同的，不用切换
                                if (mSSID != null && mSSID.equals(wifiState.wifiSSID) && mPwd != null && mPwd.equals(wifiState.wifiPassword)) {
                                    LogUtils.e("网络重复连接mSSID= " + mSSID);
                                    mWifiState = 0;
                                    showRetryLayout(false, mWifiState);
                                    isConnected = true;
                                    mAnimator.cancel();
                                } else {
                                    //翻译机已经连接上其他wifi,需要切换wifi
                                    isChangeWifi = true;
                                    sendWifitoMachine();
                                }

                            }
                        } else {
                            sendWifitoMachine();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理机器返回的蓝牙报文
     *
     * @param gatt
     * @param characteristic
     */
    @Override
    public void onDataCallback(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LogUtils.i("翻译机返回 ", "uui==  " + characteristic.getUuid() + "   ==  " + new String(characteristic.getValue()));
        String values = characteristic.getStringValue(0);
        if (!TextUtils.isEmpty(values)) {
            // result stays null for unknown UUIDs and an empty value is skipped, so the tag checks
            // below only ever see strings built here.
            String result = null;
            //连接成功之后会自动返回一次wifi状态
            if (Values.uuid_netTypeState.equals(characteristic.getUuid())) {
                result = "5f9b34fb_00007BE4_" + values;
            } else if (Values.uuid_wifiConnectingState.equals(characteristic.getUuid())) {
                //添加手动控制发送报文后，手动发送会收到连接wifi的状态（连接成功还是失败）
                result = "5f9b34fb_00007BEC_" + values;
            }
            if (!TextUtils.isEmpty(result)) {
                if (result.startsWith("5f9b34fb")) {
                    //就是那返回的wifi状态
                    String contents = result.substring("5f9b34fb".length() + 1);
                    LogUtils.i("ble返回 ", "========    " + contents);
                    if (result.contains("00007BE4")) {
                        //wifi连接状态 0 或者 -1为未连接， 1 为已连接
                        int wifiState = Integer.valueOf(contents.substring(contents.indexOf("_") + 1));
                        if (wifiState == -1) {
                            // UI and animator changes from this callback are posted with
                            // runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWifiState = 2;
                                    showRetryLayout(false, mWifiState);
                                    mAnimator.end();
                                }
                            });

                        } else if (wifiState == 1) {
                            LogUtils.i(" 联网成功 啦  ");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWifiState = 0;
                                    showRetryLayout(false, mWifiState);
                                    isConnected = true;
                                    mAnimator.cancel();
                                }
                            });

                        }
                    } else if (result.contains("00007BEC")) {
                        // 连接wifi的状态
                        String connectWifiState = result.substring(result.length() - 3);
                        //密码错误
                        if (!TextUtils.isEmpty(connectWifiState)) {
                            String[] states = connectWifiState.split("_");
                            if (null != states && states.length == 2) {
                                int connectState = Integer.valueOf(states[0]);
                                int errorCode = Integer.valueOf(states[1]);
                                LogUtils.d("setWifiConnectState() called with: connectState = [" + connectState +
                                        "], errorCode = [" + errorCode + "]");
                                //连接失败，自动连接
                                //判断是否android8.0及以上，自动连接
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isNeedRetry) {
                                    isNeedRetry = false;
                                    //加密类型
                                    BluetoothManagers.getDefault().write(Values.uuid_ciphertypeState, mCipherType.ordinal() + "");
                                    MainThreadPostUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BluetoothManagers.getDefault().write(Values.uuid_needScan_State, "true");
                                        }
                                    }, 800);
                                    MainThreadPostUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BluetoothManagers.getDefault().write(Values.uuid_ssidState, mSSID);
                                        }
                                    }, 1600);

                                    MainThreadPostUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BluetoothManagers.getDefault().write(Values.uuid_passwordState, mPwd);
                                        }
                                    }, 2400);
                                    MainThreadPostUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BluetoothManagers.getDefault().write(Values.uuid_controlWifiCmd, "1");
                                        }
                                    }, 3000);
                                } else if (errorCode == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtils.i(" 联网失败噶1   密码错误");
                                            isPasswordError = true;
                                            mWifiState = 1;
                                            showRetryLayout(true, mWifiState);
                                            mAnimator.end();
                                        }
                                    });

                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 发送获取机器状态指令(使用蓝牙获取联网时使用)
     */
    public void sendMachineState() {
        if (!BluetoothManagers.getDefault().isBle()) {
            String master = App.getApp().pu.getString("phoneNum", "master");
            BluetoothManagers.getDefault().write(CommandBeanFactory.getInstance().createMachineStateCommand(master));
        } else {
            //加密类型
            if (mCipherType == null) {
                if (TextUtils.isEmpty(mPwd)) {
                    mCipherType = WifiInfoManager.WifiCipherType.WIFICIPHER_NOPASS;
                } else {
                    mCipherType = WifiInfoManager.WifiCipherType.WIFICIPHER_WPA;
                }
            }
            BluetoothManagers.getDefault().write(Values.uuid_ciphertypeState, mCipherType.ordinal() + "");
            // The scan-flag write at 800 ms is made only on Android 8.0 and later; the other
            // delays stay the same on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MainThreadPostUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BluetoothManagers.getDefault().write(Values.uuid_needScan_State, "true");
                    }
                }, 800);
            }
            MainThreadPostUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothManagers.getDefault().write(Values.uuid_ssidState, mSSID);
                }
            }, 1600);
            MainThreadPostUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothManagers.getDefault().write(Values.uuid_passwordState, mPwd);
                }
            }, 2400);
            // The control command goes last, at 3000 ms, after the cipher type, SSID and password
            // writes have been issued.
            MainThreadPostUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothManagers.getDefault().write(Values.uuid_controlWifiCmd, "1");
                }
            }, 3000);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator prepareAnimator() {
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(mCdDrawable, "progress", 1f, 0f);
        progressAnimator.setDuration(60000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.i("onAnimationEnd");
                if (!isConnected) {
                    if (isPasswordError) {
                        showRetryLayout(true, 1);
                    } else {
                        showRetryLayout(false, 2);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isConnected = true;
                LogUtils.i("onAnimationCancel");
            }
        });
        //倒计时数字
        ObjectAnimator showNumberAnimator = ObjectAnimator.ofInt(mCdDrawable, "showNumber", 60, 0);
        showNumberAnimator.setDuration(60000);
        showNumberAnimator.setInterpolator(new LinearInterpolator());

        animation.playTogether(progressAnimator, showNumberAnimator);
        return animation;
    }

    /**
     * Switches to the result screen; which variant appears depends only on wifiState.
     */
    private void showRetryLayout(boolean isPassowrdError, int wifiState) {
        mConnectLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.VISIBLE);
        showFailOrSuccess(wifiState);
    }

    /**
     * 显示成功或者失败
     *
     * @param wifiState
     */
    void showFailOrSuccess(int wifiState) {
        if (wifiState == 0) {
            mIvMachineWifiConnectFailed.setImageResource(R.drawable.ic_my_trans_machine_wifi_connect_sucess);
            iv_machine_wifi_connect_again.setImageResource(R.drawable.login_comeback);
            iv_machine_wifi_connect_tips.setImageResource(R.drawable.regist_now);
            setTitle(getString(R.string.machine_connectWifi_suc));
            mTvMachineWifiConnectFailed.setText(getString(R.string.machine_connectWifi_suc));
            try_agein_tv.setText(getString(R.string.login_comeback));
            normal_problem_tv.setText(getString(R.string.regist_now));
        } else {
            if (wifiState == 1) {
                mIvMachineWifiConnectFailed.setImageResource(R.drawable.ic_my_trans_machine_wifi_connect_failed_pe);
                mTvMachineWifiConnectFailed.setText(getString(R.string.wifi_password_error));
            } else {
                mIvMachineWifiConnectFailed.setImageResource(R.drawable.ic_my_trans_machine_wifi_connect_failed);
                mTvMachineWifiConnectFailed.setText(getString(R.string.my_trans_machine_wifi_connect_failed));
            }
            setTitle(getString(R.string.my_trans_machine_wifi_connect_failed));
            try_agein_tv.setText(getString(R.string.my_trans_machine_wifi_connect_again));
            normal_problem_tv.setText(getString(R.string.my_trans_machine_wifi_connect_tips));
            iv_machine_wifi_connect_again.setImageResource(R.drawable.ic_my_trans_machine_wifi_connect_again);
            iv_machine_wifi_connect_tips.setImageResource(R.drawable.ic_my_trans_machine_wifi_connect_tips);
        }
    }
}
