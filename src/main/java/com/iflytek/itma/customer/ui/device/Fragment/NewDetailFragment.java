/*
 * Shows the detail and settings page for one bound translation device and keeps a Bluetooth link
 * to it through a connect presenter that receives this fragment as its view. On creation the
 * fragment reads the device bean from its arguments and builds the views. It then stores the
 * Bluetooth control type in preferences, starts createConnect and asks the server for the device's
 * app version. Connection callbacks drive a status dialog and setConnectedStateView, while
 * machine-state callbacks fill in network, battery, voice, speed and languages and enable setting
 * rows by version. Rows open settings screens only when those flags allow, and an offline package
 * can be downloaded, paused and tracked.
 */
package com.iflytek.itma.customer.ui.device.Fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.protocol.ResponseResult;
import com.iflytek.itma.customer.receiver.ControlPushReceiver;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.base.BaseFragment;
import com.iflytek.itma.customer.ui.device.activity.DeviceListActivity;
import com.iflytek.itma.customer.ui.device.activity.MachineInfoActivity;
import com.iflytek.itma.customer.ui.device.activity.NewMyMachineSelectLanguageActivity;
import com.iflytek.itma.customer.ui.device.deviceView.BatteryView;
import com.iflytek.itma.customer.ui.device.deviceView.MachineInfoDialog;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyRateAdjustmentActivity;
import com.iflytek.itma.customer.ui.my.activity.MySosSetActtivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineMscSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineUpdateInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MyUseGuideActivity;
import com.iflytek.itma.customer.ui.my.activity.MykeySoundEffectActtivity;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.bean.LoginEvent;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.bean.ResourceBean;
import com.iflytek.itma.customer.ui.my.bean.ResourceVersion;
import com.iflytek.itma.customer.ui.my.bean.SosInfoBean;
import com.iflytek.itma.customer.ui.my.bean.TransDeviceInfo;
import com.iflytek.itma.customer.ui.my.bean.UserDeviceBindInfo;
import com.iflytek.itma.customer.ui.my.bean.UserLicenseInfo;
import com.iflytek.itma.customer.ui.my.custom.BluetoothConnectDialog;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectStatePresenterImp;
import com.iflytek.itma.customer.ui.my.view.IConnectStateView;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.MainThreadPostUtils;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.PreferenceUtil;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.utils.ToastUtils;
import com.iflytek.itma.customer.widget.CustomDialog;
import com.iflytek.itma.customer.widget.CustomProgressBar;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most IConnectStateView callbacks below only update widgets or fields, while commands to the
 * device go out through mConnectPairPresenter.sendCommand and related presenter calls.
 */
public class NewDetailFragment extends BaseFragment implements IConnectStateView {
    private static boolean isFirstPackage = true;
    private static boolean isClickDownload = true;
    private String TAG = "NewDetailFragment";

    /**
     * Device bean taken from the "bean" argument; it is also replaced when MachineInfoActivity
     * returns RESULT_OK for request code 1.
     */
    private MachineInfoBean mMachineInfoBean;
    private CustomDialog mCustomDialog;
    /**
     * Single reusable update dialog: showUpdateConfirmDialog creates it once and skips showing it
     * again while it is already on screen.
     */
    private CustomDialog mUpdateDialog;

    /**
     * Serial of this device; it keys the version, unbind and update requests and is stored in
     * preferences as the last used device.
     */
    private String mSN;
    private BaseActivity mContext;
    /**
     * Bluetooth MAC from the bean; createConnect only starts a connect when it is non-empty and
     * not the text "null".
     */
    private String mMachineBmac;

    private TextView mWifiNameTextView;
    private BatteryView mXiaoyiSetBattery;
    private TextView mXiaoyiSetNetTypeStr;
    private TextView mXiaoyiSetConnectState;

    /**
     * Rebuilt on each createConnect pass that gets past the Bluetooth-enabled check, after the
     * previous one is unInit'ed; null before that and after onDestroy, so most uses go through
     * isConnected or a null check.
     */
    private IConnectPairPresenter mConnectPairPresenter;
    /**
     * First language code from setLanguages; the voice row is refused when this is set and differs
     * from "en".
     */
    private String mLanguageState;

    /**
     * Wifi name and password last reported by setWifiState, cleared to empty for every non-wifi
     * type and passed on to the wifi setup screen.
     */
    private String mSSID = "";
    private String mPassword = "";
    /**
     * Tracked connect dialog that setBluetoothConnectDialogState drives; showConnectDialogSuccess
     * uses its own local dialog instead.
     */
    private BluetoothConnectDialog mBluetoothConnectDialog;
    private TextView mTvMyMachineVoice;
    /**
     * Carries the Bluetooth enable retries, the delayed reconnect after a permission result, and
     * the 500 ms and 1000 ms delayed dismissals and state requests.
     */
    private Handler mHandler = new Handler();
    /**
     * Serial read at creation from the "laster_use_device" preference, the same key onResume
     * writes; here it is only logged.
     */
    private String lastConnectDeviceSn = "";

    LinearLayout ll_outline_package;
    TextView tv_outline_package;
    Button btnDownload;
    private CustomProgressBar customerProgressBar;
    /**
     * Resource list from the last checkOutlinePackage success; startDownloadDialog stamps each
     * bean with the chosen download network and sends the whole list.
     */
    List<ResourceBean> list;
    private LinearLayout ll_downloading;
    private TextView tvDownloadingProgress;
    private TextView tvMyMachineSpeed;
    /**
     * Last value from setOutlinePackageDownloadProgress, replayed when the device reports download
     * state 0 or 2.
     */
    private int downloadProgress;
    /**
     * Set only through setDownloadState; checkOutlinePackage treats 1 as already downloaded and
     * tells the device to return to the default state.
     */
    private int downloadState;
    /**
     * Its tag holds the drawable id currently shown, start or pause; the click handler reads the
     * tag, not the image, to decide between resuming and pausing.
     */
    private ImageView iv_download_control;
    /**
     * Device app version: parsed from the server in getDeviceVersion, then overwritten by any
     * non-zero version from setUpdateState; feature rows are enabled by comparing against it.
     */
    private int mCurrentVersion;
    /**
     * Download choice dialog from showDownloadDialog or startDownloadDialog; a resume tap
     * dismisses it before opening a new one.
     */
    private CustomDialog customDialog;
    /**
     * Network type from setWifiState: 1 wifi, 7 blue net, 0 mobile data, other values no network.
     * Downloads need 0 or 1, and -1 blocks the voice, speed and language rows.
     */
    int netType;
    /**
     * Raw speed value from setSpeedState, handed unchanged to the rate adjustment screen.
     */
    int speedState;
    /**
     * Connect mode; createConnect re-reads it from the "control_type" preference on every pass.
     */
    private String controlType;
    /**
     * Feature flags, each kept in step with its row's look by the matching setter; OnViewClick
     * checks them after the connection check. setConnectedStateView(false) clears them all and
     * setUpdateState turns them on by version.
     */
    private boolean iswifiUseful = false;
    private boolean islanguegasUseful = false;
    private boolean issosUseful = false;
    private boolean isspeedUseful = false;
    private boolean isvoiceUseful = false;
    private boolean iskeysoundsUseful = false;
    private boolean ismicUseful = false;
    private TextView mWifiTitleTextView;
    private ImageView mWifiTitleImageView;
    /**
     * Last voice from setVoiceState, normalized to voice_female or voice_male and sent to the
     * voice setting screen.
     */
    String voiceState;
    /**
     * Raw comma-separated language list from setLanguages, passed to the language selection
     * screen.
     */
    String languages;
    private TextView changeLanguagesTitlteTextView ;
    private ImageView changeLanguaguesImageView;
    private ImageView sosImageView;
    private TextView sosTitleTextView;
    private TextView sosContentTextView;
    private ImageView speedImageView;
    private TextView speedTitleTextView;
    private ImageView voiceImageView;
    private TextView voiceTitleTextView;
    private ImageView keysoundsImageView;
    private TextView keysoundsTitleTextView;
    private ImageView micImageView;
    private TextView micTitleTextView;
    TextView xiaoyi_set_language_str;
    private ImageView xiaoyi_set_language_iv;
    /**
     * Key sound state stored via setKeyVoiceState; while null, the key sound screen opens without
     * the key up and key down extras.
     */
    private MachineStateBean.KeyVoiceState keyVoiceState;

    /**
     * Each setIsXxxUseful follows one pattern: false shows the gray icon, gives the title the
     * divider color and hides the row's value text; true restores the colored icon and black
     * title. The flag is stored last, and initView must have bound the views first.
     */
    public void setIswifiUseful(boolean iswifiUseful) {
        if (iswifiUseful == false) {
            mWifiTitleImageView.setImageResource(R.drawable.detail_item_wifi_gray);
            mWifiTitleTextView.setTextColor(getResources().getColor(R.color.my_machine_divider));
            mWifiNameTextView.setVisibility(View.GONE);
        } else {
            mWifiTitleImageView.setImageResource(R.drawable.detail_item_wifi);
            mWifiTitleTextView.setTextColor(getResources().getColor(R.color.my_font_black_download_mode));
            mWifiNameTextView.setVisibility(View.VISIBLE);
        }
        this.iswifiUseful = iswifiUseful;
    }

    /**
     * The language value text is looked up in the layout on each call rather than kept in a field.
     */
    public void setIslanguegasUseful(boolean islanguegasUseful) {
        if (islanguegasUseful == false) {
            changeLanguaguesImageView.setImageResource(R.drawable.detail_item_qiehuan_gray);
            changeLanguagesTitlteTextView.setTextColor(getResources().getColor(R.color.my_machine_divider));
            ((TextView) view.findViewById(R.id.tv_my_machine_transLanguage)).setVisibility(View.GONE);
        } else {
            changeLanguaguesImageView.setImageResource(R.drawable.detail_item_qiehuan);
            changeLanguagesTitlteTextView.setTextColor(getResources().getColor(R.color.my_font_black_download_mode));
            ((TextView) view.findViewById(R.id.tv_my_machine_transLanguage)).setVisibility(View.VISIBLE);
        }
        this.islanguegasUseful = islanguegasUseful;
    }

    public void setIssosUseful(boolean issosUseful) {
        if (issosUseful == false) {
            sosImageView.setImageResource(R.drawable.detail_item_sos_gray);
            sosTitleTextView.setTextColor(getResources().getColor(R.color.my_machine_divider));
            sosContentTextView.setVisibility(View.GONE);
        } else {
            sosImageView.setImageResource(R.drawable.detail_item_sos);
            sosTitleTextView.setTextColor(getResources().getColor(R.color.my_font_black_download_mode));
            sosContentTextView.setVisibility(View.VISIBLE);
        }
        this.issosUseful = issosUseful;
    }

    public void setIsspeedUseful(boolean isspeedUseful) {
        if (isspeedUseful == false) {
            speedImageView.setImageResource(R.drawable.detail_item_kongzhi_gray);
            speedTitleTextView.setTextColor(getResources().getColor(R.color.my_machine_divider));
            tvMyMachineSpeed.setVisibility(View.GONE);
        } else {
            speedImageView.setImageResource(R.drawable.detail_item_kongzhi);
            speedTitleTextView.setTextColor(getResources().getColor(R.color.my_font_black_download_mode));
            tvMyMachineSpeed.setVisibility(View.VISIBLE);
        }
        this.isspeedUseful = isspeedUseful;
    }

    public void setIsvoiceUseful(boolean isvoiceUseful) {
        if (isvoiceUseful == false) {
            voiceImageView.setImageResource(R.drawable.detail_item_voice_gray);
            voiceTitleTextView.setTextColor(getResources().getColor(R.color.my_machine_divider));
            mTvMyMachineVoice.setVisibility(View.GONE);
        } else {
            voiceImageView.setImageResource(R.drawable.detail_item_voice);
            voiceTitleTextView.setTextColor(getResources().getColor(R.color.my_font_black_download_mode));
            mTvMyMachineVoice.setVisibility(View.VISIBLE);
        }
        this.isvoiceUseful = isvoiceUseful;
    }

    /**
     * Key sound and mic rows have no value text, so only the icon and title color change.
     */
    public void setIskeysoundsUseful(boolean iskeysoundsUseful) {
        if (iskeysoundsUseful == false) {
            keysoundsImageView.setImageResource(R.drawable.detail_item_click_gray);
            keysoundsTitleTextView.setTextColor(getResources().getColor(R.color.my_machine_divider));
        } else {
            keysoundsImageView.setImageResource(R.drawable.detail_item_click);
            keysoundsTitleTextView.setTextColor(getResources().getColor(R.color.my_font_black_download_mode));
        }
        this.iskeysoundsUseful = iskeysoundsUseful;
    }

    public void setIsmicUseful(boolean ismicUseful) {
        if (ismicUseful == false) {
            micImageView.setImageResource(R.drawable.detail_item_mic_gray);
            micTitleTextView.setTextColor(getResources().getColor(R.color.my_machine_divider));
        } else {
            micImageView.setImageResource(R.drawable.detail_item_mic);
            micTitleTextView.setTextColor(getResources().getColor(R.color.my_font_black_download_mode));
        }
        this.ismicUseful = ismicUseful;
    }

    public MachineStateBean.KeyVoiceState getKeyVoiceState() {
        return keyVoiceState;
    }

    public void setKeyVoiceState(MachineStateBean.KeyVoiceState keyvoiceState) {
        this.keyVoiceState = keyvoiceState;
    }

    private String onLineOrOffLineState;

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * Arguments are expected to carry a MachineInfoBean under "bean"; OnActCreate calls getSn on
     * it directly.
     */
    public static NewDetailFragment newInstance(Bundle bundle) {
        NewDetailFragment fragment = new NewDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_device_new_detail;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("onResume() called");
        if (isConnected() && mConnectPairPresenter != null) {
            mConnectPairPresenter.sendMachineState();
        }
        //记录上次选择的菜单sn
        pu.putString("laster_use_device", mSN);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // The host is cast to MainActivity; the fragment later relies on it for mViewPager,
        // checkLogin and updateFragment.
        mContext = (MainActivity) getActivity();
        if (getArguments() != null) {
            mMachineInfoBean = (MachineInfoBean) getArguments().getSerializable("bean");
            mSN = mMachineInfoBean.getSn();

            //上次使用的设备sn
            lastConnectDeviceSn = pu.getString("laster_use_device", "");
            mMachineBmac = mMachineInfoBean.getbMac();
            LogUtils.d(TAG, "SN=" + mSN + ",mMachineBmac=" + mMachineBmac);
        }
        // Order matters: initView binds the widgets that initData's connect step updates at once
        // through setConnectedStateView, and the version check runs independently of the
        // connection.
        initView();
        initData();
        getDeviceVersion();
    }

    public void initData() {
        showTitleRightText(getString(R.string.xiaoyi_change_machine));
        pu.putString("lastUsedDevice", mSN);
        BusProvider.getInstance().register(this);

        // Written here and again inside connectMachineWithConnectType; createConnect reads it back
        // from preferences instead of taking it as an argument.
        pu.putString("control_type", "control_type_bluetooth");

        LogUtils.i("isConnected():" + isConnected());
        LogUtils.i("lastConnectDeviceSn():" + lastConnectDeviceSn.equals(mSN));
        connectMachineWithConnectType("control_type_bluetooth");
    }

    /**
     * Both version strings must be non-blank. Example: appVersion "3" parses to 3, below 5, so the
     * forced update dialog opens; "12" stores 12 with no dialog; a non-numeric value throws inside
     * the try, is only printed and leaves mCurrentVersion at 0.
     */
    private void getDeviceVersion() {
        ApiRequestUtils.myDeviceVersion(mSN, new CallBack<NetResponse<TransDeviceInfo>>() {
            @Override
            public void onSuccess(NetResponse<TransDeviceInfo> response) {
                TransDeviceInfo info = response.getData();
                if (info != null && StringUtils.isNotBlank(info.getAppVersion()) && StringUtils.isNotBlank(info.getDasVersion())) {
                    try {
                        mCurrentVersion = Integer.parseInt(info.getAppVersion());
                        if (mCurrentVersion != 0) {
                            if (mCurrentVersion < 5) {
                                showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_force), mCurrentVersion);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 根据connectType连接设备
     * 连接模式变化时调用
     *
     * @param connectType
     */
    private void connectMachineWithConnectType(String connectType) {
        // Resets the UI to disconnected and clears the enable-wait counter before a fresh
        // createConnect, so every reconnect button starts a full new retry cycle.
        controlType = connectType;
        pu.putString("control_type", connectType);
        //初始化页面ui
        setConnectedStateView(false);
        //连接命令
        btEnableWaitCount = 0;
        createConnect(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 蓝牙权限结果回调，延时后重新连接
     *
     * @param event
     */
    @Subscribe
    public void onActivityResultBlueTooth(BusProvider.PostResultEvent event) {
        LogUtils.d("onActivityResultBlueTooth() called with: event = [" + event + "]");
        // postAtTime passes runnable as the token, so onDestroy's
        // removeCallbacksAndMessages(runnable) also cancels this pending reconnect. It runs 2000
        // ms after the event, with the counter reset.
        if ("event_name_bluetooth_permission".equals(event.eventName)) {
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    btEnableWaitCount = 0;
                    createConnect(false);
                }
            }, runnable, SystemClock.uptimeMillis() + 2000);
        }
    }


    @Subscribe
    public void onLoginOutEvent(LoginEvent event) {
        LogUtils.d("onLoginOutEvent() called with: event = [" + event + "]");
        // Only EVENTCODE_LOGIN_OUT disconnects; other login events are ignored.
        if (event.eventCode == LoginEvent.EVENTCODE_LOGIN_OUT) {
            //断开连接
            disConnectDevice();
        }
    }

    private void changeMachine() {
        startActivity(DeviceListActivity.class);
    }

    /**
     * 连接断开
     */
    private void disConnectDevice() {
        // Does nothing while no presenter exists; otherwise it unInit's the presenter, disconnects
        // the shared BluetoothConnectPairImp instance if connected and drops the dialog reference
        // without dismissing it.
        if (mConnectPairPresenter != null) {
            mConnectPairPresenter.unInit();
            if (BluetoothConnectPairImp.getInstance().isConnected()) {
                BluetoothConnectPairImp.getInstance().disConnect();
            }
            if (mBluetoothConnectDialog != null) {
                mBluetoothConnectDialog = null;
            }
        }
    }

    /**
     * Counts passes spent waiting for the adapter to turn on; reset by each user-started connect,
     * by the permission reconnect and whenever createConnect finishes without returning early.
     */
    private int btEnableWaitCount = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Continues the current enable-wait cycle, so btEnableWaitCount must not be reset here.
            createConnect(true);
        }
    };

    /**
     * 根据controlType创建连接
     * 创建连接
     */
    private synchronized void createConnect(boolean isBlePermiss) {
        // The mode is read from preferences on every pass, so retries posted through runnable use
        // the mode that is current when they run.
        controlType = pu.getString("control_type", "");
        if (TextUtils.isEmpty(controlType)) {
            LogUtils.e("createConnect: [ controlType ] can not be null");
            return;
        }
        // Any previous presenter is torn down before a new one is built, so successive calls do
        // not leave older presenters initialized.
        if (mConnectPairPresenter != null) {
            mConnectPairPresenter.unInit();
        }
        if ("control_type_bluetooth".equals(controlType)) {
            LogUtils.d("createConnect() called" + mMachineBmac);
            if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {
                if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {
                    //首次直接开启蓝牙
                    if (btEnableWaitCount == 0) {
                        BluetoothAdapter.getDefaultAdapter().enable();
                    }
                    //等待蓝牙开启，最多重试10次
                    btEnableWaitCount++;
                    // Bluetooth is off. The first pass (count 0) asks the adapter to enable
                    // itself, then this method re-posts itself every 500 ms through runnable,
                    // counting passes in btEnableWaitCount. The pass that raises it to 10 returns
                    // without re-posting, so there are 10 passes and 9 re-posts, roughly 4.5 s of
                    // waiting.
                    if (btEnableWaitCount == 10) return;
                }
                mHandler.postDelayed(runnable, 500);
                return;
            }
            // The presenter receives this fragment as its view, so its callbacks arrive in the
            // IConnectStateView methods below.
            mConnectPairPresenter = new ConnectStatePresenterImp(mContext, NewDetailFragment.this, BluetoothConnectPairImp.getInstance());
            mConnectPairPresenter.init();
            //判断连接状态
            if (mConnectPairPresenter.isConnected()) {
                showConnectDialogSuccess();
                mConnectPairPresenter.sendMachineState();
            } else {
                showConnectDialog(controlType);
                if (!TextUtils.isEmpty(mMachineBmac) && !"null".equals(mMachineBmac)) {
                    mConnectPairPresenter.connect(mMachineBmac);
                }
            }
            // Syncs the header text with the real connection state after either branch.
            setConnectedStateView(mConnectPairPresenter.isConnected());
        }
        // Reached whenever no early return happened, clearing the counter for the next cycle.
        btEnableWaitCount = 0;
        LogUtils.d(controlType + " 连接 状态 " + (mConnectPairPresenter.isConnected() ? "已连接" : "未连接"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Toast.makeText(getActivity(),"= "+requestCode,Toast.LENGTH_LONG).show();
        Log.e("","");
    }

    /**
     * Only acts while MainActivity's pager shows page 1, so a connect started on another page
     * shows no dialog and later setBluetoothConnectDialogState calls just log.
     */
    private void showConnectDialog(String controlType) {
        if (((MainActivity) getActivity()).mViewPager != null && ((MainActivity) getActivity()).mViewPager.getCurrentItem() == 1) {
            //如果已经显示了则先消失
            if (mBluetoothConnectDialog != null && mBluetoothConnectDialog.isShowing()) {
                mBluetoothConnectDialog.dismiss();
            }
            // Replaces the tracked dialog so later state changes target this new one.
            mBluetoothConnectDialog = new BluetoothConnectDialog(mContext);
            mBluetoothConnectDialog.setConnectType(controlType);
            // When the scanning countdown runs out, the dialog switches to the scan-failed state.
            // Cancelling dismisses it and disconnects the presenter.
            mBluetoothConnectDialog.setStateScanning(20, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBluetoothConnectDialog != null) {
                        mBluetoothConnectDialog.dismiss();
                        if (mConnectPairPresenter != null) {
                            mConnectPairPresenter.disConnected();
                        }
                        LogUtils.d("onClick() called with: v = [" + v + "]");
                    }
                }
            }, new BluetoothConnectDialog.OnCountDownFinishListener() {
                @Override
                public void onCountDownFinish() {
                    setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SCAN_FAILED);

                }
            });
        }
    }

    /**
     * A local dialog shadows the field, so setBluetoothConnectDialogState never reaches it; it
     * closes itself 500 ms after showing.
     */
    private void showConnectDialogSuccess() {
        if (((MainActivity) getActivity()).mViewPager.getCurrentItem() == 1) {
            final BluetoothConnectDialog mBluetoothConnectDialog = new BluetoothConnectDialog(mContext);
            mBluetoothConnectDialog.setStateConnectSuccess();
            mBluetoothConnectDialog.show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothConnectDialog.dismiss();
                }
            }, 500);
        }
    }

    /**
     * Moves the tracked connect dialog between states: pairing, success (closes after 500 ms),
     * scan failed and pair failed. Unless that dialog is showing, it only logs, so repeated calls
     * with the same state are harmless.
     */
    public void setBluetoothConnectDialogState(int state) {
        if (mBluetoothConnectDialog != null && mBluetoothConnectDialog.isShowing()) {
            switch (state) {
                case BluetoothConnectDialog.CONNECT_STATE_PAIRING:
                    mBluetoothConnectDialog.setStatePairing("");
                    break;
                case BluetoothConnectDialog.CONNECT_STATE_SUCCESS:
                    mBluetoothConnectDialog.setStateConnectSuccess();
                    // The delayed dismiss checks the field again because disConnectDevice may null
                    // it in the meantime.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBluetoothConnectDialog != null) {
                                mBluetoothConnectDialog.dismiss();
                            }
                        }
                    }, 500);
                    break;
                case BluetoothConnectDialog.CONNECT_STATE_SCAN_FAILED:
                    // Both scan-failed buttons restart the full Bluetooth connect cycle.
                    mBluetoothConnectDialog.setStateScannFailed(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新连接 蓝牙连接 模式
                            controlType = "control_type_bluetooth";
                            connectMachineWithConnectType(controlType);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新连接 蓝牙连接 模式
                            controlType = "control_type_bluetooth";
                            connectMachineWithConnectType(controlType);
                        }
                    });
                    break;
                case BluetoothConnectDialog.CONNECT_STATE_PAIRFAILED:
                    // The first pair-failed button closes the dialog and reconnects over
                    // Bluetooth. The second retries in the current mode without closing it,
                    // leaving showConnectDialog to dismiss it when it opens a new one.
                    mBluetoothConnectDialog.setStatePairFailed(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBluetoothConnectDialog.dismiss();
                            //重新连接 蓝牙连接 模式
                            controlType = "control_type_bluetooth";
                            connectMachineWithConnectType(controlType);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //按当前模式重新连接
                            connectMachineWithConnectType(controlType);
                        }
                    });
                    break;
                default:
                    break;
            }

        } else {
            LogUtils.e("setBluetoothConnectDialogState: mBluetoothConnectDialog is null or is not showing" + state);
        }

    }

    @Override
    public void onDestroy() {
        // Cleanup order: stop bus events, cancel the enable-wait retries and the token-tagged
        // permission reconnect, then detach and release the presenter so isConnected reports false
        // afterwards.
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacksAndMessages(runnable);
        if (mConnectPairPresenter != null) {
            mConnectPairPresenter.setIBTConnectPairView(null);
            mConnectPairPresenter.unInit();
            mConnectPairPresenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initView() {
        // The title falls back to the default set-up string when no bean was passed.
        TextView titleView = (TextView) view.findViewById(R.id.device_detail_title);
        titleView.setText(mMachineInfoBean == null ? getString(R.string.my_trans_machine_set) : mMachineInfoBean.getAlias());
        ((LinearLayout) view.findViewById(R.id.tv_my_machine_mic_layout)).setVisibility(View.GONE);
        hideTitleLeftBackImg();
        // The ids registered here are exactly the ones OnViewClick switches on.
        setViewClick(R.id.rl_my_machine_wifi_set);
        setViewClick(R.id.rl_my_machine_voice_sex);
        setViewClick(R.id.rl_my_machine_unband);
        setViewClick(R.id.xiaoyi_set_info);
        setViewClick(R.id.rl_my_machine_play_speed);
        setViewClick(R.id.iv_xiaoyi_info_connect_no);
        setViewClick(R.id.btn_download);
        setViewClick(R.id.iv_download_control);
        setViewClick(R.id.rl_my_machine_play_sound_effect);
        setViewClick(R.id.rl_my_machine_sos);
        setViewClick(R.id.rl_my_machine_play_languages);
        setViewClick(R.id.rl_my_machine_useguid);
        setViewClick(R.id.rl_my_machine_erweima);
        setViewClick(R.id.ll_title_right_text);
        mXiaoyiSetBattery = (BatteryView) view.findViewById(R.id.xiaoyi_set_battery);
        mXiaoyiSetNetTypeStr = (TextView) view.findViewById(R.id.xiaoyi_set_netType_str);
        // The net type label is drawn in opaque yellow, ARGB 0xffffff00.
        mXiaoyiSetNetTypeStr.setTextColor(0xffffff00);
        mXiaoyiSetConnectState = (TextView) view.findViewById(R.id.xiaoyi_set_connect_state);
        mWifiNameTextView = (TextView) view.findViewById(R.id.tv_my_machine_wifiInfo);
        mTvMyMachineVoice = (TextView) view.findViewById(R.id.tv_my_machine_voice);
        xiaoyi_set_language_str = (TextView) view.findViewById(R.id.xiaoyi_set_language_str);
        xiaoyi_set_language_iv = (ImageView) view.findViewById(R.id.xiaoyi_set_language_iv);
        ll_outline_package = (LinearLayout) view.findViewById(R.id.ll_outline_package);
        btnDownload = (Button) view.findViewById(R.id.btn_download);
        tv_outline_package = (TextView) view.findViewById(R.id.tv_outline_package);
        customerProgressBar = (CustomProgressBar) view.findViewById(R.id.customprogressbar);
        ll_downloading = (LinearLayout) view.findViewById(R.id.ll_downloading);
        tvDownloadingProgress = (TextView) view.findViewById(R.id.tv_downloading_progress);
        tvMyMachineSpeed = (TextView) view.findViewById(R.id.tv_my_machine_speed);
        iv_download_control = (ImageView) view.findViewById(R.id.iv_download_control);
        mWifiTitleImageView = (ImageView) view.findViewById(R.id.tv_my_machine_wifiInfo_image);
        mWifiTitleTextView = (TextView) view.findViewById(R.id.tv_my_machine_wifiInfo_title);
        changeLanguaguesImageView = (ImageView) view.findViewById(R.id.tv_my_machine_transLanguage_image);
        changeLanguagesTitlteTextView = (TextView) view.findViewById(R.id.tv_my_machine_transLanguage_title);
        sosImageView = (ImageView) view.findViewById(R.id.tv_my_machine_sos_image);
        sosTitleTextView = (TextView) view.findViewById(R.id.tv_my_machine_sos_title);
        sosContentTextView = (TextView) view.findViewById(R.id.tv_my_machine_sos);
        speedImageView = (ImageView) view.findViewById(R.id.tv_my_machine_speed_image);
        speedTitleTextView = (TextView) view.findViewById(R.id.tv_my_machine_speed_title);
        voiceImageView = (ImageView) view.findViewById(R.id.tv_my_machine_voice_image);
        voiceTitleTextView = (TextView) view.findViewById(R.id.tv_my_machine_voice_title);
        keysoundsImageView = (ImageView) view.findViewById(R.id.tv_my_machine_key_sound_effect_image);
        keysoundsTitleTextView = (TextView) view.findViewById(R.id.tv_my_machine_key_sound_effect_title);
        micImageView = (ImageView) view.findViewById(R.id.tv_my_machine_mic_image);
        micTitleTextView = (TextView) view.findViewById(R.id.tv_my_machine_mic_title);


    }

    /**
     * 显示设备信息 弹框
     */
    private void showMachineInfoDialog() {
        // Nothing happens without a bean; on dismiss the page title is reset from the bean's
        // alias.
        if (mMachineInfoBean != null) {
            MachineInfoDialog mMachineInfoDialog = new MachineInfoDialog(getActivity(), mMachineInfoBean);
            mMachineInfoDialog.setCurrentVersion(mCurrentVersion);
            mMachineInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setTitle(mMachineInfoBean.getAlias());
                }
            });
            mMachineInfoDialog.show();
        }
    }

    /**
     * 是否已连接设备
     */
    private boolean isConnected() {
        // Connected only when a presenter exists and reports a live link: false before
        // createConnect builds one and after onDestroy.
        return mConnectPairPresenter != null && mConnectPairPresenter.isConnected();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View setViewClick(int id) {
        return super.setViewClick(id);
    }

    @Override
    public void OnViewClick(View v) {
        // Setting rows check in a fixed order: connection, then the version flag, then netType,
        // and for the voice row the language. The first failing check shows its toast and nothing
        // opens.
        switch (v.getId()) {
            case R.id.ll_title_right_text:
                changeMachine();
                break;
            case R.id.xiaoyi_set_info:
                showMachineInfoDialog();
                break;
            case R.id.rl_my_machine_wifi_set:
                // Wifi setup needs only the connection, and receives the last reported ssid and
                // password.
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", mSN);
                    bundle.putString("ssid", mSSID);
                    bundle.putString("pwd", mPassword);
                    bundle.putString("bmac", mMachineInfoBean.getbMac());
                    bundle.putString("controlType", controlType);
                    startActivity(MyTransMachineWifiSetActivity.class, bundle);
                }
                break;
            case R.id.rl_my_machine_voice_sex:
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                    break;
                } else if (!isvoiceUseful) {
                    showToast(getString(R.string.detail_version_low_TipNotice));
                    break;
                } else if (-1 == netType) {
                    showToast(getString(R.string.outline_nonsupport_adjuest_voice));
                    break;
                } else if (!TextUtils.isEmpty(mLanguageState) && !TextUtils.equals("en", mLanguageState)) {
                    ToastUtils.showText(App.getApp(), getString(R.string.not_english_nonsupport_adjuest_voice), Toast.LENGTH_SHORT);
                    break;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mscSetType", MyTransMachineMscSetActivity.MSC_SET_TYPE_VOICE_STATE);
                    bundle.putString("mMachineBmac", mMachineBmac);
                    bundle.putString("mscCurMscConfigParam", voiceState);
                    startActivity(MyTransMachineMscSetActivity.class, bundle);
                }
                break;
            case R.id.rl_my_machine_play_speed:
                // The speed row needs the connection, isspeedUseful and a netType other than -1;
                // the raw speedState goes to MyRateAdjustmentActivity.
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                } else if (!isspeedUseful) {
                    showToast(getString(R.string.detail_version_low_TipNotice));
                    break;
                } else {
                    if (-1 == netType) {
                        showToast(getString(R.string.outline_nonsupport_adjuest_speed));
                        break;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("speedState", speedState);
                        startActivity(MyRateAdjustmentActivity.class, bundle);
                        Log.e("aaa", "点击语速调整按钮");
                        break;
                    }
                }
                break;
            case R.id.rl_my_machine_play_sound_effect:
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                } else if (!iskeysoundsUseful) {
                    showToast(getString(R.string.detail_version_low_TipNotice));
                } else {
                    Intent mkeySoundEffectIntent=new Intent(getActivity(), MykeySoundEffectActtivity.class);
                    // The key states are only passed on when the device has reported them.
                    if(keyVoiceState!=null) {
                        mkeySoundEffectIntent.putExtra("keyDownState", keyVoiceState.keyDownState);
                        mkeySoundEffectIntent.putExtra("keyUpState", keyVoiceState.keyUpState);
                        LogUtils.i("keyDownStateD：" + keyVoiceState.keyDownState + ",keyUpStateD:" + keyVoiceState.keyUpState);
                    }
                    startActivity(mkeySoundEffectIntent);
                }
                break;
            case R.id.rl_my_machine_sos:
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                } else if (!issosUseful) {
                    showToast(getString(R.string.detail_version_low_TipNotice));
                } else {
                    // SOS also needs the phone itself online, checked through NetUtil, not just
                    // the device link.
                    if (!NetUtil.isConnected(getActivity())) {
                        showNoNetWorkErrorDialog();
                    } else {
                       startActivity(MySosSetActtivity.class);
                    }
                }
                break;
            case R.id.rl_my_machine_play_languages:
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                    break;
                } else if (!islanguegasUseful) {
                    showToast(getString(R.string.detail_version_low_TipNotice));
                    break;
                } else {
                    if (-1 == netType) {
                        showToast(getString(R.string.lixian_machine_offline));
                        break;
                    } else {
                        Bundle bundle = new Bundle();
                        // The raw language list and netType go to the language screen; netType -1
                        // shows the offline toast instead.
                        bundle.putString("languagesfromdetail", languages);
                        bundle.putInt("netType", netType);
                        Log.d(TAG, "OnViewClick: 点击多语言");
                        startActivity(NewMyMachineSelectLanguageActivity.class, bundle);
                    }
                    break;
                }
            case R.id.btn_download:
//                单按钮机制
                LogUtils.i("btn_download");
                // Starts a fresh download of the package list from checkOutlinePackage.
                startDownloadDialog();
                break;
            case R.id.iv_download_control:
                LogUtils.i("iv_download_control");
                try {
                    // A start-icon tag means paused: the tap closes any open choice dialog and
                    // asks for the network again through showDownloadDialog. Otherwise the icon
                    // flips to start and the pause command goes out. A tag never set unboxes null
                    // and throws, which the catch swallows, so the tap does nothing.
                    if (R.drawable.bt_download_start == (Integer) iv_download_control.getTag()) {
                        //开始
                        if (customDialog != null && customDialog.isShowing()) {
                            customDialog.dismissDialog();
                        }
                        showDownloadDialog();
                    } else {
                        //暂停
                        iv_download_control.setImageResource(R.drawable.bt_download_start);
                        iv_download_control.setTag(R.drawable.bt_download_start);
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createControlState(2, 0));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.iv_xiaoyi_info_connect_no:
                // The manual reconnect button restarts the Bluetooth cycle.
                connectMachineWithConnectType("control_type_bluetooth");
                break;
            case R.id.rl_my_machine_unband:
                showUnbindDialog();
                break;
            case R.id.rl_my_machine_erweima:
                // Request code 1 matches the case in onActivityResult; the version extra is a
                // string and is left out while mCurrentVersion is still 0.
                Intent intent = new Intent(getActivity(), MachineInfoActivity.class);
                intent.putExtra("mMachineInfoBean", mMachineInfoBean);
                if (mCurrentVersion != 0) {
                    intent.putExtra("mCurrentVersion", mCurrentVersion + "");
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_my_machine_useguid:
                startActivity(MyUseGuideActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only RESULT_OK replaces the bean; the title falls back to the default text when
                // the returned extra is missing.
                if (resultCode == Activity.RESULT_OK) {
                    mMachineInfoBean = (MachineInfoBean) data.getSerializableExtra("mMachineInfoBean");
                    TextView titleView = (TextView) view.findViewById(R.id.device_detail_title);
                    titleView.setText(mMachineInfoBean == null ? getString(R.string.my_trans_machine_set) : mMachineInfoBean.getAlias());

                }
                break;
        }

    }

    /**
     * Resume path: unlike startDownloadDialog it sends control commands, not the package list, and
     * leaves the progress text alone. The first choice sends createControlState(1, 1), the second
     * createControlState(1, 2); netType -1 gives the offline toast and other types, such as 7, do
     * nothing.
     */
    private void showDownloadDialog() {
        if (isConnected()) {
            if (1 == netType || netType == 0) {
                customDialog = new CustomDialog(getActivity());
//                创建点击按钮时的回调
                customDialog.showSingleChooseDialog(mContext,  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //接受回来的参数设置
                        btnDownload.setVisibility(View.GONE);
                        ll_downloading.setVisibility(View.VISIBLE);
                        iv_download_control.setVisibility(View.VISIBLE);
                        // On mobile data the first choice leaves the start icon, so the next tap
                        // opens the choice again instead of pausing; on wifi it shows pause.
                        if (netType == 0) {
                            iv_download_control.setImageResource(R.drawable.bt_download_start);
                            iv_download_control.setTag(R.drawable.bt_download_start);
                        }else {
                            iv_download_control.setImageResource(R.drawable.bt_download_pause);
                            iv_download_control.setTag(R.drawable.bt_download_pause);

                        }


                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createControlState(1, 1));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createControlState(1, 2));

                        btnDownload.setVisibility(View.GONE);
                        ll_downloading.setVisibility(View.VISIBLE);
                        iv_download_control.setVisibility(View.VISIBLE);
                        iv_download_control.setImageResource(R.drawable.bt_download_pause);
                        iv_download_control.setTag(R.drawable.bt_download_pause);

                    }
                });
            } else {
                if (-1 == netType) {
                    showToast(getString(R.string.lixian_machine_offline));
                }
            }
        } else {
            showToast(getString(R.string.lixian_downfaild));
        }
    }

    /**
     * Fresh download: both choices set every ResourceBean's download network, 1 or 2, on the
     * shared list, reset the progress label to 0% and send the list as an outline package command.
     */
    private void startDownloadDialog() {
        if (isConnected()) {
            if (1 == netType || netType == 0) {
                customDialog = new CustomDialog(getActivity());
//                创建点击按钮时的回调
                customDialog.showSingleChooseDialog(mContext,  new View.OnClickListener() {
                    //        对于单按钮创建监听器
                    @Override
                    public void onClick(View v) {


                        for (ResourceBean bean : list) {
                            bean.setDownloadNet(1);
                        }
                        tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + "0%");

                        btnDownload.setVisibility(View.GONE);
                        ll_downloading.setVisibility(View.VISIBLE);
                        iv_download_control.setVisibility(View.VISIBLE);
                        if (netType == 0) {
                            iv_download_control.setImageResource(R.drawable.bt_download_start);
                            iv_download_control.setTag(R.drawable.bt_download_start);
                        }else {
                            iv_download_control.setImageResource(R.drawable.bt_download_pause);
                            iv_download_control.setTag(R.drawable.bt_download_pause);

                        }

                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createOutlinePackage(list));
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (ResourceBean bean : list) {
                            bean.setDownloadNet(2);
                        }
                        // The second choice sends before updating the UI and always ends on the
                        // pause icon; the first does so only when netType is not 0.
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createOutlinePackage(list));
                        tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + "0%");

                        btnDownload.setVisibility(View.GONE);
                        ll_downloading.setVisibility(View.VISIBLE);
                        iv_download_control.setVisibility(View.VISIBLE);
                        iv_download_control.setImageResource(R.drawable.bt_download_pause);
                        iv_download_control.setTag(R.drawable.bt_download_pause);


                    }
                });
            } else {
                if (-1 == netType) {
                    showToast(getString(R.string.lixian_machine_offline));
                }
            }
        } else {
            showToast(getString(R.string.lixian_downfaild));
        }
    }

    /**
     * Network is checked before the dialog and again on confirm, since the phone may go offline
     * while it is open. Confirm does nothing when no user id is stored.
     */
    private void showUnbindDialog() {
        if (!NetUtil.isConnected(getActivity())) {
            showNoNetWorkErrorDialog();
        } else {
            CustomDialog unbandDialog = new CustomDialog(mContext);
            unbandDialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_unband_tip),
                    getString(R.string.dialog_confirm),
                    getString(R.string.dialog_cancel),
                    new CustomDialog.DialogListener() {
                        @Override
                        public void onConfirmClick() {
                            String uuid = pu.getString("id", "");
                            if (StringUtils.isNotBlank(uuid)) {
                                showProgressDialog(getString(R.string.my_trans_machine_unbanding));//添加“解绑中”弹框
                                if (!NetUtil.isConnected(App.getApp())) {
                                    showToast(getString(R.string.my_register_network_error));
                                } else {
                                    ApiRequestUtils.myDeviceUnband(uuid, mSN, new CallBack<NetResponse<UserLicenseInfo>>() {
                                        @Override
                                        public void onSuccess(NetResponse<UserLicenseInfo> response) {
                                            // After unbinding, the licence fields are saved, the
                                            // Bluetooth link is dropped and the bind list decides
                                            // where to go next, all only when the response carries
                                            // data.
                                            disMissDialog();
                                            ((MainActivity) getActivity()).checkLogin();
                                            UserLicenseInfo userLicenseInfo = response.getData();
                                            if (userLicenseInfo != null) {
                                                pu.putBool("userFree", userLicenseInfo.isAuthorize());
                                                pu.putInt("remainLicenseDays", userLicenseInfo.getRemainLicenseDays());
                                                disConnectDevice();
                                                deviceBandInfoRequest();
                                            }
                                        }

                                        @Override
                                        public void onResponseDateFailure(NetResponse<UserLicenseInfo> baseResponse) {
                                            super.onResponseDateFailure(baseResponse);
                                        }

                                        @Override
                                        public void onCompleted() {
                                            super.onCompleted();
                                            // onCompleted also closes the progress dialog.
                                            disMissDialog();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onCancleClick() {
                        }
                    });
        }
    }

    /**
     * 设备绑定列表
     */
    private void deviceBandInfoRequest() {
        // Reads the user id through the application's preference helper rather than the fragment's
        // pu.
        String uuid = App.getApp().pu.getString("id", "");
        if (StringUtils.isNotBlank(uuid)) {
            showProgressDialog(getString(R.string.my_trans_machine_band_list));//添加“获取设备列表中”弹框

            // Requests bindings with bind type 1 and caches the raw response as JSON under
            // "content". A non-empty list opens DeviceListActivity; an empty one swaps
            // MainActivity page 1 to the add-device container.
            ApiRequestUtils.myDeviceBandInfoByBindType(uuid, 1,
                    new CallBack<NetResponse<List<UserDeviceBindInfo>>>() {
                        @Override
                        public void onSuccess(NetResponse<List<UserDeviceBindInfo>> response) {
                            disMissDialog();
                            if (response != null) {
                                pu.putString("content", new Gson().toJson(response));
                            }
                            List<UserDeviceBindInfo> deviceList = response.getData();
                            if (deviceList.size() > 0) {
                                startActivity(DeviceListActivity.class);
                            } else {
                                ((MainActivity) getActivity()).updateFragment(
                                        1, R.id.fragment_xiaoyi_add_container, null);
                            }
                        }

                        @Override
                        public void onRequestFailure(String errorMsg) {
                            super.onRequestFailure(errorMsg);
                        }

                        @Override
                        public void onResponseDateFailure(NetResponse<List<UserDeviceBindInfo>> baseResponse) {
                            super.onResponseDateFailure(baseResponse);

                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            disMissDialog();
                        }
                    });
        }
    }


    @Subscribe
    public void onCheckUpdate(ControlPushReceiver.CheckUpdateEvent checkUpdateEvent) {
        // Closes any progress dialog first, then prompts only when the event's imei equals this
        // serial and its result is "1000".
        disMissDialog();
        if (checkUpdateEvent.getImei().equals(mSN) && checkUpdateEvent.getResult().equals("1000")) {
            showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_tip), null);
        }
    }

    /**
     * 更新提示
     */
    private void showUpdateConfirmDialog(String tipStr, final Integer currentVersion) {
        // The isShowing guard keeps the version check, update events and setUpdateState from
        // stacking prompts on the one dialog.
        if (mUpdateDialog == null) {
            mUpdateDialog = new CustomDialog(mContext);
        }
        if (!mUpdateDialog.isShowing()) {
            mUpdateDialog.showDoubleButtonDialog(tipStr, getString(R.string.dialog_confirm), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                @Override
                public void onConfirmClick() {
                    // Confirm posts an update request for this serial to the server and also sends
                    // the update command over the device link when a presenter exists.
                    ApiRequestUtils.myDeviceUpdate(mSN, new CallBack<NetResponse<Object>>() {
                        @Override
                        public void onSuccess(NetResponse<Object> response) {
                        }
                    });
                    if (mConnectPairPresenter != null) {
                        mConnectPairPresenter.sendUpdateCommand();
                    }
                }

                @Override
                public void onCancleClick() {
                    if (currentVersion != null) {
                        if (currentVersion < 5) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setLockState(boolean unLock) {
    }


    @Override
    public void setWifiState(int wifiType, String ssid, String pwd, int cipherType, boolean isWifiCollectList, String wifiTypeStr) {
        //添加当前网络状态
        this.netType=wifiType;

        // Example: 1 shows the ssid and the wifi label; 7 shows the blue net text and leaves the
        // label as it was; 0 shows mobile data and clears the name; any other value, such as -1,
        // shows no network.
        if (1 == wifiType) {
            //wifiType==1 wifi
            mSSID = ssid;
            mPassword = pwd;
            mWifiNameTextView.setText(mSSID);
            mXiaoyiSetNetTypeStr.setVisibility(View.VISIBLE);
            mXiaoyiSetNetTypeStr.setText(getString(R.string.my_trans_machine_netwifi));
        } else if (7 == wifiType) {
            mSSID = "";
            mPassword = "";
            //wifiType==7蓝网
            mWifiNameTextView.setText(getString(R.string.text_blue_net));
        } else if(wifiType == 0) {
            mSSID = "";
            mPassword = "";
            //wifiType==0流量
            mXiaoyiSetNetTypeStr.setVisibility(View.VISIBLE);
            mXiaoyiSetNetTypeStr.setText(R.string.detail_mobileNet);
            mWifiNameTextView.setText("");

        }else {
            mSSID = "";
            mPassword = "";
            //无网络
            mXiaoyiSetNetTypeStr.setVisibility(View.VISIBLE);
            mXiaoyiSetNetTypeStr.setText(R.string.detail_noNetWork);
            mWifiNameTextView.setText("");
        }

    }

    @Override
    public void setUpdateState(boolean isShowUpdateTip, boolean isNeedUpdate, int configCurrentVersion, int updateVersion, String updateTitle, String updateInfo) {
        // With an update needed and the tip wanted, versions below 5 get the confirm dialog and
        // others open the update info screen; with no update and the tip wanted, a no-new-version
        // toast shows.
        if (isNeedUpdate) {
            if (isShowUpdateTip) {
                if (updateVersion < 5) {
                    showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_tip), updateVersion);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentVersion", configCurrentVersion);
                    bundle.putInt("updateVersion", updateVersion);
                    bundle.putString("updateTitle", updateTitle);
                    bundle.putString("updateInfo", updateInfo);
                    bundle.putString("bmac", mMachineBmac);
                    startActivity(MyTransMachineUpdateInfoActivity.class, bundle);
                }
            }
        } else {
            if (isShowUpdateTip) {
                showToast(getString(R.string.my_trans_machine_is_nonewver));
            }
        }
        // Wifi is enabled unconditionally, the rest by version. Example: version 30 while
        // connected enables speed and voice (at least 22), key sounds (above 23) and SOS (at least
        // 30, with a status fetch); languages need above 42.
        setIswifiUseful(true);
        // A zero config version keeps the value from getDeviceVersion.
        if (0 != configCurrentVersion) {
            mCurrentVersion = configCurrentVersion;
        }
        //判断是否支持语速和发音人
        if (mCurrentVersion >= 22) {
            setIsspeedUseful(true);
            setIsvoiceUseful(true);
        }
        //判断是否支持按键声音以及是否显示
        if (isConnected() && (mCurrentVersion > 23)) {
            setIskeysoundsUseful(true);
        }
        //判断是否支持sos并设置文字状态
        if (isConnected() && (mCurrentVersion >= 30)) {
            setIssosUseful(true);
            ApiRequestUtils.getSosAbility((BaseActivity) getActivity(), mMachineInfoBean.getSn(), new CallBack<NetResponse<SosInfoBean>>() {
                @Override
                public void onSuccess(NetResponse<SosInfoBean> response) {

                    if (response != null && response.getContent() != null) {
                        SosInfoBean content = response.getContent();
                        // The status string is parsed as an int: 0 shows off, 1 shows on, and any
                        // other number leaves the text unchanged.
                        int status = Integer.parseInt(content.getStatus());
                        LogUtils.i("status:" + status);
                        if (status == 0) {
                            sosContentTextView.setText(R.string.detail_sos_off);
                        } else if (status == 1) {
                            sosContentTextView.setText(R.string.detail_sos_on);
                        }
                    }
                }

                @Override
                public void onRequestFailure(String errorMsg) {
                    super.onRequestFailure(errorMsg);
                }

                @Override
                public void onResponseDateFailure(NetResponse<SosInfoBean> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                }
            });
        }
        //判断是否支持多语言
        if (isConnected() && mCurrentVersion > 42) {
            setIslanguegasUseful(true);
        }

    }

    @Override
    public void setUpdatingState(int power, boolean isUpdateing, int line, int updateVersion) {

    }

    @Override
    public void setDeviceDisconnected() {
        // A disconnect shows the pair-failed state if that dialog is open and greys out every
        // setting row.
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_PAIRFAILED);
        setConnectedStateView(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts an empty ResponseResult on the bus each time the page stops.
        BusProvider.getInstance().post(new ResponseResult());
    }

    @Override
    public void setDeviceConnectionFailed() {
        // Closes any progress dialog before reporting the failure the same way as a disconnect.
        disMissDialog();
        if (isAdded() && "control_type_bluetooth".equals(controlType)) {
        }
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_PAIRFAILED);
        setConnectedStateView(false);
    }

    @Override
    public void setDeviceConnected(String connectedDeviceName, String connectedDeviceAddress) {
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SUCCESS);
        setConnectedStateView(true);
        if ("control_type_bluetooth".equals(controlType)) {
            // In Bluetooth mode, machine state is requested again 1000 ms after connecting; the
            // null check covers a presenter released by onDestroy in the meantime.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mConnectPairPresenter != null) mConnectPairPresenter.sendMachineState();
                }
            }, 1000);
        }
    }

    /**
     * true only changes the header text and dialog; feature rows stay off until setUpdateState
     * enables them. false clears every flag and hides the battery and network labels. If the
     * download control is visible, it also forces the start icon and tag so the next tap asks to
     * resume.
     */
    public void setConnectedStateView(boolean isConnected) {
        if (isConnected) {
            mXiaoyiSetConnectState.setText(R.string.xiaoyi_connectstate_connected);
            setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SUCCESS);
        } else {
            mXiaoyiSetConnectState.setText(R.string.xiaoyi_connectstate_bluePar);
            setIswifiUseful(false);
            setIslanguegasUseful(false);
            setIssosUseful(false);
            setIsspeedUseful(false);
            setIsvoiceUseful(false);
            setIskeysoundsUseful(false);
            setIsmicUseful(false);
            ((TextView) view.findViewById(R.id.xiaoyi_set_battery_text)).setVisibility(View.GONE);
            mXiaoyiSetBattery.setVisibility(View.GONE);
            mXiaoyiSetNetTypeStr.setVisibility(View.GONE);
            if (iv_download_control.getVisibility() == View.VISIBLE) {
                iv_download_control.setImageResource(R.drawable.bt_download_start);
                iv_download_control.setTag(R.drawable.bt_download_start);
            }
        }
    }

    private void showDeviceConnectHit(String tipStr) {
        // Creates one hint dialog lazily and reuses it afterwards.
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(mContext);
        }
        mCustomDialog.showSingleButtonDialog(tipStr, getString(R.string.dialog_confirm), null);
    }

    @Override
    public void setLanguageState(String languageState) {
    }

    @Override
    public void setVoiceState(String voiceState) {
        Log.d(TAG, "setVoiceState: " + voiceState);

        // Any value other than voice_female, null included, shows and stores the male voice.
        if ("voice_female".equals(voiceState)) {
            mTvMyMachineVoice.setText(R.string.my_trans_machine_voice_female);
            this.voiceState = "voice_female";
        } else {
            mTvMyMachineVoice.setText(R.string.my_trans_machine_voice_male);
            this.voiceState = "voice_male";
        }

        mTvMyMachineVoice.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLanguages(String languages) {
        // The raw list is stored even when empty; an empty list then returns without touching
        // mLanguageState or the label.
        this.languages=languages;
        if (!StringUtils.isEmpty(languages)){

        String[] arr=languages.split(",");
            // Example: "ja_jp,en" makes mLanguageState "ja_jp".
            mLanguageState=arr[0];

            Map<String, String> map = new HashMap<>();
            // Display names follow the app_language preference, defaulting to the system language:
            // "en" picks English names, anything else the Chinese ones.
            if(App.getApp().pu.getString("app_language", Locale.getDefault().getLanguage()).equals("en")){
                map.put("en", "English");
                map.put("ja_jp", "Japanese");
                map.put("ko_kr", "Korean");
                map.put("fr_fr", "French");
                map.put("es_es", "Spanish");
                map.put("ru-ru", "Russian");
                map.put("th_TH", "Thai");
                map.put("de_DE", "German");
                map.put("id_ID", "Indonesian");
                map.put("it_IT", "Italian");
                map.put("pt_PT", "Portuguese");
                map.put("vi_VN", "Vietnamese");
                map.put("el_GR", "Greek");
                map.put("ms_MY", "Malay");
                map.put("cs_CZ", "Czech");
                map.put("da_DK", "Danish");
                map.put("nb_NO", "Norwegian");
                map.put("nl_NL", "Dutch");
                map.put("sv_SE", "Swedish");
                map.put("tr_TR", "Turkish");
                map.put("ar_il", "Arabic");
                map.put("fi_fi", "Finnish");
                map.put("he_il", "Hebrew");
                map.put("hi_in", "Hindi");
                map.put("hr_hr", "Croatian");
                map.put("hu_hu", "Hungarian");
                map.put("pl_pl", "Polish");
                map.put("ro_ro", "Romanian");
                map.put("sk_sk", "Slovak");
                map.put("sl_si", "Slovene");
                map.put("ta_in", "Tamil");
                map.put("bg_bg", "Bulgarian");
                map.put("ca_es", "Catalan");
                map.put("en_CA", "English(Can)");
                map.put("en_GB", "English(UK)");
                map.put("en_AU", "English(Au)");
                map.put("en_IN", "English(In)");
                map.put("en_NZ", "English(NZ)");
                map.put("cn_yy", "Cantonese");
                map.put("cn_db", "CN(dongbei)");
                map.put("cn_sc", "CN(sichuan)");
                map.put("cn_hn", "CN(henan)");
            }else {
                map.put("en", "英语");
                map.put("ja_jp", "日语");
                map.put("ko_kr", "韩语");
                map.put("fr_fr", "法语");
                map.put("es_es", "西班牙语");
                map.put("ru-ru", "俄语");
                map.put("th_TH", "泰语");
                map.put("de_DE", "德语");
                map.put("id_ID", "印尼语");
                map.put("it_IT", "意大利语");
                map.put("pt_PT", "葡萄牙语");
                map.put("vi_VN", "越南语");
                map.put("el_GR", "希腊语");
                map.put("ms_MY", "马来语");
                map.put("cs_CZ", "捷克语");
                map.put("da_DK", "丹麦语");
                map.put("nb_NO", "挪威语");
                map.put("nl_NL", "荷兰语");
                map.put("sv_SE", "瑞典语");
                map.put("tr_TR", "土耳其语");
                map.put("ar_il", "阿拉伯语");
                map.put("fi_fi", "芬兰语");
                map.put("he_il", "希伯来语");
                map.put("hi_in", "印地语");
                map.put("hr_hr", "克罗地亚语");
                map.put("hu_hu", "匈牙利语");
                map.put("pl_pl", "波兰语");
                map.put("ro_ro", "罗马尼亚语");
                map.put("sk_sk", "斯洛伐克语");
                map.put("sl_si", "斯洛文尼亚语");
                map.put("ta_in", "泰米尔语");
                map.put("bg_bg", "保加利亚语");
                map.put("ca_es", "加泰罗尼亚语");
                map.put("en_CA", "英语(加拿大)");
                map.put("en_GB", "英语(英国)");
                map.put("en_AU", "英语(澳大利亚)");
                map.put("en_IN", "英语(印度)");
                map.put("en_NZ", "英语(新西兰)");
                map.put("cn_yy", "粤语");
                map.put("cn_db", "东北话");
                map.put("cn_sc", "四川话");
                map.put("cn_hn", "河南话");
            }

            String language;
            // The four cn_ dialect codes show as the dialect name, then the ying_wen string. Every
            // other code shows as the trans_btn_zh string, then the name. Example: "ja_jp" in the
            // English UI gives trans_btn_zh text, then ⇌ Japanese.
            if (mLanguageState.equals("cn_yy") || mLanguageState.equals("cn_db")|| mLanguageState.equals("cn_sc") || mLanguageState.equals("cn_hn")){
                language=map.get(mLanguageState)+"⇌"+getString(R.string.ying_wen);
            }else {
                language=getString(R.string.trans_btn_zh)+"⇌"+map.get(mLanguageState);
            }
            ((TextView) view.findViewById(R.id.tv_my_machine_transLanguage)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_my_machine_transLanguage)).setText(language);
        }else {
            return;
        }
    }

    @Override
    public void setSpeedState(int speedState) {
        LogUtils.i("speed:" + speedState);
        // Maps the raw speed to a level from 1 to 5: 0 gives 1, 25 gives 2, 50 gives 3, 75 gives
        // 4, and any other value, such as 100 or 30, gives 5. The raw value is kept for the speed
        // screen.
        if (speedState == 0) {
            tvMyMachineSpeed.setText("1");
        } else if (speedState==25) {
            tvMyMachineSpeed.setText("2");
        } else if (speedState == 50) {
            tvMyMachineSpeed.setText("3");
        } else if (speedState == 75) {
            tvMyMachineSpeed.setText("4");
        } else {
            tvMyMachineSpeed.setText("5");
        }
        this.speedState=speedState;
    }

    @Override
    public void setOnlineOrOfflineState(String  onlineOrOfflineState) {
    }

    @Override
    public void setBatteryState(int state) {
        // Zero or negative hides both the battery icon and the percentage; a positive value draws
        // the icon and shows text such as "80%".
        if (state > 0) {
            mXiaoyiSetBattery.setVisibility(View.VISIBLE);
            mXiaoyiSetBattery.setPower(state);
            ((TextView) view.findViewById(R.id.xiaoyi_set_battery_text)).setText(state + "%");
            ((TextView) view.findViewById(R.id.xiaoyi_set_battery_text)).setVisibility(View.VISIBLE);

        } else {
            mXiaoyiSetBattery.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.xiaoyi_set_battery_text)).setVisibility(View.GONE);
        }


    }

    @Override
    public void setBTConnectingScanFinishState(String lastConnectDeviceName) {
        // Moves the open connect dialog to the pairing state.
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_PAIRING);
    }

    @Override
    public void setBTConnectingScanFailState() {
        // Scan failure only updates the dialog in Bluetooth mode.
        if ("control_type_bluetooth".equals(controlType)) {
            setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SCAN_FAILED);
        }
    }

    @Override
    public void setBTConnectingPairFailState(boolean isInternetConnect) {
        LogUtils.d("setBTConnectingPairFailState() called with: pairSuccess = [" + isInternetConnect + "]");
        // true reports success on the dialog in any mode, but only control_type_net mode also
        // requests state and updates the header; false shows pair failed.
        if (isInternetConnect) {
            setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SUCCESS);
            if ("control_type_net".equals(controlType)) {
                mConnectPairPresenter.sendMachineState();
                setConnectedStateView(true);
            }
        } else {
            setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_PAIRFAILED);
            if ("control_type_net".equals(controlType)) {
                setConnectedStateView(false);
            }
        }
    }


    @Override
    public void checkOutlinePackage(MachineStateBean machineStateBean) {

        // Sends the device's identifiers and resource counters from the machine state, with the
        // numeric fields converted to strings.
        ApiRequestUtils.checkOutlinePackage(machineStateBean.sn, machineStateBean.imei, machineStateBean.meid, machineStateBean.wifiMac,
                machineStateBean.bluetoothMac, machineStateBean.enginNum + "", machineStateBean.resourceNum + "",
                machineStateBean.resourceType + "", machineStateBean.appId, machineStateBean.appVersion, new CallBack<NetResponse<ResourceVersion>>() {
                    @Override
                    public void onSuccess(NetResponse<ResourceVersion> response) {
                        ResourceVersion mResourceVersion = response.getData();
                        ll_outline_package.setVisibility(View.VISIBLE);
                        // When downloadState is 1, the device is told to reset its package state
                        // with -2 and the button returns to its enabled download look.
                        if (getDownloadState() == 1) {// 已下载
                            //更改状态为默认
                            mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createOutlinePackageDownloadSuccess(-2));
                            btnDownload.setText(getString(R.string.lixian_download));
                            btnDownload.setTextColor(getResources().getColor(R.color.font_blue));
                            btnDownload.setBackgroundResource(R.drawable.outline_package_download_bg);
                            btnDownload.setEnabled(true);

                            btnDownload.setVisibility(View.VISIBLE);
                            ll_downloading.setVisibility(View.GONE);
                            iv_download_control.setVisibility(View.GONE);



                        }
                        List<ResourceBean> list = mResourceVersion.getResourceVersion();
                        NewDetailFragment.this.list = list;

                        // Sizes are summed by dropping each size string's last character and
                        // parsing the rest. For example, "120M" and "35M" give 155, which fills
                        // the package text's format.
                        int size = 0;
                        for (ResourceBean resourceBean : list) {
                            size += Integer.valueOf(resourceBean.getResourceSize().substring(0, resourceBean.getResourceSize().length() - 1));
                        }
                        String string = getString(R.string.chinese_english_outline_package);
                        String format = String.format(string, size);
                        tv_outline_package.setText(format);
                        Log.e("aaa", "onSuccess");
                    }

                    @Override
                    public void onResponseDateFailure(NetResponse<ResourceVersion> baseResponse) {
                        super.onResponseDateFailure(baseResponse);
                        // Code "2000" is shown as already downloaded: a disabled button and the
                        // package text cut just before its "(", so no size appears.
                        if ("2000".equals(baseResponse.getCode())) {
                            ll_outline_package.setVisibility(View.VISIBLE);
                            btnDownload.setText(getString(R.string.lixian_downloaded));
                            btnDownload.setTextColor(getResources().getColor(R.color.font_white));
                            btnDownload.setBackgroundResource(R.drawable.bg_downloading);
                            btnDownload.setEnabled(false);

                            String string = getString(R.string.chinese_english_outline_package);
                            String substring = string.substring(0, string.indexOf("("));
                            tv_outline_package.setText(substring);

                            btnDownload.setVisibility(View.VISIBLE);
                            ll_downloading.setVisibility(View.GONE);
                            iv_download_control.setVisibility(View.GONE);




                        }
                    }

                    @Override
                    public void onRequestFailure(String errorMsg) {
                        super.onRequestFailure(errorMsg);
                        Log.e("aaa", "onRequestFailure");

                    }
                });

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer downloadState) {
        LogUtils.i("downloadState："+downloadState);
        // States: 1 done, with a disabled downloaded button and progress saved as 0; 0 downloading
        // with the pause icon; -2 the default download button; 2 the start icon with the last
        // progress; 3 the disabled unzipping button; 4 an error toast only while connected. Other
        // values change nothing.
        if (downloadState == 1) { // 下载完成
            btnDownload.setText(getString(R.string.lixian_downloaded));
            btnDownload.setTextColor(getResources().getColor(R.color.font_white));
            btnDownload.setBackgroundResource(R.drawable.bg_downloading);
            btnDownload.setEnabled(false);

            btnDownload.setVisibility(View.VISIBLE);
            ll_downloading.setVisibility(View.GONE);
            iv_download_control.setVisibility(View.GONE);

            String string = getString(R.string.chinese_english_outline_package);
            LogUtils.i(string.substring(0,string.indexOf("(")));
            tv_outline_package.setText(string.substring(0,string.indexOf("(")));
            PreferenceUtil.setDownLoadProgress(0);

        } else if(downloadState == 0){// 下载中

            btnDownload.setVisibility(View.GONE);
            ll_downloading.setVisibility(View.VISIBLE);
            iv_download_control.setVisibility(View.VISIBLE);
            iv_download_control.setImageResource(R.drawable.bt_download_pause);
            iv_download_control.setTag(R.drawable.bt_download_pause);
            // Redraws the bar and label from the stored progress, since only a state arrived.
            setOutlinePackageDownloadProgress(getDownloadProgress());
            LogUtils.i("Tag0:"+iv_download_control.getTag());

        } else if (downloadState == -2){// 默认
            btnDownload.setText(getString(R.string.lixian_download));
            btnDownload.setTextColor(getResources().getColor(R.color.font_blue));
            btnDownload.setBackgroundResource(R.drawable.outline_package_download_bg);
            btnDownload.setEnabled(true);

            btnDownload.setVisibility(View.VISIBLE);
            ll_downloading.setVisibility(View.GONE);
            iv_download_control.setVisibility(View.GONE);

        }else if (downloadState == 2) {
            btnDownload.setVisibility(View.GONE);
            ll_downloading.setVisibility(View.VISIBLE);
            iv_download_control.setVisibility(View.VISIBLE);
            iv_download_control.setImageResource(R.drawable.bt_download_start);
            iv_download_control.setTag(R.drawable.bt_download_start);
            setOutlinePackageDownloadProgress(getDownloadProgress());
            LogUtils.i("Tag2:"+iv_download_control.getTag());
        }else if (downloadState == 3) {
            btnDownload.setText(getString(R.string.lixian_unzipping));
            btnDownload.setTextColor(getResources().getColor(R.color.font_white));
            btnDownload.setBackgroundResource(R.drawable.bg_unzipping);
            btnDownload.setEnabled(false);

            btnDownload.setVisibility(View.VISIBLE);
            ll_downloading.setVisibility(View.GONE);
            iv_download_control.setVisibility(View.GONE);
        } else if (downloadState == 4){
            if (isConnected()){
                showToast(getString(R.string.lixian_download_error));
            }
        }
    }


    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {
        Log.e("aaa", "progress:" + progress);
        btnDownload.setVisibility(View.GONE);
        ll_downloading.setVisibility(View.VISIBLE);
	    iv_download_control.setVisibility(View.VISIBLE);

        customerProgressBar.setCurProgress(progress);
        PreferenceUtil.setDownLoadProgress(progress);
        setDownloadProgress(progress);
        tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + progress + "%");
    }

}
