/*
 * Lets the user pick one setting for a paired translation machine: the target language, the voice
 * gender or the cloud mode, chosen by the "mscSetType" intent extra. OnActCreate builds a
 * two-option list with the current value preselected. onResume sets up a connection presenter over
 * Bluetooth or the network, depending on the "control_type" preference. Tapping an option builds a
 * command string, sends it to the last used device and, on success, plays a sample sentence
 * through the shared speech engine. The presenter and the engine are fields filled in by those two
 * paths, and a click can only send once onResume has created the presenter.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.itma.android.connect.bluetoothmanager.BluetoothManagers;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.connect.netconnect.NetConnectPairImpl;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.bean.MachineMscSetBean;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.custom.adapter.MachineMscSetListAdapter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectPairPresenterImpl;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  Msc 界面设置
 */

public class MyTransMachineMscSetActivity extends BaseActivity implements AdapterView.OnItemClickListener, IBTConnectPairView {

    /**
     * Screen kinds passed in the "mscSetType" extra; they select the title, the list contents and
     * which command factory method a tap uses. Any other value gives no title and an empty list.
     */
    public static final int MSC_SET_TYPE_TARGET_LANGUAGE = 0x101;
    public static final int MSC_SET_TYPE_VOICE_STATE = 0x102;
    public static final int MSC_SET_TYPE_CLOUD_MODEL = 0x103;

    private ListView mLvMyTransMachineMscSet;
    private MachineMscSetListAdapter mMachineMscSetListAdapter;
    private int mscSetType;
    private String mMachineBmac;

    private ConnectPairPresenterImpl mConnectPairPresenter;
    private IMscEngine iMscEngine;
    private boolean isVoiceFemale;

    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_msc_set_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // getExtras() must not be null here. A missing "mscSetType" reads as 0, which matches no
        // screen kind.
        mscSetType = getIntent().getExtras().getInt("mscSetType");
        mMachineBmac = getIntent().getExtras().getString("mMachineBmac");
        String mscCurMscConfigParam = getIntent().getExtras().getString("mscCurMscConfigParam");
        mLvMyTransMachineMscSet = (ListView) findViewById(R.id.lv_my_trans_machine_msc_set);
        mLvMyTransMachineMscSet.setOnItemClickListener(this);
        // initData marks the bean whose parameter equals the extra's current value, so the list
        // opens with the device's present setting highlighted.
        mMachineMscSetListAdapter = new MachineMscSetListAdapter(this, initData(mscSetType, mscCurMscConfigParam));
        mLvMyTransMachineMscSet.setAdapter(mMachineMscSetListAdapter);

        switch (mscSetType) {
            case MSC_SET_TYPE_TARGET_LANGUAGE:
                // 目的语言
                setTitle(getString(R.string.my_trans_machine_language));
                break;
            case MSC_SET_TYPE_VOICE_STATE:
                // 发音人性别
                setTitle(getString(R.string.my_trans_machine_voice));
                // The engine is only set up on the voice screen, so on other screens iMscEngine
                // stays null and playExample plays nothing.
                initEngine();
                // The adapter positions follow the order in which initData adds the voice beans:
                // male at 0 and female at 1. A current value matching neither leaves the selection
                // alone.
                if ("voice_female".equals(mscCurMscConfigParam)) {
                    mMachineMscSetListAdapter.setSelectPositon(1);
                } else if ("voice_male".equals(mscCurMscConfigParam)) {
                    mMachineMscSetListAdapter.setSelectPositon(0);
                }
                break;
            case MSC_SET_TYPE_CLOUD_MODEL:
                setTitle(getString(R.string.my_trans_machine_cloud_setting));
                // msc云端设置
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a new presenter replaces the old one each time.
        // Passing false means a disabled Bluetooth adapter is only logged and never triggers the
        // enable prompt.
        createBtConnect(false);

    }

    /**
     * Returns exactly two beans for each known screen kind, in a fixed order, and an empty list
     * for any other kind. A bean is selected only when its parameter string equals
     * curMscConfigParam exactly, so a null current value selects none. For example, "ug" on the
     * language screen marks the second bean.
     */
    private List<MachineMscSetBean> initData(int mscSetType, String curMscConfigParam) {
        List<MachineMscSetBean> msList = new ArrayList<>();
        switch (mscSetType) {
            case MSC_SET_TYPE_TARGET_LANGUAGE:
                // 目的语言
                MachineMscSetBean machineMscSetBean101 = new MachineMscSetBean();
                machineMscSetBean101.mscConfigImgRes = R.drawable.ic_my_trans_machine_add;
                machineMscSetBean101.mscConfigName = getString(R.string.my_trans_machine_zhen);
                machineMscSetBean101.mscConfigParam = "en";
                if ("en".equals(curMscConfigParam)) {
                    machineMscSetBean101.isSelected = true;
                } else {
                    machineMscSetBean101.isSelected = false;
                }
                msList.add(machineMscSetBean101);
                MachineMscSetBean machineMscSetBean105 = new MachineMscSetBean();
                machineMscSetBean105.mscConfigImgRes = R.drawable.ic_my_trans_machine_add;
                machineMscSetBean105.mscConfigName = getString(R.string.my_trans_machine_zhug);
                machineMscSetBean105.mscConfigParam = "ug";
                if ("ug".equals(curMscConfigParam)) {
                    machineMscSetBean105.isSelected = true;
                } else {
                    machineMscSetBean105.isSelected = false;
                }
                msList.add(machineMscSetBean105);
                break;
            case MSC_SET_TYPE_VOICE_STATE:
                // 发音人性别
                MachineMscSetBean machineMscSetBean102 = new MachineMscSetBean();
                machineMscSetBean102.mscConfigImgRes = R.drawable.male;
                machineMscSetBean102.mscConfigName = getString(R.string.my_trans_machine_boy);
                machineMscSetBean102.mscConfigParam = "voice_male";
                if ("voice_male".equals(curMscConfigParam)) {
                    machineMscSetBean102.isSelected = true;
                } else {
                    machineMscSetBean102.isSelected = false;
                }
                msList.add(machineMscSetBean102);
                MachineMscSetBean machineMscSetBean104 = new MachineMscSetBean();
                machineMscSetBean104.mscConfigImgRes = R.drawable.female;
                machineMscSetBean104.mscConfigName = getString(R.string.my_trans_machine_girl);
                machineMscSetBean104.mscConfigParam = "voice_female";
                if ("voice_female".equals(curMscConfigParam)) {
                    machineMscSetBean104.isSelected = true;
                } else {
                    machineMscSetBean104.isSelected = false;
                }
                msList.add(machineMscSetBean104);
                break;
            case MSC_SET_TYPE_CLOUD_MODEL:
                // msc云端设置
                MachineMscSetBean machineMscSetBean106 = new MachineMscSetBean();
                machineMscSetBean106.mscConfigImgRes = R.drawable.ic_app_circle;
                machineMscSetBean106.mscConfigName = getString(R.string.my_trans_machine_public_cloud);
                machineMscSetBean106.mscConfigParam = "public_cloud";
                if ("public_cloud".equals(curMscConfigParam)) {
                    machineMscSetBean106.isSelected = true;
                } else {
                    machineMscSetBean106.isSelected = false;
                }
                msList.add(machineMscSetBean106);
                MachineMscSetBean machineMscSetBean107 = new MachineMscSetBean();
                machineMscSetBean107.mscConfigImgRes = R.drawable.ic_app_circle;
                machineMscSetBean107.mscConfigName = getString(R.string.my_trans_machine_private_cloud);
                machineMscSetBean107.mscConfigParam = "private_cloud";
                if ("private_cloud".equals(curMscConfigParam)) {
                    machineMscSetBean107.isSelected = true;
                } else {
                    machineMscSetBean107.isSelected = false;
                }
                msList.add(machineMscSetBean107);
                break;
        }
        return msList;
    }

    @Override
    public void OnViewClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final MachineMscSetBean machineMscSetBean = (MachineMscSetBean) adapterView.getItemAtPosition(position);
        // The highlight moves before anything is sent and stays put even when there is no
        // presenter or the send fails.
        mMachineMscSetListAdapter.setSelectPositon(position);
        // Stays null if mscSetType matches none of the three kinds; it is then logged and handed
        // to sendCommand as is.
        String mscSetCommand = null;
        switch (mscSetType) {
            case MSC_SET_TYPE_TARGET_LANGUAGE:
                // 目的语言
                mscSetCommand = CommandBeanFactory.getInstance().createSetTargetLanguageCommand(machineMscSetBean.mscConfigParam);
                break;
            case MSC_SET_TYPE_VOICE_STATE:
                // 发音人性别
                mscSetCommand = CommandBeanFactory.getInstance().createSetVoiceStateCommand(machineMscSetBean.mscConfigParam);
                break;
            case MSC_SET_TYPE_CLOUD_MODEL:
                // msc云端设置
                mscSetCommand = CommandBeanFactory.getInstance().createSetMscCloudModleCommand(machineMscSetBean.mscConfigParam);
                break;
        }
        LogUtils.d(mscSetCommand);
        // The presenter is null when "control_type" is empty or Bluetooth is off on the Bluetooth
        // path. In that case a tap only changes the highlight and writes the log line.
        if (mConnectPairPresenter == null) {
            return;
        }
        showProgressDialog("正在发送请稍等...");
        // Captures the stored voice flag, true when unset, before the send. playExample writes
        // this captured value back after speaking.
        isVoiceFemale = pu.getBool("voice_female", true);

        // The target address comes from the app-wide "lastUsedDevice" preference, which defaults
        // to "", and not from mMachineBmac.
        mConnectPairPresenter.sendCommand(App.getApp().pu.getString("lastUsedDevice", ""), mscSetCommand, new OnMessageSendListener() {
            @Override
            public void onMessageSendSuccess(String sendTo, String message) {
                dissMissDialogDelay();
                LogUtils.d("onMessageSendSuccess() called with: " + "sendTo = [" + sendTo + "], message = [" + message + "]");

                // Decided by substring, so on any screen only "voice_female" stores true. For
                // example, "voice_male", "en" and "public_cloud" all store false. playExample,
                // called next, then overwrites this with the value captured before the send.
                if (machineMscSetBean.mscConfigParam.contains("female")) {
                    pu.putBool("voice_female", true);
                } else {
                    pu.putBool("voice_female", false);
                }
                playExample();

            }

            @Override
            public void onMessageSendFail(String sendTo, String message, int errorCode, String errorMsg) {
                // A failed send leaves the new highlight in the list, so the list can show a value
                // the device did not accept.
                dissMissDialogDelay();
                LogUtils.d("onMessageSendFail() called with: " + "sendTo = [" + sendTo + "], message = [" + message + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
            }
        });
    }

    /**
     * These view callbacks from the presenter are empty. This screen acts only on the send results
     * delivered through OnMessageSendListener.
     */
    @Override
    public void setLockState(boolean isLock) {

    }

    @Override
    public void setWifiState(int state, String wifiName, String wifiPassword, int wifiEncryptMode, boolean isConnected, String wifiTime) {

    }

    @Override
    public void setLanguageState(String language) {

    }

    @Override
    public void setVoiceState(String voice) {

    }

    @Override
    public void setSpeedState(int speed) {

    }

    @Override
    public void setOnlineOrOfflineState(String onlineOrOffline) {

    }

    @Override
    public void setLanguages(String languages) {

    }


    @Override
    public void setUpdateState(boolean isForce, boolean isUpdate, int hardVersion, int softVersion, String message, String packageUrl) {

    }

    @Override
    public void setUpdatingState(int progress, boolean complete, int state, int error) {

    }

    @Override
    public void checkOutlinePackage(MachineStateBean machineStateBean) {

    }

    @Override
    public void checkOutlinePackageDownloadSuccess(Integer downloadSuccess) {

    }

    @Override
    public void setOutlinePackageDownloadProgress(Integer pDownloadPercent) {

    }

    @Override
    public void setDeviceDisconnected() {

    }

    @Override
    public void setDeviceConnectionFailed() {

    }

    @Override
    public void setDeviceConnected(String deviceName, String deviceAddress) {

    }

    /**
     * Reads "control_type", which defaults to the network path. An empty value is logged and
     * returns without touching the existing presenter. A value that names neither path does
     * nothing at all.
     */
    private synchronized void createBtConnect(boolean enableBt) {
        String controlType = pu.getString("control_type", "control_type_net");
        if (TextUtils.isEmpty(controlType)) {
            LogUtils.e("createBtConnect: [ controlType ] can not be null");
            return;
        }
        if ("control_type_bluetooth".equals(controlType)) {
            LogUtils.d("createBtConnect() called");
            if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled() && enableBt) {
                //弹出蓝牙对话框
                Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                // Only reached when enableBt is true, which onResume never passes.
                startActivityForResult(enableIntent, BluetoothManagers.REQUEST_ENABLE_BT);
            } else if (!BluetoothConnectPairImp.getInstance().getBluetoothSPP().isBluetoothEnabled()) {
                LogUtils.e("bluetooth Permissions failed");
            } else {
                // get() is called on the WeakReference at once, so the presenter receives the
                // activity object itself.
                mConnectPairPresenter = new ConnectPairPresenterImpl(this, new WeakReference<IBTConnectPairView>(this).get(), BluetoothConnectPairImp.getInstance());
                mConnectPairPresenter.init();

                // Connects only when not already connected and when the passed-in address is
                // non-empty and not the literal text "null".
                if (!mConnectPairPresenter.isConnected()
                        && !TextUtils.isEmpty(mMachineBmac) && !"null".equals(mMachineBmac)) {
                    mConnectPairPresenter.connect(mMachineBmac);
                }
            }
        } else if ("control_type_net".equals(controlType)) {
            mConnectPairPresenter = new ConnectPairPresenterImpl(this, this, NetConnectPairImpl.getInstance());
            mConnectPairPresenter.init();

            // On the network path no address is used. The activity only shows a connecting dialog
            // while the presenter reports it is not connected.
            if (!mConnectPairPresenter.isConnected()) {
                showProgressDialog(getString(R.string.connect_bt_connecting));
            }
        }
    }

    /**
     * Uses the engine instance held by App and initialises it with the application context.
     */
    private void initEngine() {
        iMscEngine = App.getApp().sMscEngine;
        iMscEngine.initEngine(getApplicationContext());
    }

    // 播放示例
    private void playExample() {
        // Stops any speech still running so that repeated taps do not overlap samples.
        if (iMscEngine != null) {
            if (iMscEngine.isRunning()) {
                iMscEngine.stopTts();
            }
            // The language comes from the "app_language" preference, which falls back to the
            // device locale. Any value other than "zh" or "en" speaks nothing.
            if ("zh".equals(pu.getString("app_language", getDefaultLocale()))) {
                iMscEngine.startTts(getString(R.string.my_play_sample_text), "zh");
            } else if ("en".equals(pu.getString("app_language", getDefaultLocale()))) {
                iMscEngine.startTts(getString(R.string.my_play_sample_text), "en");
            }
        }
        pu.putBool("voice_female", isVoiceFemale);
    }

    /**
     * Maps the configuration locale to a speech language code. en_US gives "en", and every other
     * locale, for example en_GB or fr_FR, gives "zh".
     */
    protected String getDefaultLocale() {
        String language = "zh";
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        if (config.locale.equals(Locale.US)) {
            language = "en";
        } else if (config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            language = "zh";
        }
        return language;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Speech is stopped only on the back key. The engine is not stopped by this activity when
        // it closes any other way.
        if (iMscEngine != null) {
            iMscEngine.stopTts();
        }

    }
}
