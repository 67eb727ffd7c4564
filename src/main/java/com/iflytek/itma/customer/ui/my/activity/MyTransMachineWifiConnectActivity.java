/*
 * Drives one attempt to put the translation machine on a given Wi-Fi network while a 60-second
 * countdown runs. OnActCreate reads the target network and controlType from the extras, reads the
 * last used device serial, registers on the bus, builds a presenter over a Bluetooth or network
 * transport, and then connectSSID starts the countdown and sends the connect command. Results
 * arrive through the presenter callbacks setWifiState and setWifiConnectState and through the
 * ConnectWifiEvent bus event. Cancelling the countdown animator marks success, while ending it
 * shows the retry layout. The retry click runs connectSSID again.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.connect.netconnect.NetConnectPairImpl;
import com.iflytek.itma.customer.receiver.ControlPushReceiver;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.bean.WiFiConnecteSuccess;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectPairPresenterImpl;
import com.iflytek.itma.customer.ui.my.view.IWifiConnectingStateView;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.WifiInfoManager;
import com.iflytek.itma.customer.widget.CountdownDrawable;
import com.squareup.otto.Subscribe;

public class MyTransMachineWifiConnectActivity extends BaseActivity implements IWifiConnectingStateView {

    /**
     * Set only in onAnimationCancel; read in onAnimationEnd to decide whether a failure layout is
     * shown.
     */
    private boolean isConnected = false;
    /**
     * Set by setWifiConnectState for errorCode 1 and cleared at the start of each connectSSID;
     * selects the password-error variant of the failure layout.
     */
    private boolean isPasswordError = false;
    /**
     * On Android O and above, the first setWifiConnectState callback while this is true resends
     * the command with the WEP cipher instead of being judged; the retry click sets it back to
     * true.
     */
    private boolean isNeedRetry = true;
    //设备的序列号
    private String mSN;
    private Animator mAnimator;
    private ImageView mCountImageView;
    private ImageView mIvMachineWifiConnectFailed;
    private TextView mTvMachineWifiConnectFailed;
    private CountdownDrawable mCdDrawable;
    private RelativeLayout mRetryLayout;
    private RelativeLayout mConnectLayout;
    private String mSSID;
    private String mPwd;
    private String mMachineBmac;
    private String controlType;
    private WifiInfoManager.WifiCipherType mCipherType;
    private IConnectPairPresenter mConnectPairPresenter;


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

        mCipherType = (WifiInfoManager.WifiCipherType) bundle.getSerializable("cipher");
        // Compared with each ConnectWifiEvent's IMEI; the empty default matches only an event with
        // an empty IMEI.
        mSN = pu.getString("lastUsedDevice", "");
        // 注册eventBus
        BusProvider.getInstance().register(this);
        // false means a disabled Bluetooth adapter is only logged, not requested; the presenter
        // then stays null and connectSSID runs the countdown without sending a command.
        createBtConnect(false);
        connectSSID();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private synchronized void createBtConnect(boolean checkBtEnabled) {
        // An empty controlType or one other than the two known values leaves mConnectPairPresenter
        // null.
        if (TextUtils.isEmpty(controlType)) {
            LogUtils.e("createBtConnect: [ controlType ] can not be null");
        } else if ("control_type_bluetooth".equals(controlType)) {
            LogUtils.d("createBtConnect() called");
            if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled() && checkBtEnabled) {
                // 请求开启蓝牙
                Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(btIntent, BluetoothManagers.REQUEST_ENABLE_BT);
            } else if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {
                LogUtils.e("bluetooth Permissions failed");
            } else {
                mConnectPairPresenter = new ConnectPairPresenterImpl(this, this, BluetoothConnectPairImp.getInstance());
                mConnectPairPresenter.init();

                // Connects by bmac only when no link exists yet and the bmac is neither empty nor
                // the literal text "null".
                if (!mConnectPairPresenter.isConnected()&&!TextUtils.isEmpty(mMachineBmac)
                        &&!"null".equals(mMachineBmac)) {
                    mConnectPairPresenter.connect(mMachineBmac);
                }

            }
        } else if ("control_type_net".equals(controlType)) {

            // 互联网的接口
            mConnectPairPresenter = new ConnectPairPresenterImpl(this, this, NetConnectPairImpl.getInstance());
            mConnectPairPresenter.init();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册eventBus
        BusProvider.getInstance().unregister(this);
        // Animator.cancel runs onAnimationCancel, so isConnected is set here too; it no longer
        // matters once the screen is destroyed.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mConnectPairPresenter != null) {
            mConnectPairPresenter.unInit();
            // Clears the presenter's reference to this view before the presenter is dropped.
            mConnectPairPresenter.setIBTConnectPairView(null);
            mConnectPairPresenter = null;
        }
    }

    private void initView() {
        setTitle(getString(R.string.my_trans_machine_wifi_connect));


        mCountImageView = (ImageView) findViewById(R.id.iv_machine_wifi_connect_bg);
        mConnectLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_connecting);
        mRetryLayout = (RelativeLayout) findViewById(R.id.rl_machine_wifi_connect_failed);
        mIvMachineWifiConnectFailed = (ImageView) findViewById(R.id.iv_machine_wifi_connect_failed);
        mTvMachineWifiConnectFailed = (TextView) findViewById(R.id.tv_machine_wifi_connect_failed);

        setViewClick(R.id.iv_machine_wifi_connect_again);
        setViewClick(R.id.iv_machine_wifi_connect_tips);

        // The 60 here matches the starting showNumber and the 60000 ms duration in
        // prepareAnimator.
        mCdDrawable = new CountdownDrawable(getResources().getDimensionPixelSize(R.dimen.border_thickness),
                getResources().getColor(R.color.my_font_gray),
                getResources().getColor(R.color.bg_white),
                getResources().getColor(R.color.machine_connect_count_circle),
                60, getResources().getColor(R.color.machine_connect_count_number));

        mCountImageView.setImageDrawable(mCdDrawable);
    }


    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_machine_wifi_connect_again:
                // 重新连接
                isNeedRetry = true;
                connectSSID();
                break;
            case R.id.iv_machine_wifi_connect_tips:
                // tips
                startActivity(MyTransMachineWifiTipsActivity.class);
                break;
            default:
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator prepareAnimator() {
        AnimatorSet animation = new AnimatorSet();
        // progress falls from 1 to 0 while showNumber falls from 60 to 0, both linearly over 60000
        // ms; at 30 s progress is 0.5 and the number reads 30.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(mCdDrawable, "progress", 1f, 0f);
        progressAnimator.setDuration(60000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // Android's cancel calls onAnimationCancel before onAnimationEnd, so a success cancel sets
        // isConnected before this end callback checks it and the failure layout stays hidden.
        // end() and the natural timeout run only onAnimationEnd.
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.i("onAnimationEnd");
                // connect failed
                if (!isConnected) {
                    // A password error reported during the countdown picks the password-specific
                    // failure image and text.
                    if (isPasswordError) {
                        showRetryLayout(true);
                    } else {
                        showRetryLayout(false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // connected
                isConnected = true;
                LogUtils.i("onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator showNumberAnimator = ObjectAnimator.ofInt(mCdDrawable, "showNumber", 60, 0);
        showNumberAnimator.setDuration(60000);
        showNumberAnimator.setInterpolator(new LinearInterpolator());
        animation.playTogether(progressAnimator, showNumberAnimator);
        return animation;
    }

    /**
     * show retry layout.
     */
    private void showRetryLayout(boolean isPassowrdError) {
        // Swaps the connecting layout for the failure layout, choosing the variant by the
        // password-error flag.
        if (isPassowrdError) {
            mIvMachineWifiConnectFailed.setImageResource(R.drawable.ic_my_trans_machine_wifi_connect_failed_pe);
            mTvMachineWifiConnectFailed.setText(R.string.my_trans_machine_wifi_connect_failed_pe);
        } else {
            mIvMachineWifiConnectFailed.setImageResource(R.drawable.ic_my_trans_machine_wifi_connect_failed);
            mTvMachineWifiConnectFailed.setText(R.string.my_trans_machine_wifi_connect_failed);
        }
        mConnectLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * show connecting layout.
     */
    private void showConnectingLayout() {
        mConnectLayout.setVisibility(View.VISIBLE);
        mRetryLayout.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void connectSSID() {
        // Clears the flag so the previous attempt's password error cannot pick this attempt's
        // failure text.
        isPasswordError = false;
        showConnectingLayout();
        // Stops the running countdown so two animators never drive the same drawable.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCountImageView.setVisibility(View.VISIBLE);
        mAnimator = prepareAnimator();
        mAnimator.start();
        // With no presenter (Bluetooth off or unknown controlType), no command is sent and the
        // countdown simply runs out.
        if (mConnectPairPresenter != null) {
            // Derives a cipher when the caller passed none: an empty password gives
            // WIFICIPHER_NOPASS, otherwise WIFICIPHER_WPA. Storing it in mCipherType lets retries
            // reuse it.
            if(mCipherType==null){
                if(TextUtils.isEmpty(mPwd)){
                    mCipherType=WifiInfoManager.WifiCipherType.WIFICIPHER_NOPASS;
                }else {
                    mCipherType=WifiInfoManager.WifiCipherType.WIFICIPHER_WPA;
                }}

            // The cipher is sent as its ordinal, so the enum's declaration order is part of the
            // command.
            mConnectPairPresenter.sendConnectWifiCommand(mSSID, mPwd,mCipherType.ordinal());

           }
    }

    @Subscribe
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onWifiConnect(ControlPushReceiver.ConnectWifiEvent event) {
        // Only events for the last used device are handled. Result "1000" cancels the countdown as
        // a success; any other result ends it and shows the failure layout.
        if (event.getImei().equals(mSN)) {
            if (event.getResult().equals("1000")) {
                // connected
                mAnimator.cancel();

            } else {
                // connect failed
                mAnimator.end();
            }
        }
    }

    /**
     * These view callbacks have no effect here; this screen reacts only to setWifiState and
     * setWifiConnectState.
     */
    @Override
    public void setLockState(boolean locking) {

    }

    @Override
    public void setDeviceConnected(String deviceConnected, String deviceMac) {

    }

    @Override
    public void setVoiceState(String voiceState) {

    }

    @Override
    public void setLanguageState(String languageState) {

    }

    @Override
    public void setDeviceDisconnected() {

    }

    @Override
    public void setOnlineOrOfflineState(String onlineOrOfflineState) {

    }

    @Override
    public void setLanguages(String languages) {

    }

    @Override
    public void setSpeedState(int speedState) {

    }

    @Override
    public void setWifiState(int wifiState, String netName, String extraInfo,int netMode,boolean isTips,String wifiConnectFailed) {
        // Acts only when isTips is true and wifiState is 1: it cancels the countdown, notifies the
        // hotspot screen on Android O and above, and closes this screen.
        if (isTips && 1 == wifiState) {
            showToast(getString(R.string.wifi_connect_sucess));
            mAnimator.cancel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BusProvider.getInstance().post(new WiFiConnecteSuccess());
            }
            finish();
        }
    }


    @Override
    public void setDeviceConnectionFailed() {

    }

    @Override
    public void setUpdateState(boolean needUpDate, boolean forceUpdate, int nowVersion, int newVersion, String updateTitle, String updateInfo) {

    }

    @Override
    public void setUpdatingState(int downloadRate, boolean downloadComplete, int upgradeStatus, int updateVersion) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setWifiConnectState(int connectState, int errorCode) {
        LogUtils.i("connectState:" + connectState + ",errorCode:" + errorCode);
        // On Android O and above, the first callback after each start or retry triggers a resend
        // with the WEP cipher and its errorCode is ignored. Later callbacks, and all callbacks
        // below O, treat errorCode 1 as a wrong password and end the countdown early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&&isNeedRetry){
            isNeedRetry = false;
            mConnectPairPresenter.sendConnectWifiCommand(mSSID, mPwd,WifiInfoManager.WifiCipherType.WIFICIPHER_WEP.ordinal());
        }else {
            if (errorCode == 1) {
                LogUtils.d("setWifiConnectState() called with: connectState = [" + connectState + "], errorCode = [" + errorCode + "]");
                isPasswordError = true;
                mAnimator.end();

            }
        }
    }


    /**
     * The offline-package callbacks are likewise ignored on this screen.
     */
    @Override
    public void checkOutlinePackage(MachineStateBean machineStateBean) {

    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer progress) {

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer downloadState) {

    }
}
