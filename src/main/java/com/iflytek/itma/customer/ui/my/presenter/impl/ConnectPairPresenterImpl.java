/*
 * Connects a device link (IConnectPair) to a view. init registers this object as the link's data
 * listener and connection listener. Each incoming JSON text message is routed by its "commandName"
 * to a handler, which parses it and pushes the result into the view. Connection events and
 * scan-finish are forwarded to the view, and send requests become command strings built by
 * CommandBeanFactory. The view reference can be replaced at any time and is null-checked before
 * each use; some handlers also save the download state in App's preference store. init must run
 * before messages arrive, and unInit or disConnected detach this object again.
 */
package com.iflytek.itma.customer.ui.my.presenter.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.connect.IConnectPair;
import com.iflytek.itma.customer.connect.OnConnectionListener;
import com.iflytek.itma.customer.connect.OnDataReceivedListener;
import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.connect.OnScanListener;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.device.Fragment.DeviceDetailFragment;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.my.bean.CommandBean;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.view.IBTConnectPairView;
import com.iflytek.itma.customer.ui.my.view.IConnectStateView;
import com.iflytek.itma.customer.ui.my.view.IWifiConnectingStateView;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectPairPresenterImpl implements IConnectPairPresenter, OnDataReceivedListener, OnConnectionListener {
    /**
     * Protected so the subclass can start its own connection with a different scan listener.
     */
    protected IConnectPair mConnectPair;
    private Context mContext;
    /**
     * May be null or replaced through the setter; every handler checks it before calling it.
     */
    private IBTConnectPairView mIBTConnectPairView;

    public ConnectPairPresenterImpl(Context context, IBTConnectPairView ibtConnectPairView, IConnectPair connectPair) {
        mContext = context;
        mIBTConnectPairView = ibtConnectPairView;
        mConnectPair = connectPair;
    }

    @Override
    public void setIBTConnectPairView(IBTConnectPairView IBTConnectPairView) {
        this.mIBTConnectPairView = IBTConnectPairView;
    }

    @Override
    public void init() {
        // The link is initialised before the listeners are added, so both kinds of callback reach
        // this object only after the link is set up.
        mConnectPair.init();
        mConnectPair.addOnDataReceivedListener(this);
        mConnectPair.addOnConnectionListener(this);
    }

    @Override
    public boolean isConnected() {
        return mConnectPair.isConnected();
    }

    /**
     * 收到设备发来的消息(主动发的或者被动的)
     *
     * @param data          received data
     * @param message       received message
     */
    @Override
    public void onDataReceived(byte[] data, String message) {
        // A message is only dispatched when it is non-empty, parses as JSON and has a non-empty
        // "commandId". The value of "commandId" is not compared here. Unknown command names are
        // ignored, and a parse failure is caught and printed. Example:
        // {"commandId":"x","commandName":"reply_cmd_name_lockscreen"} goes to
        // onReceiveLockedStateCMD.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String commandId = jsonObject.optString("commandId");
                if (!TextUtils.isEmpty(commandId)) {
                    if ("reply_cmd_name_state".equals(jsonObject.optString("commandName"))) {
                        onReceiveMachineStateCMD(message);
                    } else if ("reply_cmd_name_updating_state".equals(jsonObject.optString("commandName"))) {
                        onReceiveUpdatingState(message);
                    } else if ("reply_cmd_name_connect_wifi".equals(jsonObject.optString("commandName"))) {
                        onReceiveMachineWifiStateCMD(message);
                    } else if ("reply_cmd_name_check_update".equals(jsonObject.optString("commandName"))) {
                        // true marks this as the reply to an explicit update check; the full state
                        // reply passes false for the same view call.
                        onReceiveMachineUpdateStateCMD(true, message);
                    } else if ("reply_cmd_name_lockscreen".equals(jsonObject.optString("commandName"))) {
                        onReceiveLockedStateCMD(message);
                    } else if ("reply_cmd_name_w_c_state".equals(jsonObject.optString("commandName"))) {
                        onReceiveWifiConnectingStateCMD(message);
                    } else if ("cmd_name_outline_package_download_state".equals(jsonObject.optString("commandName"))) {
                        onReceiveDownloadStatue(message);
                    } else if ("cmd_name_outline_package_download_progress".equals(jsonObject.optString("commandName"))) {
                        onReceiveDownloadProgress(message);
                    } else if ("cmd_send_lang_state".equals(jsonObject.optString("commandName"))) {
                        onReceiveLanguagesInfo(message);
                    }else if("cmd_name_set_voiceState".equals(jsonObject.optString("commandName"))){
                        onReceiveVoiceState(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 接受语音播报状态
     * @param message
     */
    private void onReceiveVoiceState(String message) {
        Log.e("aaa","message:"+message);
        // fastjson maps the whole message onto CommandBean; the voice state is read from its
        // commandParams field.
        CommandBean jsonO2 = com.alibaba.fastjson.JSONObject.parseObject(message, CommandBean.class);
        Log.e("aaa", "commandParams:" + jsonO2.commandParams);
        // Assumes the device sends the voice state as a JSON string in commandParams.
        String voiceState = (String) jsonO2.commandParams;

        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        mIBTConnectPairView.setVoiceState(voiceState);
    }

    /**
     * 接受下载状态字段
     *
     * @param message
     */
    private void onReceiveDownloadStatue(String message) {
        CommandBean jsonO2 = com.alibaba.fastjson.JSONObject.parseObject(message, CommandBean.class);
        // The state is read as an integer and saved under "downloadState" before the view check,
        // so it is stored even when no view is attached.
        Integer downloadState = (Integer) jsonO2.commandParams;
        App.getApp().pu.putInt("downloadState",downloadState);
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        mIBTConnectPairView.checkOutlinePackageDownloadSuccess(downloadState);
    }

    /**
     * 接收支持语言的信息
     *
     * @param message
     */
    private void onReceiveLanguagesInfo(String message) {
        Log.e("aaa","message:"+message);
        CommandBean jsonO2 = com.alibaba.fastjson.JSONObject.parseObject(message, CommandBean.class);
        Log.e("aaa", "commandParams:" + jsonO2.commandParams);
        // Despite its name, this local holds the supported-languages string, which goes to
        // setLanguages.
        String downloadProgress = (String) jsonO2.commandParams;
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        mIBTConnectPairView.setLanguages(downloadProgress);
        Log.e("aaa","downloadProgress:"+downloadProgress);
    }

    /**
     * 接收下载进度信息
     *
     * @param message
     */
    private void onReceiveDownloadProgress(String message) {
        Log.e("aaa","message:"+message);
        CommandBean jsonO2 = com.alibaba.fastjson.JSONObject.parseObject(message, CommandBean.class);
        Log.e("aaa", "commandParams:" + jsonO2.commandParams);
        Integer downloadProgress = (Integer) jsonO2.commandParams;
        // Each progress message resets the stored "downloadState" to 0, whatever the progress
        // value is; the progress itself is only passed to the view.
        App.getApp().pu.putInt("downloadState",0);
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        mIBTConnectPairView.setOutlinePackageDownloadProgress(downloadProgress);
        Log.e("aaa","downloadProgress:"+downloadProgress);
    }

    /**
     * 接收到词典机回复的app状态信息
     *
     * @param machineInfoStr 状态Json
     */
    private void onReceiveMachineStateCMD(String machineInfoStr) {
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        // A null result means the reply could not be parsed; it is dropped without any view
        // update.
        MachineStateBean machineInfoBean = CommandBeanFactory.getInstance().parseMachineState(machineInfoStr);
        if (machineInfoBean == null) {
            return;
        }
        mIBTConnectPairView.setLanguageState(machineInfoBean.languageState);//语言状态
        mIBTConnectPairView.setVoiceState(machineInfoBean.voiceState);//语音状态
        mIBTConnectPairView.setLockState(machineInfoBean.lockState);//锁屏状态
        mIBTConnectPairView.setSpeedState(machineInfoBean.playSpeed);//播放的语速
        mIBTConnectPairView.setLanguages(machineInfoBean.languages);//支持的语言
        // These setters are not part of IBTConnectPairView, so they are called only on these two
        // fragment types; the two checks are independent.
        if(mIBTConnectPairView instanceof DeviceDetailFragment){
            ((DeviceDetailFragment) mIBTConnectPairView).setDownloadProgress(machineInfoBean.downLoadProgress);
            ((DeviceDetailFragment) mIBTConnectPairView).setDownloadState(machineInfoBean.downloadState);
            ((DeviceDetailFragment) mIBTConnectPairView).setKeyVoiceState(machineInfoBean.keyVoiceState);
        }
        if (mIBTConnectPairView instanceof  NewDetailFragment){
            ((NewDetailFragment) mIBTConnectPairView).setDownloadProgress(machineInfoBean.downLoadProgress);
            ((NewDetailFragment) mIBTConnectPairView).setDownloadState(machineInfoBean.downloadState);
            ((NewDetailFragment) mIBTConnectPairView).setKeyVoiceState(machineInfoBean.keyVoiceState);
        }
        // The download state is both shown and saved under "downloadState", the same key the
        // download-state handler writes.
        mIBTConnectPairView.checkOutlinePackageDownloadSuccess(machineInfoBean.downloadState);
        App.getApp().pu.putInt("downloadState",machineInfoBean.downloadState);
        if (mIBTConnectPairView instanceof IConnectStateView) {
            ((IConnectStateView) mIBTConnectPairView).setBatteryState(machineInfoBean.battery);//电池状态
        }
        mIBTConnectPairView.checkOutlinePackage(machineInfoBean);
        // The wifi and update parts of a full state reply use false flags, which separates them
        // from a direct wifi reply and from an explicit update check.
        setWifiState(machineInfoBean.wifiState, false);
        setUpdateState(false, machineInfoBean.updateState);

    }

    /**
     * 接收到词典机回复的更新状态
     *
     * @param machineInfoStr 词典机回复的表示符
     */
    private void onReceiveUpdatingState(String machineInfoStr) {
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }

        MachineStateBean.UpdatingState updatingState = CommandBeanFactory.getInstance().parseUpdatingState(machineInfoStr);
        if (updatingState == null) {
            return;
        }
        mIBTConnectPairView.setUpdatingState(updatingState.currentProgress, updatingState.updateComplete, updatingState.updateVersion, updatingState.updateFailErrorCode);

    }

    /**
     * 接收到词典机回复的连接状态指令
     *
     * @param machineInfoStr 词典机回复的连接表示符
     */

    private void onReceiveMachineWifiStateCMD(String machineInfoStr) {
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }

        // May return null; setWifiState then does nothing. Passing true tells the view this is the
        // reply to a connect-wifi command.
        MachineStateBean.WifiState wifiState = CommandBeanFactory.getInstance().parseConnectWifi(machineInfoStr);
        setWifiState(wifiState, true);


    }

    /**
     * 接收到词典机回复的版本更新状态指令
     *
     * @param machineInfoStr 词典机回复的版本更新表示符
     */
    private void onReceiveMachineUpdateStateCMD(boolean checkupdate, String machineInfoStr) {
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }

        MachineStateBean.UpdateState updateState = CommandBeanFactory.getInstance().parseUpdateState(machineInfoStr);
        setUpdateState(checkupdate, updateState);

    }

    /**
     * 接收到词典机锁屏的回复状态
     *
     * @param machineInfoStr 词典机回复的状态字段
     */
    private void onReceiveLockedStateCMD(String machineInfoStr) {
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }

        // The parsed lock flag goes straight to the view.
        boolean isLockState = CommandBeanFactory.getInstance().parseLockState(machineInfoStr);
        mIBTConnectPairView.setLockState(isLockState);


    }

    /**
     * 接收到词典机连接指令的回复状态
     *
     * @param machineInfoStr 词典机回复的状态字段
     */
    private void onReceiveWifiConnectingStateCMD(String machineInfoStr) {
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }

        try {
            // Expects two integers joined by "_", for example "1_0" gives setWifiConnectState(1,
            // 0). A string with any other number of pieces is ignored. A non-numeric piece throws
            // NumberFormatException, which is caught below.
            String connectWifiState = CommandBeanFactory.getInstance().parseConnectWifiState(machineInfoStr);
            if (!TextUtils.isEmpty(connectWifiState)) {
                String[] states = connectWifiState.split("_");
                if (states != null && states.length == 2) {

                    // Only views that also implement IWifiConnectingStateView receive this state.
                    if (mIBTConnectPairView instanceof IWifiConnectingStateView) {
                        ((IWifiConnectingStateView) mIBTConnectPairView).setWifiConnectState(Integer.valueOf(states[0]), Integer.valueOf(states[1]));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }


    /**
     * Shared by the full state reply (isReplyCmd false) and the connect-wifi reply (true). A null
     * state is skipped.
     */
    private void setWifiState(MachineStateBean.WifiState wifiState, boolean isReplyCmd) {
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        if (wifiState != null) {
            mIBTConnectPairView.setWifiState(wifiState.netType, wifiState.wifiSSID, wifiState.wifiPassword, wifiState.wifiCipherType, isReplyCmd,wifiState.netTypeStr);
            // The online or offline state is reported separately, after the network details.
            mIBTConnectPairView.setOnlineOrOfflineState(wifiState.onLineState);
        }
    }

    /**
     * Shared by the full state reply and the check-update reply. The view's dialog is closed only
     * when a non-null update state was delivered.
     */
    private void setUpdateState(boolean checkupdate, MachineStateBean.UpdateState updateState) {
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        if (updateState != null) {
            mIBTConnectPairView.setUpdateState(checkupdate, updateState.needUpdate, updateState.currentVersion, updateState.updateVersion,
                    updateState.updateTitle, updateState.updateInfo);
            mIBTConnectPairView.disMissDialog();
        }
    }

    /**
     * 当前连接断开
     */
    @Override
    public void onDeviceDisconnected() {
        LogUtils.d("onDeviceDisconnected() called 当前连接已经断开");
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        mIBTConnectPairView.setDeviceDisconnected();
    }

    /**
     * 连接不成功
     */
    @Override
    public void onDeviceConnectionFailed() {
        LogUtils.d("onDeviceConnectionFailed() called 连接失败");
        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        mIBTConnectPairView.setDeviceConnectionFailed();

    }

    /**
     * 连接设备成功
     *
     * @param name
     * @param address
     */
    @Override
    public void onDeviceConnected(String name, String address) {
        LogUtils.d("onDeviceConnected() called 连接成功 name = %s , address= %s", name, address);

        if (mIBTConnectPairView == null) {
            LogUtils.e("mIBTConnectPairView can not be null!");
            return;
        }
        mIBTConnectPairView.setDeviceConnected(name, address);

    }

    @Override
    public void connect(String pair) {
        if (mIBTConnectPairView != null) {

        }
        // In this version the scan listener only closes the view's dialog when scanning finishes.
        // Scanned device names are logged, and pair results are ignored.
        mConnectPair.connect(pair, new OnScanListener() {
            @Override
            public void onScanedDevice(String name) {
                LogUtils.d("onScanedDevice() called with: name = [" + name + "]");

            }

            @Override
            public void onScanFinish() {
                if (mIBTConnectPairView != null) {
                    mIBTConnectPairView.dissMissDialogDelay();
                }
                LogUtils.d("onScanFinish() called");
            }


            @Override
            public void onPairResult(boolean pairSuccess) {

            }
        });
    }


    @Override
    public void connectBTServer(String btmac) {
        // Delegates to connect, so a subclass override of connect also applies here.
        connect(btmac);
    }

    /**
     * 发送指令
     *
     * @param message
     */
    @Override
    public void sendCommand(String message) {
        LogUtils.d("sendCommand() called");
        // When the link is not connected, the message is dropped and no send callback runs.
        if (isConnected()) {


            // The target is the device id stored under "lastUsedDevice" (empty string if none).
            // Send success and failure are only logged.
            mConnectPair.sendMessage(App.getApp().pu.getString("lastUsedDevice", ""), message, new OnMessageSendListener() {
                @Override
                public void onMessageSendSuccess(String sendTo, String message) {
                    LogUtils.d("onMessageSendSuccess() called with: sendTo = [" + sendTo + "]");
                }

                @Override
                public void onMessageSendFail(String sendTo, String message, int errorCode, String errorMsg) {
                    LogUtils.d("onMessageSendFail() called with: sendTo = [" + sendTo + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");

                }
            });
        } else {


            if (mIBTConnectPairView != null) {
            }
        }
    }

    @Override
    public void sendMachineState() {
        // The stored phone number, or "master" when none is saved, is passed to the factory that
        // builds the state request.
        String master = App.getApp().pu.getString("phoneNum","master");
        sendCommand(CommandBeanFactory.getInstance().createMachineStateCommand(master));
    }




    @Override
    public void sendConnectWifiCommand(String wifiSSID, String wifiPwd, int wifiCipherType) {
        // The SSID, password and cipher type are passed unchanged into the factory-built command.
        sendCommand(CommandBeanFactory.getInstance().createConnectedWifi(wifiSSID, wifiPwd, wifiCipherType));
    }

    @Override
    public void sendDisConnectWifi() {

        sendCommand(CommandBeanFactory.getInstance().createDisConnectWifi());
    }

    /**
     * 向词典机发送锁屏指令
     */
    @Override
    public void sendLockCommand() {
        sendCommand(CommandBeanFactory.getInstance().createLockCommand());

    }



    /**
     * 手机发送检查词典机更新指令
     */
    @Override
    public void sendCheckUpdate() {
        sendCommand(CommandBeanFactory.getInstance().createCheckUpdate());
    }

    /**
     * 手机发送更新词典机指令
     */
    @Override
    public void sendUpdateCommand() {
        sendCommand(CommandBeanFactory.getInstance().createUpdateCommand());

        if (mIBTConnectPairView != null) {

        }
    }

    @Override
    public void sendCommand(String sendTo, String message, OnMessageSendListener onMessageSendListener) {
        // Sends to an explicit target with the caller's listener. When disconnected, nothing is
        // sent and that listener is never called.
        if (isConnected()) {

            mConnectPair.sendMessage(sendTo, message, onMessageSendListener);
        }
    }

    /**
     * 释放
     */
    @Override
    public void unInit() {
        // Only detaches this object. The link stays connected and initialised, unlike
        // disConnected.
        mConnectPair.removeOnDataReceivedListener(this);
        mConnectPair.removeOnConnectionListener(this);
    }

    @Override
    public void disConnected() {
        // Listeners are removed before disConnect, so this presenter handles no events the link
        // raises during teardown. After unInit the link needs init again before reuse.
        mConnectPair.removeOnDataReceivedListener(this);
        mConnectPair.removeOnConnectionListener(this);
        mConnectPair.disConnect();
        mConnectPair.unInit();
    }


    /**
     * 打开词典机蓝牙扫描
     */
    public void setBlueToothScanAble() {
        // Asks Android to make this device discoverable over Bluetooth, through a system request
        // started from mContext.
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);//可被发现的时长(秒)
        mContext.startActivity(discoverableIntent);
    }
}
