/*
 * Shows and controls the settings screen for one bound device, whose bean arrives in the arguments
 * under "bean". initData starts a Bluetooth connection through connectMachineWithConnectType and
 * createConnect. createConnect builds a ConnectStatePresenterImp with this fragment as its view,
 * and the presenter then reports device state back through the IConnectStateView callbacks further
 * down. Those callbacks store netType, mCurrentVersion, mLanguageState, speedState and voiceState,
 * and OnViewClick reads them to decide which settings screen may open. Offline voice package state
 * is shown by switching between the download button, the progress row and the start/pause image,
 * whose tag records the drawable it currently shows. Event bus subscriptions begin in initData and
 * end in onDestroy.
 */
package com.iflytek.itma.customer.ui.device.Fragment;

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
import android.widget.RelativeLayout;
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
import com.iflytek.itma.customer.ui.device.deviceView.BatteryView;
import com.iflytek.itma.customer.ui.device.deviceView.MachineInfoDialog;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyMachineLanguagesActivity;
import com.iflytek.itma.customer.ui.my.activity.MyRateAdjustmentActivity;
import com.iflytek.itma.customer.ui.my.activity.MySosSetActtivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineMscSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineUpdateInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineWifiSetActivity;
import com.iflytek.itma.customer.ui.my.activity.MykeySoundEffectActtivity;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.bean.LoginEvent;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.bean.ResourceBean;
import com.iflytek.itma.customer.ui.my.bean.ResourceVersion;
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

import java.util.List;

/**
 * Explanation：机器设置
 */
public class DeviceDetailFragment extends BaseFragment implements IConnectStateView {
    private String TAG = DeviceDetailFragment.class.getSimpleName();

    /**
     * Device bean taken from the "bean" argument. Its sn fills mSN, its bMac fills mMachineBmac
     * and its alias becomes the screen title.
     */
    private MachineInfoBean mMachineInfoBean;
    private String mSN;

    /**
     * Firmware version. getDeviceVersion sets it from the server, and setUpdateState sets it from
     * the device when that value is nonzero. setUpdateState compares it with 22, 23, 30 and 38 to
     * show settings rows, and the info dialog receives it.
     */
    private int mCurrentVersion;//当前版本号
    private BatteryView mXiaoyiSetBattery;
    private TextView mXiaoyiSetConnectState;
    private TextView mXiaoyiSetNetTypeStr;
    private TextView mXiaoyiSetOnlineOrOffline;
    private TextView tvMyMachineSpeed;


    /**
     * Stays null until createConnect reaches the Bluetooth-enabled branch. Each new connect
     * attempt calls unInit on the old presenter and then replaces it. isConnected() treats null as
     * not connected.
     */
    private IConnectPairPresenter mConnectPairPresenter;
    /**
     * Scanning and pairing dialog created by showConnectDialog. setBluetoothConnectDialogState
     * changes its state only while it is showing.
     */
    private BluetoothConnectDialog mBluetoothConnectDialog;
    /**
     * Created once and reused, so showUpdateConfirmDialog can skip a second prompt while one is
     * already on screen.
     */
    private CustomDialog mUpdateDialog;//点升级，弹出升级对话框
    private CustomDialog mCustomDialog;//设备连接，弹出信息对话框
    private BaseActivity mContext;
    /**
     * Filled only when setWifiState reports netType 1. Any other type resets it to an empty
     * string. It is passed to the Wi-Fi settings screen.
     */
    private String mSSID = "";
    private String mPassword = "";

    /**
     * createConnect reads it back from the "control_type" preference rather than from its caller.
     * Only "control_type_bluetooth" starts a connection here, and the pair-result callback also
     * checks for "control_type_net".
     */
    private String controlType;//连接类型
    /**
     * Bluetooth address used as the connect target. createConnect skips the connect call when it
     * is empty or holds the literal text "null".
     */
    private String mMachineBmac;//保存蓝牙bmac
    private TextView mWifiNameTextView;
    private TextView mTvMyMachineVoice;
    TextView xiaoyi_set_language_str;
    private ImageView xiaoyi_set_language_iv;
    /**
     * Language code set by setLanguageState, or by the first entry passed to setLanguages. The
     * voice setting click is refused when this is non-empty and differs from "en".
     */
    private String mLanguageState;


    /**
     * Bound to the looper of the thread that constructs the fragment. Bluetooth retries, delayed
     * dialog dismissal and delayed state requests all run through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Read from the "laster_use_device" preference in OnActCreate, before onResume overwrites that
     * key with mSN. initData only logs the comparison with mSN.
     */
    private String lastConnectDeviceSn = "";//最近一次连接的设备sn

    public MachineStateBean.KeyVoiceState getKeyVoiceState() {
        return keyVoiceState;
    }

    public void setKeyVoiceState(MachineStateBean.KeyVoiceState keyVoiceState) {
        this.keyVoiceState = keyVoiceState;
    }

    /**
     * Key sound states from the device. When this is null, the sound effect screen opens without
     * the keyDownState and keyUpState extras.
     */
    private MachineStateBean.KeyVoiceState keyVoiceState;

    private static boolean isFirstPackage = true;//是否首次展示离线语音包需要的界面，默认true，每次界面都显示
    /**
     * The last speed, voice and language values the device reported. OnViewClick forwards them to
     * the matching edit screens.
     */
    int speedState;
    String voiceState;
    String languages;
    private String onLineOrOffLineState;
    /**
     * Resource list from the latest successful checkOutlinePackage. startDownloadDialog stamps a
     * download network on each entry and sends the whole list to the device.
     */
    List<ResourceBean> list;
    private int downloadState; //下载状态    -1“点击下载”     0 “下载中”    1 "下载完成"   2 "暂停"   3 "解压中"    4 "下载失败"
    /**
     * Last percentage passed to setOutlinePackageDownloadProgress. It is reused to redraw the bar
     * when the state switches to downloading (0) or paused (2).
     */
    private int downloadProgress; //离线语音包下载进度
    LinearLayout ll_outline_package;//离线语音包的布局
    Button btnDownload;//离线语音包下载的按钮
    TextView tv_outline_package;//离线语音包的提示
    private CustomProgressBar customerProgressBar;//语音包下载进度
    private LinearLayout ll_downloading;//离线语音包正在下载
    private TextView tvDownloadingProgress;//显示进度
    private static boolean isClickDownload = true;//默认允许下载，如果有正在下载的离线语音包为false
    private RelativeLayout rl_sound_effect;//按键音效
    private RelativeLayout rl_sos;
    private RelativeLayout rl_languages;//多语言

    /**
     * 获取下载状态     -1“点击下载”     0 “下载中”    1 "下载完成"   2 "暂停"   3 "解压中"    4 "下载失败"
     *
     * @return
     */
    public int getDownloadState() {
        return downloadState;
    }

    /**
     * 设置离线下载的下载状态     -1“点击下载”     0 “下载中”    1 "下载完成"   2 "暂停"   3 "解压中"    4 "下载失败"
     *
     * @param downloadState
     */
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
     * The bundle should carry a serializable MachineInfoBean under "bean", because OnActCreate
     * reads mSN and mMachineBmac from it.
     */
    public static DeviceDetailFragment newInstance(Bundle bundle) {
        DeviceDetailFragment deviceDetail = new DeviceDetailFragment();
        deviceDetail.setArguments(bundle);
        return deviceDetail;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_device_detail;
    }

    @Override
    public void onResume() {
        // Requests fresh device state on every resume while connected. Values changed on the
        // sub-screens, such as speed, voice or Wi-Fi, then show up after returning here. It also
        // records mSN as the last used device.
        super.onResume();
        LogUtils.d("onResume() called");
        if (isConnected() && mConnectPairPresenter != null) {
            mConnectPairPresenter.sendMachineState();
        }
        pu.putString("laster_use_device", mSN);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Cast to MainActivity, so this fragment only works inside that activity.
        // showConnectDialog, the unbind flow and deviceBandInfoRequest also cast getActivity() to
        // it.
        mContext = (MainActivity) getActivity();
        if (getArguments() != null) {
            mMachineInfoBean = (MachineInfoBean) getArguments().getSerializable("bean");
            mSN = mMachineInfoBean.getSn();
            // Read before onResume runs, so it holds the device saved during an earlier session,
            // not mSN.
            lastConnectDeviceSn = pu.getString(
                    "laster_use_device", "");
            mMachineBmac = mMachineInfoBean.getbMac();
            LogUtils.d(TAG, "SN=" + mSN + ",mMachineBmac=" + mMachineBmac);
        }
        // initView must run first, because initData reaches setConnectedStateView, which uses the
        // views that initView looks up.
        initView();
        initData();
        // Server version check that runs alongside the Bluetooth connect. It can raise a
        // forced-update prompt without any device connection.
        getDeviceVersion();
    }

    public void initData() {
        showTitleRightText(getString(R.string.xiaoyi_change_machine));
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMachine();
            }
        });
        // Stores mSN under "lastUsedDevice", a different key from the "laster_use_device" key that
        // onResume writes.
        pu.putString("lastUsedDevice", mSN);
        // 注册EventBus消息接收
        BusProvider.getInstance().register(this);
        // connectMachineWithConnectType writes the same value again right below. createConnect
        // depends only on the stored preference.
        pu.putString("control_type", "control_type_bluetooth");
        LogUtils.i("isConnected():" + isConnected());
        LogUtils.i("lastConnectDeviceSn():" + lastConnectDeviceSn.equals(mSN));
        connectMachineWithConnectType("control_type_bluetooth");
    }

    /**
     * 检查设备是否为最新版本
     */
    private void getDeviceVersion() {
        // Parses the server's appVersion as an integer. Both appVersion and dasVersion must be
        // non-blank. A value of 3 gives a forced-update prompt, while 0 or 12 gives none. A
        // non-numeric value throws inside the try, and the catch only prints the stack trace.
        ApiRequestUtils.myDeviceVersion(mSN, new CallBack<NetResponse<TransDeviceInfo>>() {
            @Override
            public void onSuccess(NetResponse<TransDeviceInfo> response) {
                TransDeviceInfo info = response.getData();
                if (info != null && StringUtils.isNotBlank(info.getAppVersion())
                        && StringUtils.isNotBlank(info.getDasVersion())) {
                    try {
                        mCurrentVersion = Integer.parseInt(info.getAppVersion());
                        if (mCurrentVersion != 0 && mCurrentVersion < 5) {
                            //弹框提示必须升级
                            showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_force),
                                    mCurrentVersion);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void connectMachineWithConnectType(String controlType) {
        // Saves the type to preferences before createConnect, because createConnect reads it from
        // there.
        this.controlType = controlType;
        pu.putString("control_type", controlType);
        //重新连接开始，默认设置未连接状态
        setConnectedStateView(false);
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

    private int btEnableWaitCount = 0;
    /**
     * One shared instance, so onDestroy can remove pending 500 ms retries by reference. It calls
     * createConnect(true), and createConnect keeps btEnableWaitCount unchanged between passes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            createConnect(true);
        }
    };

    @Subscribe
    public void onActivityResultBlueTooth(BusProvider.PostResultEvent event) {
        LogUtils.d("onActivityResultBlueTooth() called with: event = [" + event + "]");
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
        if (event.eventCode == LoginEvent.EVENTCODE_LOGIN_OUT) {
            disConnectDevice();
        }
    }


    /**
     * 切换机器
     */
    private void changeMachine() {
        // Opens the device list so the user can pick another device.
        startActivity(DeviceListActivity.class);
    }

    /**
     * Acts only when a presenter exists. It calls unInit, disconnects the shared
     * BluetoothConnectPairImp if it is connected, and clears the dialog reference. A dialog
     * already on screen is not dismissed here.
     */
    private void disConnectDevice() {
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

    /***
     * 连接机器
     */
    private synchronized void createConnect(boolean isCanEnableBluetooth) {
        // The connection type comes from preferences. If it is empty, the method logs and returns
        // before touching the presenter or the retry counter.
        controlType = pu.getString("control_type", "");
        if (TextUtils.isEmpty(controlType)) {
            LogUtils.e("createConnect: [ controlType ] can not be null");
            return;
        }
        // The old presenter is uninitialized before anything else. It stays assigned until a new
        // one replaces it, so isConnected() still consults it while Bluetooth is off.
        if (mConnectPairPresenter != null) {
            mConnectPairPresenter.unInit();
        }
        // Only the Bluetooth type does any work. For any other stored type, the method just resets
        // the counter and logs.
        if ("control_type_bluetooth".equals(controlType)) {//通过蓝牙连接
            LogUtils.d("createConnect() called" + mMachineBmac);

            if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {//判断蓝牙是否打开,未打开先打开蓝牙
                //如果没有打开蓝牙，就打开蓝牙
                boolean isEnabled = BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled();
                if (!isEnabled) {
                    // Every path that starts a fresh connect resets btEnableWaitCount to 0 first.
                    // Without that reset, a later attempt would skip the enable call, or stop at
                    // once once the count had reached 10.
                    if (btEnableWaitCount == 0) {
                        BluetoothAdapter.getDefaultAdapter().enable();//开启蓝牙
                    }
                    btEnableWaitCount++;
                    // btEnableWaitCount counts passes made while Bluetooth is off. The enable
                    // request fires only on the pass with count 0. Passes 1 to 9 retry every
                    // 500 ms. On the tenth pass the count reaches 10 and retrying stops, about
                    // 4.5 s after the first pass.
                    if (btEnableWaitCount == 10) {

                        return;
                    }

                }
                // 稍后重试连接
                mHandler.postDelayed(runnable, 500);
                return;
            }

            // A new presenter is built with this fragment as its view. init() must be called
            // before isConnected(), connect() or sendMachineState() on it.
            mConnectPairPresenter = new ConnectStatePresenterImp(mContext, this, BluetoothConnectPairImp.getInstance());
            mConnectPairPresenter.init();
            // If already connected, it shows the short success dialog and asks for device state.
            // Otherwise it opens the scanning dialog and connects by Bluetooth address.
            if (mConnectPairPresenter.isConnected()) {//已经连接，隐藏蓝牙连接

                showConnectDialogSuccess();
                mConnectPairPresenter.sendMachineState();

            } else {//没有连接。弹框连接
                showConnectDialog(controlType);
                // With no usable address, no connect call is made, and the scanning dialog just
                // counts down to the scan-failed view.
                if (!TextUtils.isEmpty(mMachineBmac) && !"null".equals(mMachineBmac)) {
                    mConnectPairPresenter.connect(mMachineBmac);
                }
            }
            // Syncs the connected label and rows with the presenter's state right away, without
            // waiting for a callback.
            setConnectedStateView(mConnectPairPresenter.isConnected());
        }

        // Reached only after the Bluetooth branch has found Bluetooth on, or for a non-Bluetooth
        // type. Each such pass resets the retry counter.
        btEnableWaitCount = 0;


        LogUtils.d(controlType + " 连接 状态 " + (mConnectPairPresenter.isConnected() ? "已连接" : "未连接"));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Toast.makeText(getActivity(), "= " + requestCode, Toast.LENGTH_LONG).show();

        Log.e("", "");
    }

    /**
     * The dialog appears only when MainActivity's pager shows page 1. On any other page no dialog
     * is created, so later setBluetoothConnectDialogState calls are dropped. An old dialog that is
     * still showing is dismissed before the new one replaces it.
     */
    private void showConnectDialog(String controlType) {
        //只有小译页面才需要展示连接动画
        if (((MainActivity) getActivity()).mViewPager != null && ((MainActivity) getActivity()).mViewPager.getCurrentItem() == 1) {
            if (mBluetoothConnectDialog != null && mBluetoothConnectDialog.isShowing())
                mBluetoothConnectDialog.dismiss();
            // Replaces the field, so dialog state updates from then on go to this new instance.
            mBluetoothConnectDialog = new BluetoothConnectDialog(mContext);
            mBluetoothConnectDialog.setConnectType(controlType);
            //默认蓝牙扫描，所以跳转到蓝牙扫描页面
            mBluetoothConnectDialog.setStateScanning(20, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button closes the dialog and tells the presenter to disconnect.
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
                    // When the dialog's countdown ends, it switches to the scan-failed view.
                    setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SCAN_FAILED);
                }
            });
        }
    }

    /**
     * 显示连接成功框
     */
    private void showConnectDialogSuccess() {
        // Uses a local dialog that hides the field of the same name.
        // setBluetoothConnectDialogState therefore never reaches it, and it dismisses itself after
        // 500 ms.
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
     * 设置蓝牙连接中的状态，提示信息
     *
     * @param state
     */
    public void setBluetoothConnectDialogState(int state) {
        // Updates arriving while the dialog is gone or hidden are dropped with a log.
        if (mBluetoothConnectDialog != null && mBluetoothConnectDialog.isShowing()) {
            // Maps each presenter event to a dialog view. Any other state value leaves the dialog
            // unchanged.
            switch (state) {
                case BluetoothConnectDialog.CONNECT_STATE_PAIRING://配对中
                    mBluetoothConnectDialog.setStatePairing("");
                    break;
                case BluetoothConnectDialog.CONNECT_STATE_PAIRFAILED://配对失败
                    // The first button dismisses the dialog and reconnects over Bluetooth. The
                    // second reconnects with the current controlType without dismissing; the new
                    // attempt's showConnectDialog dismisses the old dialog if it is still showing.
                    mBluetoothConnectDialog.setStatePairFailed(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//重新扫描蓝牙
                            mBluetoothConnectDialog.dismiss();
                            controlType = "control_type_bluetooth";
                            connectMachineWithConnectType(controlType);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectMachineWithConnectType(controlType);
                        }
                    });
                    break;
                case BluetoothConnectDialog.CONNECT_STATE_SCAN_FAILED://扫描失败
                    // Both buttons force the Bluetooth type and restart the connect from a reset
                    // state.
                    mBluetoothConnectDialog.setStateScannFailed(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//重新扫描蓝牙
                            controlType = "control_type_bluetooth";
                            connectMachineWithConnectType(controlType);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            controlType = "control_type_bluetooth";
                            connectMachineWithConnectType(controlType);
                        }
                    });
                    break;
                case BluetoothConnectDialog.CONNECT_STATE_SUCCESS://连接成功
                    // Dismissal is delayed 500 ms so the success view stays visible briefly. The
                    // null check guards against disConnectDevice clearing the field during that
                    // delay.
                    mBluetoothConnectDialog.setStateConnectSuccess();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBluetoothConnectDialog != null)
                                mBluetoothConnectDialog.dismiss();
                        }
                    }, 500);
                    break;
                default:
                    break;
            }
        } else {
            LogUtils.e("setBluetoothConnectDialogState: mBluetoothConnectDialog is null or is not showing" + state);
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus, then removes pending connect retries, both the plain runnable
        // and the permission retry posted with runnable as its token. It clears the presenter's
        // view, uninitializes the presenter and drops it, so isConnected() returns false from then
        // on.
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

    @Override
    public void OnViewClick(View view) {
        // Most rows need a live device connection. Without one they show the pair hint toast and
        // do nothing else.
        switch (view.getId()) {
            case R.id.xiaoyi_set_info:
                showMachineInfoDialog();
                break;
            case R.id.rl_my_machine_wifi_set:
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("sn", mSN);
                bundle.putString("ssid", mSSID);
                bundle.putString("pwd", mPassword);
                bundle.putString("bmac", mMachineInfoBean.getbMac());
                bundle.putString("controlType", controlType);
                startActivity(MyTransMachineWifiSetActivity.class, bundle);
                break;
            case R.id.rl_my_machine_voice_sex: //语音类型设置
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                    return;
                }
                // A netType of -1 is the offline case, where voice type cannot change. The
                // language must be English or not yet reported.
                if (-1 == netType) {
                    showToast(getString(R.string.outline_nonsupport_adjuest_voice));
                    return;
                }
                if (!TextUtils.isEmpty(mLanguageState) && !TextUtils.equals("en", mLanguageState)) {
                    ToastUtils.showText(App.getApp(), getString(R.string.not_english_nonsupport_adjuest_voice), Toast.LENGTH_SHORT);
                    return;
                }
                Bundle voiceBundle = new Bundle();
                voiceBundle.putInt("mscSetType", MyTransMachineMscSetActivity.MSC_SET_TYPE_VOICE_STATE);
                voiceBundle.putString("mMachineBmac", mMachineBmac);
                voiceBundle.putString("mscCurMscConfigParam", voiceState);
                startActivity(MyTransMachineMscSetActivity.class, voiceBundle);
                break;
            case R.id.rl_my_machine_play_speed://语速调整
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                } else {
                    // Speed changes also need the device online. The current speedState goes along
                    // so the speed screen can start from it.
                    if (-1 == netType) {
                        showToast(getString(R.string.outline_nonsupport_adjuest_speed));
                        return;
                    }
                    Bundle speedBundle = new Bundle();
                    speedBundle.putInt("speedState", speedState);
                    startActivity(MyRateAdjustmentActivity.class, speedBundle);
                    Log.e("aaa", "点击语速调整按钮");
                }
                break;
            case R.id.rl_my_machine_play_sound_effect://按键音效
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                } else {
                    Intent intent = new Intent(getActivity(), MykeySoundEffectActtivity.class);
                    // Key sound extras are added only once the device has reported them through
                    // setKeyVoiceState.
                    if (keyVoiceState != null) {
                        intent.putExtra("keyDownState", keyVoiceState.keyDownState);
                        intent.putExtra("keyUpState", keyVoiceState.keyUpState);
                        LogUtils.i("keyDownStateD：" + keyVoiceState.keyDownState + ",keyUpStateD:" + keyVoiceState.keyUpState);
                    }

                    startActivity(intent);
                }
                break;
            case R.id.rl_my_machine_sos:
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                } else {
                    // Besides the device connection, the SOS screen needs the phone itself to be
                    // online. Otherwise a no-network dialog appears.
                    if (!NetUtil.isConnected(getActivity())) {
                        showNoNetWorkErrorDialog();
                    } else {
                        startActivity(MySosSetActtivity.class);
                    }
                }
                break;
            case R.id.rl_my_machine_play_languages://多语言
                if (!isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair_hint));
                } else {
                    Bundle languagesBundle = new Bundle();
                    languagesBundle.putString("languages", languages);
                    // The language screen receives the raw comma-separated language string and the
                    // current netType.
                    languagesBundle.putInt("netType", netType);
                    Log.d(TAG, "OnViewClick: 点击多语言");
                    startActivity(MyMachineLanguagesActivity.class, languagesBundle);
                }
                break;
            case R.id.btn_download://下载离线语音包
                LogUtils.i("btn_download");
                startDownloadDialog();
                break;
            case R.id.iv_download_control://下载弹框
                LogUtils.i("iv_download_control");
                try {
                    // The tag stores the drawable id set together with the image. A start tag
                    // opens the resume dialog. A pause tag switches the image to start and sends
                    // control state (2, 0) to the device. A missing tag makes the int cast throw,
                    // and the catch only prints it.
                    if (R.drawable.bt_download_start == (int) iv_download_control.getTag()) {//如果是开始按钮,弹出提示框
                        // Closes any earlier download dialog that is still open before a new one
                        // is built.
                        if (customDialog != null) {//如果弹框没有消失，就消失，避免卡屏现象
                            if (customDialog.isShowing()) {
                                customDialog.dismissDialog();
                            }
                        }
                        showDownloadDialog();//提示框方法
                    } else {
                        iv_download_control.setImageResource(R.drawable.bt_download_start);
                        iv_download_control.setTag(R.drawable.bt_download_start);
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createControlState(2, 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_xiaoyi_info_connect_no:
                // The not-connected icon restarts a full Bluetooth connect.
                connectMachineWithConnectType("control_type_bluetooth");
                break;
            case R.id.rl_my_machine_unband:
                showUnbindDialog();
                break;
            default:
                break;
        }

    }

    /**
     * The most recent download choice dialog, kept so the next start click can close it first.
     */
    private CustomDialog customDialog;

    /**
     * 下载弹框
     */
    private void showDownloadDialog() {
        // Resume flow. It runs only when connected and netType is 1 or 0. A netType of -1 shows an
        // offline toast. Any other value, such as 7, does nothing at all.
        if (isConnected()) {//如果已经连接
            if (1 == netType || 0 == netType) {//联网状态  可以下载，否则不能下载
                customDialog = new CustomDialog(getActivity());
                customDialog.showSingleChooseDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnDownload.setVisibility(View.GONE);
                        ll_downloading.setVisibility(View.VISIBLE);
                        iv_download_control.setVisibility(View.VISIBLE);
                        // On the first choice, netType 0 leaves the image on start, while netType
                        // 1 shows pause. Control state (1, 1) is sent either way.
                        if (netType == 0) {
                            iv_download_control.setImageResource(R.drawable.bt_download_start);
                            iv_download_control.setTag(R.drawable.bt_download_start);
                        } else {
                            iv_download_control.setImageResource(R.drawable.bt_download_pause);
                            iv_download_control.setTag(R.drawable.bt_download_pause);
                        }
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createControlState(1, 1));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second choice sends control state (1, 2) and always shows pause.
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createControlState(1, 2));
                        btnDownload.setVisibility(View.GONE);
                        ll_downloading.setVisibility(View.VISIBLE);
                        iv_download_control.setVisibility(View.VISIBLE);
                        iv_download_control.setImageResource(R.drawable.bt_download_pause);
                        iv_download_control.setTag(R.drawable.bt_download_pause);

                    }
                });
            } else if (-1 == netType) {//机器离线
                showToast(getString(R.string.lixian_machine_offline));
            }
        } else {
            showToast(getString(R.string.lixian_downfaild));
        }
    }

    //TODO 蓝牙不在可用范围内的离线语音包下载流程
    private void startDownloadDialog() {
        // First download. It uses the same connection and netType gates as showDownloadDialog, but
        // sends the whole resource list instead of a control state. The progress text is reset to
        // 0% before any progress arrives.
        if (isConnected()) {//蓝牙连接  可以下载，否则不能下载
            if (1 == netType || 0 == netType) {
                customDialog = new CustomDialog(getActivity());
                customDialog.showSingleChooseDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//wifi连接
                        // Marks every resource with download network 1 for the first choice, as
                        // the inline comment's Wi-Fi label says. The second choice marks them with
                        // 2.
                        for (ResourceBean bean:list) {
                          bean.setDownloadNet(1);
                        }
                        tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + "0%");
                        btnDownload.setVisibility(View.GONE);
                        ll_downloading.setVisibility(View.VISIBLE);
                        iv_download_control.setVisibility(View.VISIBLE);
                        if (netType == 0) {
                            iv_download_control.setImageResource(R.drawable.bt_download_start);
                            iv_download_control.setTag(R.drawable.bt_download_start);
                        } else {
                            iv_download_control.setImageResource(R.drawable.bt_download_pause);
                            iv_download_control.setTag(R.drawable.bt_download_pause);
                        }
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createOutlinePackage(list));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//蓝牙连接
                        for (ResourceBean bean:list) {
                            bean.setDownloadNet(2);
                        }
                        // This choice sends the command before updating the views. The first
                        // choice updates the views first.
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createOutlinePackage(list));
                        tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + "0%");
                        btnDownload.setVisibility(View.GONE);
                        ll_downloading.setVisibility(View.VISIBLE);
                        iv_download_control.setVisibility(View.VISIBLE);
                        iv_download_control.setImageResource(R.drawable.bt_download_pause);
                        iv_download_control.setTag(R.drawable.bt_download_pause);
                    }
                });
            } else if (-1 == netType) {//机器离线
                showToast(getString(R.string.lixian_machine_offline));
            }
        } else {
            showToast(getString(R.string.lixian_downfaild));
        }
    }

    /**
     * Sets the title from the bean's alias, or a default when there is no bean. It hides the back
     * icon, registers clicks, and looks up views under the base class's root view.
     */
    private void initView() {
        setTitle(mMachineInfoBean == null ? getString(R.string.my_trans_machine_set) : mMachineInfoBean.getAlias());
        hideTitleLeftBackImg();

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

        mXiaoyiSetBattery = (BatteryView) view.findViewById(R.id.xiaoyi_set_battery);
        mXiaoyiSetNetTypeStr = (TextView) view.findViewById(R.id.xiaoyi_set_netType_str);
        mXiaoyiSetConnectState = (TextView) view.findViewById(R.id.xiaoyi_set_connect_state);
        mXiaoyiSetOnlineOrOffline = (TextView) view.findViewById(R.id.xiaoyi_set_online_or_offline);
        mWifiNameTextView = (TextView) view.findViewById(R.id.tv_my_machine_wifiInfo);
        mTvMyMachineVoice = (TextView) view.findViewById(R.id.tv_my_machine_voice);
        xiaoyi_set_language_str = (TextView) view.findViewById(R.id.xiaoyi_set_language_str);
        xiaoyi_set_language_iv = (ImageView) view.findViewById(R.id.xiaoyi_set_language_iv);
        ll_outline_package = (LinearLayout) view.findViewById(R.id.ll_outline_package);
        btnDownload = (Button) view.findViewById(R.id.btn_download);
        tv_outline_package = (TextView) view.findViewById(R.id.tv_outline_package);
        customerProgressBar = (CustomProgressBar) view.findViewById(R.id.customprogressbar);
        ll_downloading = (LinearLayout) view.findViewById(R.id.ll_downloading);
        rl_sound_effect = (RelativeLayout) view.findViewById(R.id.rl_my_machine_play_sound_effect);
        rl_sos = (RelativeLayout) view.findViewById(R.id.rl_my_machine_sos);
        rl_languages = (RelativeLayout) view.findViewById(R.id.rl_my_machine_play_languages);
        tvDownloadingProgress = (TextView) view.findViewById(R.id.tv_downloading_progress);
        tvMyMachineSpeed = (TextView) view.findViewById(R.id.tv_my_machine_speed);
        iv_download_control = (ImageView) view.findViewById(R.id.iv_download_control);
    }

    private ImageView iv_download_control;

    /**
     * Gives the dialog the current firmware version. On dismiss it sets the title again from the
     * bean's alias, so the title follows whatever alias the bean then holds.
     */
    private void showMachineInfoDialog() {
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
     * Returns false when no presenter exists yet, such as while createConnect is still waiting for
     * Bluetooth.
     */
    private boolean isConnected() {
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


    /**
     * 解绑设备
     */
    private void showUnbindDialog() {
        // Unbinding needs the stored user id "id". If that id is blank, confirming does nothing.
        CustomDialog unbandDialog = new CustomDialog(mContext);
        unbandDialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_unband_tip), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
            @Override
            public void onConfirmClick() {
                String uuid = pu.getString("id", "");
                if (StringUtils.isNotBlank(uuid)) {
                    showProgressDialog(getString(R.string.my_trans_machine_unbanding));
                    ApiRequestUtils.myDeviceUnband(uuid, mSN, new CallBack<NetResponse<UserLicenseInfo>>() {
                        @Override
                        public void onSuccess(NetResponse<UserLicenseInfo> response) {
                            // On success it rechecks login, stores the license flags, tears down
                            // the device connection and reloads the bound device list. onCompleted
                            // hides the progress dialog again on every outcome.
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
                            disMissDialog();
                        }
                    });
                }
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    /**
     * 设备绑定列表
     */
    private void deviceBandInfoRequest() {
        // Fetches the user's bound devices with bind type 1 and caches the whole response as JSON
        // under "content". A non-empty list opens the device list. An empty list has MainActivity
        // put its add-device fragment into slot 1.
        String uuid = App.getApp().pu.getString("id", "");
        if (StringUtils.isNotBlank(uuid)) {
            showProgressDialog(getString(R.string.my_trans_machine_band_list));
            ApiRequestUtils.myDeviceBandInfoByBindType(uuid, 1, new CallBack<NetResponse<List<UserDeviceBindInfo>>>() {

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
                        ((MainActivity) getActivity()).updateFragment(1, R.id.fragment_xiaoyi_add_container, null);
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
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

    /**
     * 升级提示
     */
    @Subscribe
    public void onCheckUpdate(ControlPushReceiver.CheckUpdateEvent event) {
        // Hides any progress dialog first. A prompt then appears only when the event's IMEI equals
        // mSN and the result code is "1000".
        disMissDialog();
        //判断sn是否为当前设备，发送过来的结果是否有新版本
        if (event.getImei().equals(mSN) && event.getResult().equals("1000")) {
            showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_tip), null);
        }
    }

    /**
     * 升级提示框
     */
    private void showUpdateConfirmDialog(String content, final Integer currentVersion) {
        // A prompt that is already showing blocks new ones, so repeated push events do not stack
        // dialogs. Confirm sends the server update request, whose result is not read, and also
        // sends the presenter's update command when a presenter exists.
        if (mUpdateDialog == null)
            mUpdateDialog = new CustomDialog(mContext);
        if (!mUpdateDialog.isShowing()) {
            mUpdateDialog.showDoubleButtonDialog(content, getString(R.string.dialog_confirm),
                    getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                        @Override
                        public void onConfirmClick() {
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
                                if (currentVersion < 5) {//强制升级
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void setLockState(boolean lockState) {
    }

    /**
     * Device network type from setWifiState: 1 for Wi-Fi, 0 for a named hotspot, 7 for the
     * Bluetooth network label, and -1 for offline in the click checks. It holds 0 until the first
     * report, and the download checks accept 0.
     */
    int netType;

    /**
     * 小译是否连接
     *
     * @param netType        网络类型
     * @param ssid           ssid
     * @param password       密码
     * @param cipherType     密码类型
     * @param isReplyCmd
     * @param netTypeHotName
     */
    @Override
    public void setWifiState(int netType, String ssid, String password,
                             int cipherType, boolean isReplyCmd, String netTypeHotName) {
        // Stored before any view work so click handlers see the new type. Only Wi-Fi keeps the
        // SSID and password; the other types blank them.
        this.netType = netType;
        // Type 1 shows the SSID and the Wi-Fi type label. Type 0 shows the hotspot name in the
        // type label and clears the SSID text. Type 7 shows the Bluetooth network text.
        if (1 == netType) {
            mSSID = ssid;
            mPassword = password;
            mWifiNameTextView.setText(mSSID);
            mXiaoyiSetNetTypeStr.setVisibility(View.VISIBLE);
            mXiaoyiSetNetTypeStr.setText(getString(R.string.my_trans_machine_net_wifi));
        } else if (7 == netType) {
            mSSID = "";
            mPassword = "";
            mWifiNameTextView.setText(getString(R.string.text_blue_net));
        } else if (0 == netType) {
            mSSID = "";
            mPassword = "";
            mXiaoyiSetNetTypeStr.setVisibility(View.VISIBLE);
            mXiaoyiSetNetTypeStr.setText(netTypeHotName);
            mWifiNameTextView.setText("");
        } else {
            mSSID = "";
            mPassword = "";
            mWifiNameTextView.setText("");
        }
    }

    /**
     * 设置固件更新提示
     *
     * @param checkUpdate   判断是否检查更新
     * @param needUpdate    是否需要更新
     * @param currentVersion
     * @param updateVersion
     * @param updateTitle
     * @param updateInfo
     */
    @Override
    public void setUpdateState(boolean checkUpdate, boolean needUpdate,
                               int currentVersion, int updateVersion, String updateTitle,
                               String updateInfo) {
        // Prompts appear only when checkUpdate is true. In that case needUpdate chooses between an
        // update prompt and a no-new-version toast. When checkUpdate is false, only the version
        // and row visibility change.
        if (needUpdate) {
            if (checkUpdate) {//需要更新
                // This branch compares the offered updateVersion, while getDeviceVersion compares
                // the current version. An offer of 4 shows the confirm dialog. An offer of 40
                // opens the update details screen with both versions, the text and the Bluetooth
                // address.
                if (updateVersion < 5) {//强制升级,直接显示升级框
                    showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_tip), updateVersion);
                } else {//跳转到升级界面
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentVersion", currentVersion);
                    bundle.putInt("updateVersion", updateVersion);
                    bundle.putString("updateTitle", updateTitle);
                    bundle.putString("updateInfo", updateInfo);
                    bundle.putString("bmac", mMachineBmac);
                    startActivity(MyTransMachineUpdateInfoActivity.class, bundle);
                }
            }
        } else {
            if (checkUpdate) {
                showToast(getString(R.string.my_trans_machine_is_nonewver));
            }
        }

        // A reported 0 counts as unknown, so the server-side value from getDeviceVersion is kept.
        if (currentVersion != 0) {
            mCurrentVersion = currentVersion;
        }

        // Example: at version 30 while connected, speed and voice are shown, sound effects are
        // shown (30 > 23), SOS is shown, and languages are not touched. At version 21, speed,
        // voice and sound effects are hidden.
        if (mCurrentVersion >= 22) {//22版本以后才支持语音和语速的修改
            view.findViewById(R.id.rl_my_machine_play_speed).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_my_machine_voice_sex).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.rl_my_machine_play_speed).setVisibility(View.GONE);
            view.findViewById(R.id.rl_my_machine_voice_sex).setVisibility(View.GONE);
        }

        if (isConnected() && mCurrentVersion > 23) {//24以上版本
            rl_sound_effect.setVisibility(View.VISIBLE);
        } else {
            rl_sound_effect.setVisibility(View.GONE);
        }
        // SOS and languages are only made visible here and are never hidden in this class, so they
        // stay visible after a disconnect or a lower version report.
        if (isConnected() && mCurrentVersion >= 30) {//30以上版本
            rl_sos.setVisibility(View.VISIBLE);
        }
        if (isConnected() && mCurrentVersion >= 38) {//38以上版本
            rl_languages.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setUpdatingState(int currentProgress, boolean updateComplete,
                                 int updateVersion, int updateFailErrorCode) {

    }

    /**
     * 蓝牙断开连接
     */
    @Override
    public void setDeviceDisconnected() {
        // Shows pair-failed in the dialog, if it is showing, and switches the rows to the
        // disconnected look.
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_PAIRFAILED);
        setConnectedStateView(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posts an empty ResponseResult on the bus each time the fragment stops.
        BusProvider.getInstance().post(new ResponseResult());
    }

    /**
     * 蓝牙匹配失败
     */
    @Override
    public void setDeviceConnectionFailed() {
        // Hides any progress dialog, then shows pair-failed and the disconnected look, the same as
        // a disconnect.
        disMissDialog();
        if (isAdded() && "control_type_bluetooth".equals(controlType)) {
        }
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_PAIRFAILED);
        setConnectedStateView(false);
    }

    /**
     * 蓝牙连接成功
     *
     * @param name
     * @param address
     */
    @Override
    public void setDeviceConnected(String name, String address) {
        // Asks for device state only after a 1 s delay, and only for the Bluetooth type. The
        // presenter null check covers teardown during that delay.
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SUCCESS);
        setConnectedStateView(true);
        if ("control_type_bluetooth".equals(controlType)) {//通过蓝牙连接
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mConnectPairPresenter != null) {
                        mConnectPairPresenter.sendMachineState();
                    }
                }
            }, 1000);
        }

    }

    public void setConnectedStateView(boolean isConnected) {
        // Connected shows the state label, Wi-Fi name, voice and speed. Disconnected hides those
        // rows.
        if (isConnected) {
            mXiaoyiSetConnectState.setText(R.string.xiaoyi_connectstate_connected);
            // This repeats the CONNECT_STATE_SUCCESS update that setDeviceConnected has already
            // sent. Each update posts its own 500 ms dismiss of the same dialog.
            setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SUCCESS);
            mWifiNameTextView.setVisibility(View.VISIBLE);
            mTvMyMachineVoice.setVisibility(View.VISIBLE);
            tvMyMachineSpeed.setVisibility(View.VISIBLE);
        } else {
            mXiaoyiSetConnectState.setText(R.string.xiaoyi_connectstate_disconnected);
            mWifiNameTextView.setVisibility(View.GONE);
            mTvMyMachineVoice.setVisibility(View.GONE);
            tvMyMachineSpeed.setVisibility(View.GONE);
            // A visible download control is reset to start on disconnect. The device may still be
            // downloading, and the image is corrected on the next state report.
            if (iv_download_control.getVisibility() == View.VISIBLE) {
                //断开链接，下载控制按钮设置为开始，初始按钮设置为开始，但是下载的仍然是暂停状态，然后从新连接
                iv_download_control.setImageResource(R.drawable.bt_download_start);
                iv_download_control.setTag(R.drawable.bt_download_start);
            }


        }
    }

    /**
     * 提示信息
     *
     * @param hit
     */
    private void showDeviceConnectHit(String hit) {
        // Lazily creates one reusable info dialog and shows the given text with a single confirm
        // button and no listener.
        if (mCustomDialog == null)
            mCustomDialog = new CustomDialog(mContext);
        mCustomDialog.showSingleButtonDialog(hit, getString(R.string.dialog_confirm), null);
    }

    /**
     * 设备的语言状态
     */
    @Override
    public void setLanguageState(String languageState) {
        // Stores the code before updating the views. en, ja_jp, ko_kr, fr_fr and es_es swap the
        // flag image. ug and za show a text label instead. Any other code leaves both views
        // unchanged.
        mLanguageState = languageState;
        if ("en".equals(languageState)) {//英文
            xiaoyi_set_language_iv.setImageResource(R.drawable.cn_en);
        } else if ("ug".equals(languageState)) {//维语
            xiaoyi_set_language_str.setText(R.string.my_trans_machine_language_zhug);
            xiaoyi_set_language_str.setVisibility(View.VISIBLE);
        } else if ("za".equals(languageState)) {//藏语
            xiaoyi_set_language_str.setText(R.string.my_trans_machine_language_zhti);
            xiaoyi_set_language_str.setVisibility(View.VISIBLE);
        } else if ("ja_jp".equals(languageState)) {//日语
            xiaoyi_set_language_iv.setImageResource(R.drawable.cn_ja);
        } else if ("ko_kr".equals(languageState)) {//朝鲜语
            xiaoyi_set_language_iv.setImageResource(R.drawable.cn_ko);
        } else if ("fr_fr".equals(languageState)) {//法语
            xiaoyi_set_language_iv.setImageResource(R.drawable.cn_fr);
        } else if ("es_es".equals(languageState)) {//西班牙..
            xiaoyi_set_language_iv.setImageResource(R.drawable.cn_es);
        }
    }

    /**
     * 男女音
     *
     * @param voiceState
     */
    @Override
    public void setVoiceState(String voiceState) {
        Log.d(TAG, "setVoiceState: " + voiceState);
        // Only "voice_female" selects female. Any other value, including null, is shown and stored
        // as "voice_male".
        if ("voice_female".equals(voiceState)) {
            mTvMyMachineVoice.setText(R.string.my_trans_machine_voice_female);
            this.voiceState = "voice_female";
        } else {
            mTvMyMachineVoice.setText(R.string.my_trans_machine_voice_male);
            this.voiceState = "voice_male";
        }
        mTvMyMachineVoice.setVisibility(View.VISIBLE);
    }

    /**
     * 多语言
     */
    @Override
    public void setLanguages(String languages) {
        this.languages = languages;
        if (!StringUtils.isEmpty(languages)) {
            // Example: "en,ja_jp" sets mLanguageState to "en". An empty or null string keeps the
            // previous language.
            this.mLanguageState = languages.split(",")[0];
        }
    }

    /**
     * 语速调整
     */
    @Override
    public void setSpeedState(int speedState) {
        LogUtils.i("speed:" + speedState);
        // Maps the device speed to a 1–5 label: 0 → 1, 25 → 2, 50 → 3, 75 → 4. Any other value,
        // 100 or something like 30, shows 5. The raw value is stored for the speed screen.
        if (speedState == 0) {
            tvMyMachineSpeed.setText("1");
        } else if (speedState == 25) {
            tvMyMachineSpeed.setText("2");
        } else if (speedState == 50) {
            tvMyMachineSpeed.setText("3");
        } else if (speedState == 75) {
            tvMyMachineSpeed.setText("4");
        } else {//100
            tvMyMachineSpeed.setText("5");
        }
        this.speedState = speedState;
    }

    /**
     * 是否在线
     */
    @Override
    public void setOnlineOrOfflineState(String onlineOrOfflineState) {
        LogUtils.i("onlineOrOfflineState:" + onlineOrOfflineState);
        // Only "onLine" and "offLine" change the label. Any other string leaves it as it was but
        // is still stored.
        if ("onLine".equals(onlineOrOfflineState)) {//在线
            mXiaoyiSetOnlineOrOffline.setText(getString(R.string.my_trans_machine_online));
            mXiaoyiSetOnlineOrOffline.setVisibility(View.VISIBLE);
        } else if ("offLine".equals(onlineOrOfflineState)){//不在线
            mXiaoyiSetOnlineOrOffline.setText(getString(R.string.my_trans_machine_offline));
            mXiaoyiSetOnlineOrOffline.setVisibility(View.VISIBLE);
        }
        onLineOrOffLineState = onlineOrOfflineState;
    }

    /**
     * 小译电池
     *
     * @param battery
     */
    @Override
    public void setBatteryState(int battery) {
        // Zero or a negative level hides the battery view instead of drawing an empty battery.
        if (battery > 0) {
            mXiaoyiSetBattery.setVisibility(View.VISIBLE);
            mXiaoyiSetBattery.setPower(battery);
        } else {
            mXiaoyiSetBattery.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBTConnectingScanFinishState(String deviceName) {
        // A finished scan moves the dialog on to its pairing view.
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_PAIRING);
    }

    @Override
    public void setBTConnectingScanFailState() {
        if ("control_type_bluetooth".equals(controlType)) {
            setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SCAN_FAILED);
        }
    }

    @Override
    public void setBTConnectingPairFailState(boolean pairSuccess) {
        LogUtils.d("setBTConnectingPairFailState() called with: pairSuccess = [" + pairSuccess + "]");
        // The dialog always gets the pair result. The connected rows and the state request change
        // here only for the "control_type_net" type; the Bluetooth type updates them from
        // setDeviceConnected and setDeviceDisconnected.
        if (pairSuccess) {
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

    /**
     * 设备状态信息
     *
     * @param machineStateBean
     */
    @Override
    public void checkOutlinePackage(final MachineStateBean machineStateBean) {
        // Sends the device's identifiers and resource counts to the server. Numeric fields are
        // turned into strings with "" + value.
        ApiRequestUtils.checkOutlinePackage(machineStateBean.sn, machineStateBean.imei,
                machineStateBean.meid, machineStateBean.wifiMac, machineStateBean.bluetoothMac,
                "" + machineStateBean.enginNum, "" + machineStateBean.resourceNum, "" + machineStateBean.resourceType,
                machineStateBean.appId, machineStateBean.appVersion, new CallBack<NetResponse<ResourceVersion>>() {
                    @Override
                    public void onSuccess(NetResponse<ResourceVersion> response) {
                        ResourceVersion mResourceVersion = response.getData();
                        ll_outline_package.setVisibility(View.VISIBLE);
                        // When the stored download state is 1, the device is told -2 and the
                        // button returns to its clickable download look.
                        if (getDownloadState() == 1) {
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
                        DeviceDetailFragment.this.list = list;
                        int totalSize = 0;
                        for (ResourceBean resourceBean : list) {
                            // Drops the final character of each size string and parses the rest as
                            // an integer. Two resources with numeric parts 120 and 35 give 155,
                            // which is then formatted into the package title.
                            totalSize += Integer.valueOf(resourceBean.getResourceSize().substring(0, resourceBean.getResourceSize().length() - 1));
                        }
                        String packageTitle = getString(R.string.chinese_english_outline_package);
                        String format = String.format(packageTitle, totalSize);
                        tv_outline_package.setText(format);
                        Log.e("aaa", "onSuccess");
                    }

                    @Override
                    public void onResponseDateFailure(NetResponse<ResourceVersion> baseResponse) {
                        super.onResponseDateFailure(baseResponse);
                        // Code "2000" means no update data. The button turns into a disabled
                        // downloaded label, and the title is cut just before its first "(".
                        if ("2000".equals(baseResponse.getCode())) {//暂无更新数据
                            ll_outline_package.setVisibility(View.VISIBLE);
                            btnDownload.setText(getString(R.string.lixian_downloaded));
                            btnDownload.setTextColor(getResources().getColor(R.color.font_white));
                            btnDownload.setBackgroundResource(R.drawable.bg_downloading);
                            btnDownload.setEnabled(false);
                            String packageTitle = getString(R.string.chinese_english_outline_package);
                            tv_outline_package.setText(packageTitle.substring(0, packageTitle.indexOf("(")));
                            btnDownload.setVisibility(View.VISIBLE);
                            ll_downloading.setVisibility(View.GONE);
                            iv_download_control.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onRequestFailure(String message) {
                        super.onRequestFailure(message);
                        Log.e("aaa", "onRequestFailure");
                    }
                });
    }

    /**
     * 离线下载情况
     */
    @Override
    public void checkOutlinePackageDownloadSuccess(Integer downloadState) {
        LogUtils.i("downloadState：" + downloadState);
        // downloadState is an Integer that gets unboxed in each comparison. Handled values are 1
        // done, 0 downloading, -2 idle, 2 paused, 3 unzipping and 4 failed. Any other value
        // changes nothing.
        if (downloadState == 1) {//下载完成
            btnDownload.setText(getString(R.string.lixian_downloaded));
            btnDownload.setTextColor(getResources().getColor(R.color.font_white));
            btnDownload.setBackgroundResource(R.drawable.bg_downloading);
            btnDownload.setEnabled(false);
            btnDownload.setVisibility(View.VISIBLE);
            ll_downloading.setVisibility(View.GONE);
            iv_download_control.setVisibility(View.GONE);
            String packageTitle = getString(R.string.chinese_english_outline_package);
            LogUtils.i(packageTitle.substring(0, packageTitle.indexOf("(")));
            tv_outline_package.setText(packageTitle.substring(0, packageTitle.indexOf("(")));
            // Finishing resets the saved progress to 0, so a later download starts its bar from
            // zero.
            PreferenceUtil.setDownLoadProgress(0);
        } else if (downloadState == 0) {//下载中
            btnDownload.setVisibility(View.GONE);
            ll_downloading.setVisibility(View.VISIBLE);
            iv_download_control.setVisibility(View.VISIBLE);
            iv_download_control.setImageResource(R.drawable.bt_download_pause);
            iv_download_control.setTag(R.drawable.bt_download_pause);
            // Redraws the bar with the last stored progress, because this state report carries no
            // percentage.
            setOutlinePackageDownloadProgress(getDownloadProgress());
            LogUtils.i("Tag0:" + iv_download_control.getTag());
        } else if (downloadState == -2) {//除了正在下载的都是-2，然后判断是否有未下载的数据，有则显示
            btnDownload.setText(getString(R.string.lixian_download));
            btnDownload.setTextColor(getResources().getColor(R.color.font_blue));
            btnDownload.setBackgroundResource(R.drawable.outline_package_download_bg);
            btnDownload.setEnabled(true);
            btnDownload.setVisibility(View.VISIBLE);
            ll_downloading.setVisibility(View.GONE);
            iv_download_control.setVisibility(View.GONE);
        } else if (downloadState == 2) {//暂停
            btnDownload.setVisibility(View.GONE);
            ll_downloading.setVisibility(View.VISIBLE);
            iv_download_control.setVisibility(View.VISIBLE);
            iv_download_control.setImageResource(R.drawable.bt_download_start);
            iv_download_control.setTag(R.drawable.bt_download_start);
            setOutlinePackageDownloadProgress(getDownloadProgress());
            LogUtils.i("Tag2:" + iv_download_control.getTag());
        } else if (downloadState == 3) {//解压
            btnDownload.setText(getString(R.string.lixian_unzipping));
            btnDownload.setTextColor(getResources().getColor(R.color.font_white));
            btnDownload.setBackgroundResource(R.drawable.bg_unzipping);
            btnDownload.setEnabled(false);
            btnDownload.setVisibility(View.VISIBLE);
            ll_downloading.setVisibility(View.GONE);
            iv_download_control.setVisibility(View.GONE);
        } else if (downloadState == 4) {//下载失败
            // A failure shows a toast only while connected. The views keep their last state.
            if (isConnected()) {
                showToast(getString(R.string.lixian_download_error));
            }
        }
    }

    /**
     * 设备下载进度
     *
     * @param progress
     */
    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {
        Log.e("aaa", "progress:" + progress);
        // Every progress update forces the downloading row and control visible, whatever state was
        // shown before. It also saves the value in preferences and in downloadProgress for later
        // redraws.
        btnDownload.setVisibility(View.GONE);
        ll_downloading.setVisibility(View.VISIBLE);
        iv_download_control.setVisibility(View.VISIBLE);
        customerProgressBar.setCurProgress(progress);
        PreferenceUtil.setDownLoadProgress(progress);
        setDownloadProgress(progress);
        tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + progress + "%");
    }

}
