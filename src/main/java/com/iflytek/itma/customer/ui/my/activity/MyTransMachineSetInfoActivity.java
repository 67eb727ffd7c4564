/*
 * Shows and changes the settings of one translation machine, whose MachineInfoBean arrives in the
 * launching intent under "bean". The link type comes from the stored "control_type" preference,
 * either "control_type_bluetooth" or "control_type_net". createConnect builds a
 * ConnectPairPresenterImpl over the matching pair implementation for that type, and the device's
 * answers come back through the IBTConnectPairView callbacks (lock, Wi-Fi, language, voice, update
 * and offline package). Most row clicks in OnViewClick need a non-null, connected presenter before
 * they send a command or open a sub-screen. The offline package download state and progress are
 * kept in the app preferences, so the progress row can be restored when the screen is opened
 * again.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.connect.netconnect.NetConnectPairImpl;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.receiver.ControlPushReceiver;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.bean.ResourceBean;
import com.iflytek.itma.customer.ui.my.bean.ResourceVersion;
import com.iflytek.itma.customer.ui.my.bean.TransDeviceInfo;
import com.iflytek.itma.customer.ui.my.custom.BluetoothConnectDialog;
import com.iflytek.itma.customer.ui.my.custom.view.ConnectSettingMenu;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectPairPresenterImpl;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;
import com.iflytek.itma.customer.utils.BluetoothShareNetUtils;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.CustomDialog;
import com.iflytek.itma.customer.widget.CustomProgressBar;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * Implements IBTConnectPairView, so the presenter built in createConnect can push device state
 * back into these methods. pu, handler and ll_title_right_img are inherited members, not fields
 * declared here.
 */
public class MyTransMachineSetInfoActivity extends BaseActivity implements IBTConnectPairView {

    CallBack<NetResponse<TransDeviceInfo>> callback = new CallBack<NetResponse<TransDeviceInfo>>() {
        @Override
        public void onSuccess(NetResponse<TransDeviceInfo> result) {
        }
    };

    private Button btnDownload;
    /**
     * Wi-Fi credentials from the last setWifiState call made while connected. They are reset to
     * empty for any network type other than 1, and they are passed on to the Wi-Fi settings
     * screen.
     */
    private String mSSID = "";
    private String mPassword = "";
    /**
     * Network mode from the last setWifiState call made while connected, and 0 before any such
     * call. The download button accepts only 0 or 1 and shows a network toast for -1.
     */
    private int netType;
    /**
     * Cleared when the user does not grant the Bluetooth enable request in onActivityResult and
     * set again only when the request is granted. While it is false, onResume skips the Bluetooth
     * reconnect, so the system enable dialog is not started again on every resume.
     */
    private boolean open_bluetooth_premission = true;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_set_info;
    }

    private TextView mWifiNameTextView;
    private ImageView mUpdaterImageView;
    private ImageView mIvMyMachineLockstate;
    private TextView mTvMyMachineLanguage;//语种
    private TextView mTvMyMachineVoice;//声音

    /**
     * Current values from setVoiceState and setLanguageState. They are handed to the settings
     * screen as mscCurMscConfigParam, so that screen can show what the device reported.
     */
    private String voiceState;
    private String targetLanguage;
    /**
     * Both come from the intent bean. The serial identifies the device to the server and to the
     * network link, and the Bluetooth address is the pairing target.
     */
    private String mSN;
    private String mMachineBmac;
    private MachineInfoBean mMachineInfoBean;
    private BluetoothConnectDialog mBluetoothConnectDialog;
    /**
     * Created lazily and reused. mUpdateDialog is checked with isShowing so that a second update
     * prompt is not stacked on an open one.
     */
    private CustomDialog mCustomDialog, mUpdateDialog;
    private Button mBtSyncState;
    private String mscCloud;
    private View mUpdateView;
    private Dialog dialog;
    /**
     * Mirrors the "control_type" preference. createConnect reloads it from the preference first,
     * so setting only this field does not change which link is built.
     */
    private String controlType;

    /**
     * Replaced by a new instance each time createConnect reaches a link branch, and set to null by
     * the menu's cancel action.
     */
    private IConnectPairPresenter mConnectPairPresenter;
    private TextView tv_open_bluetooth_share_net; //开启蓝牙联网共享
    private TextView tv_outline_package;
    private RelativeLayout rl_outline_package;
    private CustomProgressBar customerProgressBar;
    private TextView tvDownloadingProgress;
    /**
     * Resource list from the last successful package check with code "1000". It is sent with the
     * download command, and setOutlinePackageDownloadProgress uses its size to decide whether two
     * packages share one progress bar.
     */
    List<ResourceBean> list;
    private RelativeLayout RlDownloading;
    /**
     * Static, so it outlives this activity and is shared by every instance of it. This code sets
     * it to false at the end of the first package and back to true at the end of the second.
     */
    private static boolean isFirstPackage = true;

    private ConnectSettingMenu setPopWindow;
    private String sosState;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView has to run first, because the version callback and the presenter callbacks
        // write into the views it looks up. The intent must carry extras holding a MachineInfoBean
        // under "bean".
        initView();
        Intent intent = getIntent();
        mMachineInfoBean = (MachineInfoBean) intent.getExtras().getSerializable("bean");
        mSN = mMachineInfoBean.getSn();
        mMachineBmac = mMachineInfoBean.getbMac();
        LogUtils.d(mSN);
        LogUtils.d(mMachineBmac);
        initBluetoothView();

        //更新版本图标查询
        ApiRequestUtils.myDeviceVersion(mSN, new CallBack<NetResponse<TransDeviceInfo>>() {
            @Override
            public void onSuccess(NetResponse<TransDeviceInfo> response) {
                TransDeviceInfo content = response.getContent();
                if (content != null
                        && StringUtils.isNotBlank(content.getAppVersion())
                        && StringUtils.isNotBlank(content.getDasVersion())) {
                    if (!content.getAppVersion().equals(content.getDasVersion())) {
                        mUpdaterImageView.setVisibility(View.VISIBLE);

                        try {
                            Integer currentVersion = Integer.parseInt(content.getAppVersion());
                            if (currentVersion != null) {
                                if (currentVersion < 5) {
                                    showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_force), currentVersion);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Stores this serial as the last used device in the preferences.
        pu.putString("lastUsedDevice", mSN);

        // Lets the Otto bus deliver CheckUpdateEvent to onCheckUpdate. onDestroy unregisters it.
        BusProvider.getInstance().register(this);

        // Passing false means a Bluetooth link whose adapter is off returns without asking the
        // user, so opening this screen never starts the system enable dialog on its own.
        createConnect(false);    //尝试连接已配对设备
    }

    public void showSettingMenu(View v) {
        // The popup is created once and toggled: tapping the anchor while it is showing dismisses
        // it.
        if (setPopWindow == null) {
            setPopWindow = new ConnectSettingMenu(this);
        }

        if (setPopWindow.isShowing()) {
            setPopWindow.dismiss();
        } else {
            setPopWindow.showAsDropDown(v);
            // The menu receives the current type before its listener is set. The listener is set
            // again on every show.
            setPopWindow.setConnectType(controlType);// 是否是蓝牙遥控
            setPopWindow.setOnButtonClick(new ConnectSettingMenu.onCLickButton() {

                @Override
                public void onClickBlueConnect() {
                    // 蓝牙连接
                    controlType = "control_type_bluetooth";
                    // Stored before createConnect, which reads the type back from the preference.
                    // true lets createConnect ask the system to enable Bluetooth if it is off.
                    pu.putString("control_type", "control_type_bluetooth");
                    createConnect(true);
                    setPopWindow.dismiss();
                }

                @Override
                public void onClickNetConnect() {
                    // 网络连接
                    controlType = "control_type_net";
                    pu.putString("control_type", "control_type_net");
                    // false because the network branch of createConnect does not use the flag.
                    createConnect(false);
                    setPopWindow.dismiss();
                }

                @Override
                public void onClickCancelConnect() {

                    // Cancelling releases the presenter and clears the stored type, so both
                    // onResume and createConnect stop reconnecting until a type is chosen again.
                    // The null check covers a cancel while no link exists.
                    if (mConnectPairPresenter != null) {
                        mConnectPairPresenter.unInit();
                        mConnectPairPresenter = null;
                    }
                    setPopWindow.dismiss();
                    controlType = "";
                    pu.putString("control_type", "");
                    setConnectedStateView(false);
                }
            });
        }
    }

    private void initBluetoothView() {
        // The title icon starts as disconnected and is switched by setConnectedStateView and
        // setLockState. Tapping it opens the connection menu below the icon's container.
        showTitleRightImage(R.drawable.ic_my_trans_machine_bluetooth_disconnect);
        setTitleRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingMenu(ll_title_right_img);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must match the request code used in createConnect. Only RESULT_OK, a granted enable,
        // reconnects.
        if (requestCode == BluetoothManagers.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                // false because Bluetooth is now known to be on, so the enable request cannot be
                // needed again.
                createConnect(false);
                LogUtils.d("onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
                open_bluetooth_premission = true;
            } else {
                LogUtils.e("Bluetooth acquire premission fail");
                open_bluetooth_premission = false;
            }
        }
    }

    /**
     * 重新获取蓝牙权限后重连蓝牙
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects from the stored type each time the screen returns to the foreground. The
        // Bluetooth path passes true, so it may ask to enable the adapter, but only while the user
        // has not refused before. An empty type does nothing.
        if ("control_type_bluetooth".equals(pu.getString("control_type", ""))) {
            if (open_bluetooth_premission) {
                createConnect(true);
            }
        } else if ("control_type_net".equals(pu.getString("control_type", ""))) {
            createConnect(false);
        }
    }

    /**
     * Synchronized on the activity. With no stored type it only logs and returns. The Bluetooth
     * branch returns early if the adapter is off. Otherwise it reuses a link that is already up,
     * or, for a usable address, shows a progress dialog for a bonded device or the pairing dialog
     * for an unbonded one, then starts the connect. The network branch connects by serial. The
     * connected state set at the end is only the state right after these calls; later changes
     * arrive through setDeviceConnected, setDeviceConnectionFailed and setDeviceDisconnected.
     */
    private synchronized void createConnect(boolean isShowBtPairList) {
        controlType = pu.getString("control_type", "");
        if (TextUtils.isEmpty(controlType)) {
            LogUtils.e("createConnect: [ controlType ] can not be null");
        } else {
            if ("control_type_bluetooth".equals(controlType)) {
                //蓝牙配对
                LogUtils.d("createConnect() called" + mMachineBmac);
                // Bluetooth is off. If the caller allows the pairing flow, the system enable
                // dialog is started and the result returns in onActivityResult under request code
                // REQUEST_ENABLE_BT. Otherwise the attempt is dropped silently.
                if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled() && isShowBtPairList) {
                    Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(btIntent, BluetoothManagers.REQUEST_ENABLE_BT);
                    return;
                } else if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {
                    LogUtils.e("bluetooth Permissions failed");
                    return;
                }
                // The WeakReference is dereferenced at once, so the presenter receives this
                // activity as its view. A new presenter replaces the field on every call that gets
                // this far.
                mConnectPairPresenter = new ConnectPairPresenterImpl(MyTransMachineSetInfoActivity.this, new WeakReference<IBTConnectPairView>(MyTransMachineSetInfoActivity.this).get(), BluetoothConnectPairImp.getInstance());
                mConnectPairPresenter.init();// 蓝牙初始化

                // If init already reports a live link, the state query is sent and the UI is
                // marked connected, with no new connect attempt and no dialog.
                if (mConnectPairPresenter.isConnected()) {
                    mConnectPairPresenter.sendMachineState();// 查询机器状态
                    setConnectedStateView(true);
                    return;
                }
                // An empty address or the literal string "null" skips connecting. The presenter
                // stays built but unconnected, and the final line marks the UI disconnected.
                if (!TextUtils.isEmpty(mMachineBmac) && !("null".equals(mMachineBmac))) {
                    if (BluetoothConnectPairImp.getInstance().isBondedDevices(mMachineBmac)) {
                        showProgressDialog(getString(R.string.connect_bt_connecting));
                    } else {
                        // Created once and reused. The pairing state is set only when the dialog
                        // is not already on screen.
                        if (mBluetoothConnectDialog == null)
                            mBluetoothConnectDialog = new BluetoothConnectDialog(MyTransMachineSetInfoActivity.this);
                        if (!mBluetoothConnectDialog.isShowing()) {
                            mBluetoothConnectDialog.setStatePairing("");
                            mBluetoothConnectDialog.show();
                        }
                    }
                    mConnectPairPresenter.connectBTServer(mMachineBmac);// 蓝牙连接
                }
            } else if ("control_type_net".equals(controlType)) {
                // The network link is keyed by serial number, not by Bluetooth address, and the
                // connection is checked only after connectBTServer. If the link is not up yet, a
                // progress dialog waits for the device callbacks to dismiss it.
                mConnectPairPresenter = new ConnectPairPresenterImpl(MyTransMachineSetInfoActivity.this, MyTransMachineSetInfoActivity.this, NetConnectPairImpl.getInstance());
                mConnectPairPresenter.init();// 初始化网络连接
                mConnectPairPresenter.connectBTServer(mSN);

                if (mConnectPairPresenter.isConnected()) {
                    mConnectPairPresenter.sendMachineState();
                    showTitleRightImage(R.drawable.ic_my_trans_machine_bluetooth_connected);
                } else {
                    showProgressDialog(getString(R.string.connect_bt_connecting));
                }
            }

            // Shared by both branches when they did not return early.
            setConnectedStateView(mConnectPairPresenter.isConnected());
            LogUtils.d(mConnectPairPresenter.isConnected());
        }
    }


    /**
     * 设置弹出蓝牙连接框状态
     */
    public void setBluetoothConnectDialogState(int state) {
        // Updates the pairing dialog only while it exists and is showing. A state other than
        // PAIRING or SUCCESS leaves it unchanged, and in every case without a showing dialog the
        // call only logs.
        if (mBluetoothConnectDialog != null && mBluetoothConnectDialog.isShowing()) {
            switch (state) {
                case BluetoothConnectDialog.CONNECT_STATE_PAIRING://正在配对设备
                    mBluetoothConnectDialog.setStatePairing("");
                    break;
                case BluetoothConnectDialog.CONNECT_STATE_SUCCESS://连接成功
                    mBluetoothConnectDialog.setStateConnectSuccess();
                    break;
                default:
                    break;
            }
        } else {
            LogUtils.e("setBluetoothConnectDialogState: mBluetoothConnectDialog is null or is not showing" + state);
        }
    }

    private void showControlTypeDialog() {
        if (dialog == null) {
            // 创建Dialog并设置样式主题
            dialog = new Dialog(MyTransMachineSetInfoActivity.this, R.style.trans_calling_feedback_dialog) {
                @Override
                public void onBackPressed() {
                    if (dialog != null && dialog.isShowing()) {
                        finish();
                    } else {
                        super.onBackPressed();
                    }
                }
            };
            dialog.setCanceledOnTouchOutside(false);
        }

        if (mUpdateView == null) {
            mUpdateView = View.inflate(MyTransMachineSetInfoActivity.this, R.layout.custom_dialog_contryl_type, null);
            mUpdateView.findViewById(R.id.my_trans_mechine_bluetooth_pair).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlType = "control_type_bluetooth";
                    pu.putString("control_type", "control_type_bluetooth");
                    createConnect(true);
                    dialog.dismiss();
                }
            });

            mUpdateView.findViewById(R.id.my_trans_machine_net_pair).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlType = "control_type_net";
                    pu.putString("control_type", "control_type_net");
                    createConnect(false);
                    dialog.dismiss();
                }
            });
        }

        dialog.setContentView(mUpdateView);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus so that Otto stops delivering update events to this destroyed
        // instance.
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (mConnectPairPresenter != null) {
            // Clears the view that was handed to the presenter when it was constructed in
            // createConnect.
            mConnectPairPresenter.setIBTConnectPairView(null);
        }
    }


    private void initView() {
        setTitle(getString(R.string.my_trans_machine_set));
        // Each registered id is handled in OnViewClick. An id left out here would never reach its
        // case there.
        setViewClick(R.id.rl_my_machine_wifi_set);
        setViewClick(R.id.rl_my_machine_languae);
        setViewClick(R.id.rl_my_machine_uploadText);
        setViewClick(R.id.rl_my_machine_voice_sex);
        setViewClick(R.id.rl_my_machine_lock);
        setViewClick(R.id.rl_my_machine_updater);
        setViewClick(R.id.rl_my_machine_msc_cloud_config);
        setViewClick(R.id.bt_my_machine_sync_state);
        setViewClick(R.id.rl_my_machine_openbluetoothNetShare);
        setViewClick(R.id.rl_my_machine_closebluetoothNetShare);
        setViewClick(R.id.rl_my_machine_open_wifiap);
        setViewClick(R.id.btn_download);

        mWifiNameTextView = (TextView) findViewById(R.id.tv_my_machine_wifiInfo);
        mUpdaterImageView = (ImageView) findViewById(R.id.iv_my_machine_updateInfo);
        mIvMyMachineLockstate = (ImageView) findViewById(R.id.iv_my_machine_lockstate);
        mTvMyMachineLanguage = (TextView) findViewById(R.id.tv_my_machine_language);
        mTvMyMachineVoice = (TextView) findViewById(R.id.tv_my_machine_voice);
        mBtSyncState = (Button) findViewById(R.id.bt_my_machine_sync_state);
        tv_outline_package = (TextView) findViewById(R.id.tv_outline_package);
        tv_open_bluetooth_share_net = (TextView) findViewById(R.id.tv_open_bluetooth_share_net);
        rl_outline_package = (RelativeLayout) findViewById(R.id.rl_outline_package);
        btnDownload = (Button) findViewById(R.id.btn_download);

        // Sync stays disabled until setConnectedStateView(true) or setLockState enables it.
        mBtSyncState.setEnabled(false);
        customerProgressBar = (CustomProgressBar) findViewById(R.id.customprogressbar);
        RlDownloading = (RelativeLayout) findViewById(R.id.rl_downloading_progress);
        tvDownloadingProgress = (TextView) findViewById(R.id.tv_downloading_progress);

        // The label shows the phone's current Bluetooth network sharing state, as reported
        // asynchronously through the callback.
        BluetoothShareNetUtils.isBluetoothShareNetOpen(App.getApp(), new BluetoothShareNetUtils.OnStateCallBack() {
            @Override
            public void isShareNetisOpen(boolean isOpen) {
                if (isOpen) {
                    tv_open_bluetooth_share_net.setText(R.string.close_blue_net);
                } else {
                    tv_open_bluetooth_share_net.setText(R.string.open_bluetooth_net);
                }
            }
        });

    }

    /**
     * 接管类中所有的setOnClickListner方法
     *
     * @param v
     */
    @Override
    public void OnViewClick(View v) {
        // Nearly every case first requires a non-null, connected presenter and otherwise shows the
        // pairing toast and does nothing else. The download case instead shows a download failure
        // toast. The language, voice and cloud rows open MyTransMachineMscSetActivity, and the
        // mscSetType value chooses which setting it edits.
        switch (v.getId()) {
            case R.id.rl_my_machine_wifi_set:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                    return;
                } else {
                    // The Wi-Fi screen receives the credentials stored by setWifiState and the
                    // current control type, so it can reuse the same link.
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", mSN);
                    bundle.putString("ssid", mSSID);
                    bundle.putString("pwd", mPassword);
                    bundle.putString("bmac", mMachineInfoBean.getbMac());
                    bundle.putString("controlType", controlType);
                    startActivity(MyTransMachineWifiSetActivity.class, bundle);
                }
                break;
            case R.id.rl_my_machine_languae:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                    return;
                }
                Bundle language = new Bundle();
                language.putInt("mscSetType", MyTransMachineMscSetActivity.MSC_SET_TYPE_TARGET_LANGUAGE);
                language.putString("mMachineBmac", mMachineBmac);
                language.putString("mscCurMscConfigParam", targetLanguage);
                startActivity(MyTransMachineMscSetActivity.class, language);
                break;
            case R.id.rl_my_machine_uploadText:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                    return;
                } else {
                    startActivity(UploadTextTransMachineActivity.class);
                }
                break;
            case R.id.rl_my_machine_voice_sex:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                    return;
                }
                Bundle voice = new Bundle();
                voice.putInt("mscSetType", MyTransMachineMscSetActivity.MSC_SET_TYPE_VOICE_STATE);
                voice.putString("mMachineBmac", mMachineBmac);
                voice.putString("mscCurMscConfigParam", voiceState);
                startActivity(MyTransMachineMscSetActivity.class, voice);
                break;
            case R.id.rl_my_machine_msc_cloud_config:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                    return;
                }
                Bundle cloud = new Bundle();
                cloud.putInt("mscSetType", MyTransMachineMscSetActivity.MSC_SET_TYPE_CLOUD_MODEL);
                cloud.putString("mMachineBmac", mMachineBmac);
                cloud.putString("mscCurMscConfigParam", mscCloud);
                startActivity(MyTransMachineMscSetActivity.class, cloud);
                break;
            case R.id.rl_my_machine_lock:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                    return;
                } else {
                    if (mConnectPairPresenter != null) {
                        mConnectPairPresenter.sendLockCommand();//加锁指令
                    }
                }
                break;
            case R.id.rl_my_machine_updater:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                    return;
                } else {
                    if (mConnectPairPresenter != null) {
                        mConnectPairPresenter.sendCheckUpdate();//检查更新指令
                    }
                    // The progress dialog stays up until a CheckUpdateEvent reaches onCheckUpdate,
                    // which dismisses it whatever device or result the event carries.
                    showProgressDialog(getString(R.string.my_trans_machine_checking_update));
                }
                break;

            case R.id.rl_my_machine_open_wifiap:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                } else {
                    // Sent only over a connected link, using the command built for this serial.
                    mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createWifiApOpen(mSN, "YOUR_WIFI_AP_PASSWORD"));
                }
                break;
            case R.id.bt_my_machine_sync_state:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                    return;
                } else {
                    if (mConnectPairPresenter != null)
                        mConnectPairPresenter.sendMachineState();//请求状态指令
                }
                break;
            case R.id.rl_my_machine_openbluetoothNetShare:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                } else {
                    // Flips sharing on both ends from the phone's current state. If sharing is on,
                    // the phone turns it off and the device is told to stop. If it is off, both
                    // are turned on. The label is set to the action that the next tap will take.
                    BluetoothShareNetUtils.isBluetoothShareNetOpen(App.getApp(), new BluetoothShareNetUtils.OnStateCallBack() {
                        @Override
                        public void isShareNetisOpen(boolean isOpen) {
                            LogUtils.d("isShareNetisOpen() called with: isOpen = [" + isOpen + "]");
                            if (isOpen) {
                                tv_open_bluetooth_share_net.setText(R.string.my_trans_machine_open_share_net);
                                BluetoothShareNetUtils.bluetoothNetShare(App.getApp(), false);  //关闭蓝牙联网共享
                                mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createBTshareNetCmd(false));//关闭蓝牙联网共享指令
                            } else {
                                tv_open_bluetooth_share_net.setText(R.string.my_trans_machine_close_share_net);
                                BluetoothShareNetUtils.bluetoothNetShare(App.getApp(), true);   //开启蓝牙联网共享
                                mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createBTshareNetCmd(true));//开启蓝牙联网共享指令
                            }
                        }
                    });
                }
                break;
            case R.id.rl_my_machine_closebluetoothNetShare:
                if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                    showToast(getString(R.string.my_trans_machine_please_pair));
                }
                break;
            case R.id.btn_download:
                // Only network types 0 and 1 can start a download, and 0 is also the value before
                // any setWifiState call. -1 shows a network toast. Any other type, such as 7 for
                // Bluetooth, does nothing.
                if (1 == netType || 0 == netType) {
                    if (mConnectPairPresenter == null || !mConnectPairPresenter.isConnected()) {
                        showToast(getString(R.string.lixian_downfaild));
                        return;
                    } else {
                        final CustomDialog customDialog = new CustomDialog(this);
                        customDialog.showDoubleButtonDialog(
                                getString(R.string.lixian_notice),
                                getString(R.string.lixian_cancel),
                                getString(R.string.lixian_comform),
                                new CustomDialog.DialogListener() {
                                    @Override
                                    public void onCancleClick() {
                                        // Sends the resource list from the last package check and
                                        // switches to the progress row at once, before the device
                                        // reports any progress. If no check has succeeded, list is
                                        // still null.
                                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createOutlinePackage(list));
                                        btnDownload.setVisibility(View.GONE);
                                        RlDownloading.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onConfirmClick() {
                                        customDialog.dismissDialog();
                                    }
                                });
                    }
                } else if (-1 == netType) {
                    showToast(getString(R.string.lixian_wfie_state));
                }
                break;
            default:
                break;
        }
    }


    /**
     * 版本更新
     */
    @Subscribe
    public void onCheckUpdate(ControlPushReceiver.CheckUpdateEvent e) {
        // The dialog is dismissed for every event on the bus. Only an event whose IMEI equals this
        // screen's serial and whose result is "1000" offers the upgrade. Passing null as the
        // version means cancelling never closes the screen.
        disMissDialog();
        if (e.getImei().equals(mSN)) {
            if (e.getResult().equals("1000")) {
                showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_tip), null);
            }
        }
    }


    private void showUpdateConfirmDialog(String message, final Integer currentVersion) {
        // One dialog is reused, and a new request is ignored while it is showing, even if its
        // message differs.
        if (mUpdateDialog == null) {
            mUpdateDialog = new CustomDialog(MyTransMachineSetInfoActivity.this);
        }

        if (!mUpdateDialog.isShowing()) {
            mUpdateDialog.showDoubleButtonDialog(message, getString(R.string.dialog_confirm), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                @Override
                public void onConfirmClick() {
                    // The presenter may have been released by the menu's cancel action, in which
                    // case confirming sends nothing.
                    if (mConnectPairPresenter != null) {
                        mConnectPairPresenter.sendUpdateCommand();//开始升级指令
                    }
                }

                @Override
                public void onCancleClick() {
                    // Cancel closes this screen only when a version below 5 was passed, for
                    // example 3 from the server check or from setUpdateState. With null, or with 5
                    // and above, cancel does nothing more.
                    if (null != currentVersion) {
                        if (currentVersion < 5) {
                            finish();
                        }
                    }
                }
            });
        }
    }


    @Override
    public void setLockState(boolean isLocking) {
        // A lock report proves the device is answering, so it also enables sync and switches the
        // title icon to connected, apart from setConnectedStateView.
        if (isLocking) {
            mIvMyMachineLockstate.setImageResource(R.drawable.ic_my_machine_lock);
        } else {
            mIvMyMachineLockstate.setImageResource(R.drawable.ic_my_machine_unlock);
        }
        mIvMyMachineLockstate.setVisibility(View.VISIBLE);
        mBtSyncState.setEnabled(true);
        showTitleRightImage(R.drawable.ic_my_trans_machine_bluetooth_connected);

    }

    /**
     * 设备机器状态
     *
     * @param netType 网络模式
     */
    @Override
    public void setWifiState(int netType, String ssid, String password, int cipherType, boolean isReplyCmd, String netTypeStr) {
        // Ignored with a failure toast unless the presenter is connected. Type 1 keeps the SSID
        // and password for the Wi-Fi screen, type 7 shows the Bluetooth network label, and any
        // other type clears both and blanks the label.
        if (mConnectPairPresenter != null && mConnectPairPresenter.isConnected()) {
            this.netType=netType;
            if (1 == netType) {//wifi
                    mSSID = ssid;
                    mPassword = password;
                    mWifiNameTextView.setText(mSSID);
            } else if (7==netType) {//蓝牙
                mSSID = "";
                mPassword = "";
                mWifiNameTextView.setText(R.string.text_blue_net);
            } else {
                mSSID = "";
                mPassword = "";
                mWifiNameTextView.setText("");
            }

        } else {
            showToast(getString(R.string.connect_bt_connect_fail));
        }

    }


    /**
     * 设备更新状态
     *
     * @param isCheckingUpdate 此次更新指令是 检查更新/升级
     * @param isNeedUpdate     更新检查结果，是否需要更新
     * @param updateVersion    更新版本号
     * @param updateTitle      更新title
     * @param updateInfo       更新详情
     */
    @Override
    public void setUpdateState(boolean isCheckingUpdate, boolean isNeedUpdate, int currentVersion, int updateVersion, String updateTitle, String updateInfo) {
        // isCheckingUpdate tells a user-started check apart from a passive report, and only a
        // check opens UI. An update version below 5 goes through the confirm dialog, whose cancel
        // then closes the screen. A version of 5 or more opens the detail screen with both
        // versions, the title, the info and the address. With no update, the icon is hidden and a
        // check shows an up-to-date toast.
        if (isNeedUpdate) {
            mUpdaterImageView.setVisibility(View.VISIBLE);
            if (isCheckingUpdate) {
                if (updateVersion < 5) {
                    showUpdateConfirmDialog(getString(R.string.my_trans_machine_update_tip), updateVersion);
                } else {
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
            mUpdaterImageView.setVisibility(View.GONE);
            if (isCheckingUpdate) {
                showToast(getString(R.string.my_trans_machine_is_nonewver));
            }
        }
    }


    /**
     * 正在更新中状态
     */
    @Override
    public void setUpdatingState(int progress, boolean downloadComplete, int updateVersion, int errorCode) {
    }

    @Override
    public void setDeviceDisconnected() {
        // CONNECT_STATE_PAIRFAILED matches no case in setBluetoothConnectDialogState, so it only
        // logs or does nothing.
        setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_PAIRFAILED);
        // Unlike setDeviceConnectionFailed, this does not dismiss a progress dialog that may still
        // be showing.
        setConnectedStateView(false);
    }


    @Override
    public void setDeviceConnectionFailed() {

        // Closes the progress dialog that createConnect opened while connecting, then marks the UI
        // disconnected.
        disMissDialog();
        setConnectedStateView(false);
    }

    @Override
    public void setDeviceConnected(String deviceName, String deviceAddress) {
        // Runs 500 ms later on the inherited handler. The presenter may have been cleared by the
        // cancel action in that time, and then only the dialog is closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mConnectPairPresenter == null) {
                    disMissDialog();
                    return;
                }
                mConnectPairPresenter.sendMachineState();
                setConnectedStateView(true);
                disMissDialog();
            }
        }, 500);
    }

    @Override
    public void setSpeedState(int sosZsState) {
    }

    @Override
    public void setOnlineOrOfflineState(String s) {
    }

    @Override
    public void setLanguages(String languages) {
    }

    @Override
    public void setLanguageState(String languageType) {
        // The raw code is stored for the language settings screen whatever it is. Only "en", "ug"
        // and "za" change the label text. Any other code keeps the previous text but still makes
        // the view visible.
        targetLanguage = languageType;
        if ("en".equals(languageType)) {
            Configuration config = getResources().getConfiguration();
            Locale locale = config.locale;
            // The locale is compared by value. The width is one em when it matches Simplified
            // Chinese and two otherwise.
            if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
                mTvMyMachineLanguage.setEms(1);
            } else {
                mTvMyMachineLanguage.setEms(2);
            }
            mTvMyMachineLanguage.setText(R.string.my_trans_machine_language_zhen);
        } else if ("ug".equals(languageType)) {
            mTvMyMachineLanguage.setText(R.string.my_trans_machine_language_zhug);
        } else if ("za".equals(languageType)) {
            mTvMyMachineLanguage.setText(R.string.my_trans_machine_language_zhti);
        }
        mTvMyMachineLanguage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVoiceState(String voiceState) {
        // Any value other than "voice_female", including null, shows the male label.
        this.voiceState = voiceState;
        if ("voice_female".equals(voiceState)) {
            mTvMyMachineVoice.setText(R.string.my_trans_machine_voice_female);
        } else {
            mTvMyMachineVoice.setText(R.string.my_trans_machine_voice_male);
        }
        mTvMyMachineVoice.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkOutlinePackage(MachineStateBean machineStateBeans) {
        // Sends this device's identifiers to the server, with the numeric fields turned into
        // strings by concatenation. Code "1000" means a package exists, and "2000" means there is
        // nothing left to download. Any other code changes nothing on screen.
        ApiRequestUtils.checkOutlinePackage(machineStateBeans.sn, machineStateBeans.imei, machineStateBeans.meid, machineStateBeans.wifiMac, machineStateBeans.bluetoothMac, machineStateBeans.enginNum + "", machineStateBeans.resourceNum + "", machineStateBeans.resourceType + "", machineStateBeans.appId, machineStateBeans.appVersion, new CallBack<NetResponse<ResourceVersion>>() {
            @Override
            public void onSuccess(NetResponse<ResourceVersion> response) {
                if ("1000".equals(response.getCode())) {//有离线包
                    rl_outline_package.setVisibility(View.VISIBLE);

                    // The stored "downloadState" (default -2) sets the button's state. 1 sends the
                    // device a download success command with -2 as its argument. 0 restores the
                    // progress row at the stored percentage. Any other value shows an enabled
                    // download button.
                    if (App.getApp().pu.getInt("downloadState", -2) == 1) {
                        mConnectPairPresenter.sendCommand(CommandBeanFactory.getInstance().createOutlinePackageDownloadSuccess(-2));
                    } else if (App.getApp().pu.getInt("downloadState", -2) == 0) {
                        btnDownload.setVisibility(View.GONE);//下载状态
                        RlDownloading.setVisibility(View.VISIBLE);
                        int progress = App.getApp().pu.getInt("package.downloading.progress", 0);
                        customerProgressBar.setCurProgress(progress);
                        tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + progress + "%");
                    } else {
                        btnDownload.setText(getString(R.string.lixian_download));//下载失败
                        btnDownload.setTextColor(getResources().getColor(R.color.font_blue));
                        btnDownload.setBackgroundResource(R.drawable.bg_pre_download);
                        btnDownload.setEnabled(true);
                        btnDownload.setVisibility(View.VISIBLE);
                        RlDownloading.setVisibility(View.GONE);
                    }

                    List<ResourceBean> datas = response.getData().getResourceVersion();
                    list = datas;
                    int totalSize = 0;   //总大小
                    for (ResourceBean data : datas) {
                        // Drops the last character of each size string before parsing, so "30M"
                        // and "45M" give a total of 75. A remaining part that is not an integer
                        // throws NumberFormatException inside the callback.
                        Integer size = Integer.valueOf(data.getResourceSize().substring(0, data.getResourceSize().length() - 1));
                        totalSize += size;
                    }

                    String sizeStri = App.getApp().getResources().getString(R.string.chinese_english_outline_package, totalSize);
                    SpannableString spannableString = new SpannableString(sizeStri);
                    // Everything from the first "(" to the end of the formatted text is drawn at
                    // fontsize_14. The string resource must contain "(", because indexOf would
                    // give -1 and setSpan would reject that start.
                    spannableString.setSpan(new AbsoluteSizeSpan(App.getApp().getResources().getDimensionPixelSize(R.dimen.fontsize_14)), sizeStri.indexOf("("), sizeStri.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_outline_package.setText(spannableString);
                } else if ("2000".equals(response.getCode())) {  //无离线包
                    rl_outline_package.setVisibility(View.VISIBLE);
                    btnDownload.setText(getString(R.string.lixian_downloaded));
                    btnDownload.setTextColor(getResources().getColor(R.color.font_white));
                    btnDownload.setBackgroundResource(R.drawable.bg_downloading);
                    btnDownload.setEnabled(false);
                    String chinese_english_outline_package = getString(R.string.chinese_english_outline_package);
                    // Shows the label cut just before its "(", which drops the size part that the
                    // "1000" branch fills in. This also needs "(" in the resource.
                    tv_outline_package.setText(chinese_english_outline_package.substring(0, chinese_english_outline_package.indexOf("(")));
                    btnDownload.setVisibility(View.VISIBLE);//下载状态
                    RlDownloading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer isSuccess) {
        // isSuccess is unboxed for each comparison, so null throws NullPointerException. 1 shows a
        // disabled "downloaded" button, 0 shows the progress row at the stored percentage, and -2
        // enables the download button again. Any other value leaves the views as they are.
        if (isSuccess == 1) {
            btnDownload.setText(getString(R.string.lixian_downloaded));//下载成功
            btnDownload.setTextColor(getResources().getColor(R.color.font_white));
            btnDownload.setBackgroundResource(R.drawable.bg_downloading);
            btnDownload.setVisibility(View.VISIBLE);
            RlDownloading.setVisibility(View.GONE);
            btnDownload.setEnabled(false);

        } else if (isSuccess == 0) {
            btnDownload.setVisibility(View.GONE);//下载状态
            RlDownloading.setVisibility(View.VISIBLE);
            int progress = App.getApp().pu.getInt("package.downloading.progress", 0);
            customerProgressBar.setCurProgress(progress);
            tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + progress + "%");

        } else if (isSuccess == -2) {
            btnDownload.setVisibility(View.VISIBLE);//下载失败
            btnDownload.setText(getString(R.string.lixian_download));
            btnDownload.setTextColor(getResources().getColor(R.color.font_blue));
            btnDownload.setBackgroundResource(R.drawable.bg_pre_download);
            btnDownload.setEnabled(true);
            RlDownloading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer downLoadRate) {
        Log.e("aaa", "progress:" + downLoadRate);
        btnDownload.setVisibility(View.GONE);
        RlDownloading.setVisibility(View.VISIBLE);

        // With more than one resource, each package's 0–100 fills half of the bar. In the first
        // package, 80 becomes 40, and a mapped 50 switches to the second package. In the second
        // package, 80 becomes 90, and a mapped 100 switches back. Integer division makes 99 become
        // 49 in the first half. With one resource or no list the rate is shown as received.
        if (list != null && list.size() > 1) {   //有两个包
            if (isFirstPackage) {   //第一个包占前一半进度
                downLoadRate = downLoadRate / 2;
                if (downLoadRate == 50)
                    isFirstPackage = false;
            } else {   //第二个包占后一半进度
                downLoadRate = downLoadRate / 2 + 50;
                if (downLoadRate == 100)
                    isFirstPackage = true;
            }
        }
        customerProgressBar.setCurProgress(downLoadRate);
        tvDownloadingProgress.setText(getString(R.string.outline_package_downloading) + downLoadRate + "%");
        // The mapped value is stored so that checkOutlinePackage and
        // checkOutlinePackageDownloadSuccess can restore the bar when the screen is rebuilt.
        App.getApp().pu.putInt("package.downloading.progress", downLoadRate);
    }

    public void setConnectedStateView(boolean isConnected) {
        // Connected shows the connected icon, enables sync, and moves a showing pairing dialog to
        // success. Disconnected disables sync and leaves the pairing dialog as it is.
        if (isConnected) {
            showTitleRightImage(R.drawable.ic_my_trans_machine_bluetooth_connected);
            mBtSyncState.setEnabled(true);
            setBluetoothConnectDialogState(BluetoothConnectDialog.CONNECT_STATE_SUCCESS);

        } else {
            showTitleRightImage(R.drawable.ic_my_trans_machine_bluetooth_disconnect);
            mBtSyncState.setEnabled(false);
        }

    }

    private void showDeviceConnectHit(String message) {
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(MyTransMachineSetInfoActivity.this);
        }
        mCustomDialog.showSingleButtonDialog(message, getString(R.string.dialog_confirm), null);
    }


}
