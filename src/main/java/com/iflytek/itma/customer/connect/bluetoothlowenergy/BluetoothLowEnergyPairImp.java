/*
 * Runs a single Bluetooth LE link to one device as a process-wide singleton behind IConnectPair,
 * with BLEClient doing the radio work and calling back through BLEClientDelegate. init must run
 * first because it creates the BLEClient that every other path uses. connect starts a scan,
 * onDeviceFound matches the advertisement data against the requested address and connects, and
 * onServicesDiscovered subscribes to notifications and sets the connected flag. sendMessage turns
 * JSON commands into characteristic writes, while onCharacteristicChangedClient turns
 * notifications into JSON replies for the data listener. The connected flag, the last serial
 * number and a MachineStateBean that collects device state are shared across these calls.
 */
package com.iflytek.itma.customer.connect.bluetoothlowenergy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.connect.IConnectPair;
import com.iflytek.itma.customer.connect.OnConnectionListener;
import com.iflytek.itma.customer.connect.OnDataReceivedListener;
import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.connect.OnScanListener;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.bean.CommandBeanFactory;
import com.iflytek.itma.customer.ui.my.bean.MachineStateBean;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Ble通信实现类
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BluetoothLowEnergyPairImp implements IConnectPair, BLEClient.BLEClientDelegate {

    /**
     * connect sets both this field and onScanListener to the same listener; the callbacks in this
     * class read onScanListener, and unInit clears only that one.
     */
    private OnScanListener mOnScanListener;
    private OnDataReceivedListener mOnDataReceivedListener;
    private OnConnectionListener mOnConnectionListener;
    private BLEClient mBLEClient;
    private Context mContext;
    /**
     * Bound to the main looper, so the scan timeout posted by connect runs on the main thread;
     * removeCallbacksAndMessages(null) cancels every pending runnable on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScanListener onScanListener;
    /**
     * Address text given to connect; onDeviceFound compares advertisement data against it, and
     * onDeviceConnected passes it on.
     */
    private String scanBTmac;
    private boolean isConnecting;
    /**
     * Created lazily by the first notification and replaced by an empty bean on cmd_name_state;
     * notifications fill its fields one at a time.
     */
    private MachineStateBean machineStateBean;
    private static volatile BluetoothLowEnergyPairImp mBluetoothLowEngergypairImp = null;
    /**
     * Starts empty, so any reply built before the serial-number notification arrives carries "" as
     * its sn.
     */
    private String sn = "";


    private BluetoothLowEnergyPairImp() {
    }


    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock keeps two threads from each creating one.
     */
    public static BluetoothLowEnergyPairImp getInstance() {
        if (mBluetoothLowEngergypairImp == null) {
            synchronized (BluetoothLowEnergyPairImp.class) {
                if (mBluetoothLowEngergypairImp == null) {
                    mBluetoothLowEngergypairImp = new BluetoothLowEnergyPairImp();
                }
            }
        }
        return mBluetoothLowEngergypairImp;
    }

    /**
     * 通过十二位数字生成蓝牙MAC
     *
     * @param btstr 通过十二位数字生成蓝牙MAC
     */
    private static String getBT_MAC(String btstr) {
        // Inserts a colon before every even index except 0. For example, "a1b2c3d4e5f6" becomes
        // "A1:B2:C3:D4:E5:F6". Input of any other length is only upper-cased, and null becomes
        // "NULL" because StringBuilder appends null as "null".
        StringBuilder bmac = new StringBuilder();
        if (btstr == null || btstr.length() != 12) {
            bmac.append(btstr);
        } else {
            for (int i = 0; i < btstr.length(); i++) {
                if (i != 0 && i != btstr.length() && i % 2 == 0) {
                    bmac.append(":");
                }
                bmac.append(btstr.charAt(i));
            }
        }
        return bmac.toString().toUpperCase();
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Each call builds a new BLEClient and replaces the old one without disconnecting it.
        // connect and unInit use mBLEClient without a null check, so this must run first.
        mContext = App.getApp();
        mBLEClient = new BLEClient(mContext, this);
        mBLEClient.setUseNewMethod(true);
    }


    /**
     * 根据mac地址连接
     *
     * @param BT_MAC         机器的mac地址
     * @param onScanListener 连接接口回调
     */
    @Override
    public void connect(String BT_MAC, final OnScanListener onScanListener) {
        // The listener is stored before the version check, so on older systems it is kept but no
        // scan starts and no timeout is posted.
        this.onScanListener = onScanListener;

        /**
         * 如果系统版本低于 4.3，那么,结束该方法 没有意义
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        scanBTmac = BT_MAC;

        LogUtils.d(scanBTmac);
        mOnScanListener = onScanListener;
        // The scan is filtered by the communication service UUID and the address. Any error is
        // only logged after the timeout is armed, so onScanFinish still fires after 20 s even when
        // the scan could not start.
        BLEClient.BtError error = mBLEClient.scanForDevices(Values.communicationServiceUuid, scanBTmac);

        // The scan always stops after 20 000 ms (20 s) and onScanFinish fires, whether or not a
        // device was found. A new connect or unInit cancels a pending timeout first.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBLEClient.stopScanning();
                if (onScanListener != null) {
                    onScanListener.onScanFinish();
                }
            }
        }, 20000);
        if (error != BLEClient.BtError.None) {
            LogUtils.e("bleclient error " + error);
        }
    }


    @Override
    public void sendMessage(String sendTo, final String message, OnMessageSendListener onMessageSendListener) {
        LogUtils.d("sendMessage() called with: " + "sendTo = [" + sendTo + "], onMessageSendListener = [" + onMessageSendListener + "]");
        if (!TextUtils.isEmpty(message)) {
            try {
                // Text that is not valid JSON throws here and lands in the catch block, which
                // reports failure with the exception message.
                JSONObject jsonObject = new JSONObject(message);
                String commandId = jsonObject.optString("commandId");
                LogUtils.d(jsonObject.optString("commandName"));
                //请求机器状态
                if ("cmd_name_state".equals(jsonObject.optString("commandName"))) {

                    // The command id is written first, then the state bean is reset, so later
                    // notifications rebuild the machine state from empty.
                    setCharacteristicValue(Values.uuid_updateDeviceStateCmd, commandId);//控制状态
                    initMachineState();

                }
                //锁屏
                else if ("cmd_name_lockscreen".equals(jsonObject.optString("commandName"))) {

                    setCharacteristicValue(Values.uuid_lockDeviceCmd, Values.STATE_TRUE);//锁定机器

                }
                //连接网络
                else if ("cmd_name_connect_wifi".equals(jsonObject.optString("commandName"))) {


                    final MachineStateBean.WifiState wifiState = CommandBeanFactory.getInstance()
                            .parseConnectWifi(message);
                    // Runs on its own thread so the caller does not block: SSID, password and
                    // cipher type are written 400 ms apart, and the control command comes last.
                    // That is at least 1.2 s after sendMessage has already returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setCharacteristicValue(Values.uuid_ssidState, wifiState
                                        .wifiSSID);//设置wifi名称

                                // Each pause spaces one write from the next. If the link drops in
                                // between, setCharacteristicValue silently skips the remaining
                                // writes.
                                Thread.sleep(400);
                                setCharacteristicValue(Values.uuid_passwordState, wifiState
                                        .wifiPassword);//设置密码

                                Thread.sleep(400);
                                setCharacteristicValue(Values.uuid_ciphertypeState, String
                                        .valueOf(wifiState.wifiCipherType));//设置密码类型

                                Thread.sleep(400);
                                setCharacteristicValue(Values.uuid_controlWifiCmd, Values
                                        .STATE_TRUE);//网络控制

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    LogUtils.d(wifiState);
                }
                //断开网络连接
                else if ("cmd_name_disconnect_wifi".equals(jsonObject.optString("commandName"))) {

                    setCharacteristicValue(Values.uuid_controlWifiCmd, Values.STATE_FALSE);//wifi控制
                }
                //请求检查更新
                else if ("cmd_name_check_update".equals(jsonObject.optString("commandName"))) {

                    setCharacteristicValue(Values.uuid_checkUpdateCmd, Values.STATE_TRUE);//检查更新
                }
                //请求更新
                else if ("cmd_name_update".equals(jsonObject.optString("commandName"))) {

                    setCharacteristicValue(Values.uuid_firmwareUpdateCmd, Values.STATE_TRUE);//执行更新
                }
                //设置目标语言
                else if ("cmd_name_set_target_language".equals(jsonObject.optString("commandName"))) {

                    // getString throws when commandParams is missing; the catch then reports
                    // failure. The voice and msc branches below behave the same way.
                    String target_Language = jsonObject.getString("commandParams");
                    setCharacteristicValue(Values.uuid_languageState, target_Language);//翻译语言设置
                }
                //设置语音
                else if ("cmd_name_set_voiceState".equals(jsonObject.optString("commandName"))) {

                    String voiceState = jsonObject.getString("commandParams");

                    setCharacteristicValue(Values.uuid_voiceState, voiceState);//设置机器语音
                }
                //设置msc配置
                else if ("cmd_name_set_msc_modle_config".equals(jsonObject.optString("commandName"))) {

                    String mscCloud_Model = jsonObject.getString("commandParams");

                    setCharacteristicValue(Values.uuid_mscModel, mscCloud_Model);//语音翻译配置
                }
                // Success is reported once dispatch returns while connected, otherwise failure.
                // Success also happens for unknown command names and before the Wi-Fi thread has
                // written anything.
                if (onMessageSendListener != null) {
                    if (isConnected()) {
                        onMessageSendListener.onMessageSendSuccess(sendTo, message);
                    } else {
                        onMessageSendListener.onMessageSendFail(sendTo, message, 1, "not connected");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (onMessageSendListener != null) {
                    onMessageSendListener.onMessageSendFail(sendTo, message, 1, e.getMessage());
                }
            }
        }
    }

    private void initMachineState() {
        machineStateBean = new MachineStateBean();
        machineStateBean.wifiState = new MachineStateBean.WifiState();
        machineStateBean.updateState = new MachineStateBean.UpdateState();
    }

    /**
     * 设置字符特征值
     *
     * @param characteristicUUID  字符uuid
     * @param characteristicValue 字符特征值
     */
    private void setCharacteristicValue(UUID characteristicUUID, String characteristicValue) {
        // Writes are silently dropped when init has not run or no link is up; the caller learns of
        // this only through the later isConnected check in sendMessage.
        if (mBLEClient != null && isConnected()) {
            mBLEClient.setCharacteristicValue(Values.communicationServiceUuid,
                    characteristicUUID, characteristicValue);
            // wifi密码不写入日志
            String loggedValue = Values.uuid_passwordState.equals(characteristicUUID) ? "***" : characteristicValue;
            LogUtils.d("characteristic " + characteristicUUID + " = " + loggedValue);
        }
    }

    /**
     * 添加数据接收监听器
     */
    @Override
    public void addOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {

        // Holds a single listener, so each call replaces the previous one.
        mOnDataReceivedListener = onDataReceivedListener;

    }

    @Override
    public void addOnConnectionListener(OnConnectionListener onConnectionListener) {
        mOnConnectionListener = onConnectionListener;
    }

    @Override
    public void disConnect() {
        if (mBLEClient != null) {
            // The listener is told onDeviceDisconnected right away, without waiting for the stack.
            // A link lost on its own goes through onDisconnected and reports
            // onDeviceConnectionFailed instead.
            mBLEClient.disconnectFromDevice();
        }
        isConnecting = false;
        if (mOnConnectionListener != null) {
            mOnConnectionListener.onDeviceDisconnected();
        }
    }

    @Override
    public void removeOnConnectionListener(OnConnectionListener onConnectionListener) {
        if (mOnDataReceivedListener != null) {
        }
    }

    @Override
    public void removeOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
    }

    @Override
    public boolean isConnected() {
        // True only after the communication service was found, and false again after
        // onDisconnected, disConnect or unInit.
        return isConnecting;
    }


    @Override
    public void unInit() {
        // Unlike disConnect, this notifies no connection listener. It dereferences mBLEClient, so
        // init must have run.
        onScanListener = null;
        mHandler.removeCallbacksAndMessages(null);
        mBLEClient.stopScanning();
        mBLEClient.disconnectFromDevice();
        isConnecting = false;
    }


    @Override
    public void onConnect(BluetoothDevice device) {
        LogUtils.d("onConnect() 正在连接 called with: " + "device = [" + device + "]");
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> services) {

        LogUtils.d("onServicesDiscovered() 连接成功 called with: " + "services = [" + services + "]");
        BluetoothGattService service = null;
        // The loop does not stop at the first match, so if the service appears twice the last one
        // wins. If none matches, nothing further happens and the flag stays false.
        for (BluetoothGattService s : services) {
            if (s.getUuid().equals(Values.communicationServiceUuid))
                service = s;
        }
        if (service != null) {//订阅可以设置属性的字符值
            // Enables notifications for every UUID listed in Values.uuids; any characteristic the
            // service lacks is logged and skipped.
            for (UUID uuid : Values.uuids) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = service.getCharacteristic(uuid);
                if (bluetoothGattCharacteristic != null) {
                    mBLEClient.receiveNotifications(bluetoothGattCharacteristic, true);
                } else {
                    LogUtils.e(uuid.toString() + " getCharacteristic is null ");
                }
            }

            // Set before the listeners are notified, so writes a listener issues from
            // onDeviceConnected go through.
            isConnecting = true;

            // The scan listener receives the fixed name "ANDROID BT" and then onScanFinish, and
            // the connection listener gets the address given to connect.
            if (onScanListener != null) {
                onScanListener.onScanedDevice("ANDROID BT");
                onScanListener.onScanFinish();
            }
            if (mOnConnectionListener != null) {
                mOnConnectionListener.onDeviceConnected("ANDROID BT", scanBTmac);
            }
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {

        // connect must have stored an address first; otherwise every found device is only logged.
        if (TextUtils.isEmpty(scanBTmac)) {

            LogUtils.e("scanBTmac can not be null");

        } else {

            try {
                // The whole raw scan record is decoded as UTF-8 and compared case-insensitively
                // with the address text. A device therefore matches only when its entire
                // advertisement payload reads exactly as that string.
                String btMac = new String(scanRecord, "utf-8");
                LogUtils.d(btMac);
                LogUtils.d(scanBTmac);
                LogUtils.d(scanBTmac.equalsIgnoreCase(btMac));

                if (scanBTmac.equalsIgnoreCase(btMac)) {
                    // Scanning stops once the connection attempt starts. The link counts as usable
                    // only after onServicesDiscovered finds the service.
                    mBLEClient.connectToDevice(device);
                    mBLEClient.stopScanning();

                    if (onScanListener != null) {
                        onScanListener.onScanedDevice(device.getName());
                    }
                    LogUtils.d("mBLEClient connect to device " + btMac);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScanFailed(BLEClient.ScanError error) {

        LogUtils.d("onScanFailed() 扫描失败 called with: " + "error = [" + error + "]");
        // A failed scan ends the scan and tells the scan listener it finished, the same signal as
        // the timeout.
        mBLEClient.stopScanning();
        if (onScanListener != null) {
            onScanListener.onScanFinish();
        }

    }

    @Override
    public void onCharacteristicChangedClient(BluetoothGattCharacteristic characteristic) {

        try {
            // Without a data listener, notifications are dropped and the state bean is not
            // created.
            if (mOnDataReceivedListener == null)
                LogUtils.e("mOnDataReceivedListener can not be null");
            else {
                if (machineStateBean == null) {
                    initMachineState();
                }

                // The value is read back from BLEClient for this characteristic, not from the
                // characteristic object itself, and decoded as UTF-8.
                String value = new String(mBLEClient.getCharacteristicValue(Values
                        .communicationServiceUuid, characteristic.getUuid()), "utf-8");

                //机器序列号SN
                if (Values.uuid_sn.equals(characteristic.getUuid())) {

                    // The serial number is kept for every later reply, and a full machine-state
                    // message is sent immediately.
                    sn = value;
                    mOnDataReceivedListener.onDataReceived(null, CommandBeanFactory.getInstance()
                            .createMachineState(sn, machineStateBean));

                }
                //语言状态
                else if (Values.uuid_languageState.equals(characteristic.getUuid())) {
                    // Language, voice, SSID, password and cipher type only update the bean; they
                    // reach the listener later as part of other replies.
                    machineStateBean.languageState = value;
                }
                //语音
                else if (Values.uuid_voiceState.equals(characteristic.getUuid())) {
                    machineStateBean.voiceState = value;
                }
                //锁定状态
                else if (Values.uuid_lockState.equals(characteristic.getUuid())) {
                    // Only the exact string "1" means locked; "0" or any other value counts as
                    // unlocked.
                    boolean isLocked = Values.STATE_TRUE.equals(value);
                    machineStateBean.lockState = isLocked;
                    String lockState = CommandBeanFactory.getInstance().createLockState(sn,
                            isLocked);

                    LogUtils.d("lockState=" + value);
                    mOnDataReceivedListener.onDataReceived(null, lockState);


                }
                //wifi名称
                else if (Values.uuid_ssidState.equals(characteristic.getUuid())) {
                    machineStateBean.wifiState.wifiSSID = value;
                }
                //wifi密码
                else if (Values.uuid_passwordState.equals(characteristic.getUuid())) {
                    machineStateBean.wifiState.wifiPassword = value;
                }
                //密码类型
                else if (Values.uuid_ciphertypeState.equals(characteristic.getUuid())) {
                    // Integer.valueOf throws on text that is not a number; the outer catch prints
                    // it and nothing is reported.
                    machineStateBean.wifiState.wifiCipherType = Integer.valueOf(value);
                }
                //网络类型
                else if (Values.uuid_netTypeState.equals(characteristic.getUuid())) {
                    // The net-type notification is what triggers the Wi-Fi reply, which combines
                    // whatever SSID, password and cipher type arrived before it.
                    machineStateBean.wifiState.netType = Integer.valueOf(value);

                    String wifiConnectState = CommandBeanFactory.getInstance()
                            .createConnectWifiReply(sn, machineStateBean.wifiState.netType,
                                    machineStateBean.wifiState.wifiSSID, machineStateBean.wifiState.wifiPassword,
                                    machineStateBean.wifiState.wifiCipherType);

                    mOnDataReceivedListener.onDataReceived(null, wifiConnectState);

                    LogUtils.d("netType=" + machineStateBean.wifiState.netType);
                }
                //更新状态
                else if (Values.uuid_updateState.equals(characteristic.getUuid())) {

                    // An empty update value returns early, which also skips the log line at the
                    // end.
                    if (TextUtils.isEmpty(value)) {
                        return;
                    }
                    // Expected as flag_current_update. For example, "1_3_4" gives needUpdate true,
                    // current version 3 and update version 4. Fewer than three parts throw
                    // ArrayIndexOutOfBoundsException, which the outer catch absorbs.
                    String[] updateinfo = value.split("_");

                    machineStateBean.updateState.needUpdate = Values.STATE_TRUE.equals
                            (updateinfo[0]);

                    machineStateBean.updateState.currentVersion = Integer.valueOf(updateinfo[1]);
                    machineStateBean.updateState.updateVersion = Integer.valueOf(updateinfo[2]);

                    String updateState = CommandBeanFactory.getInstance()
                            .createCheckUpdateCMD(sn, machineStateBean.updateState.needUpdate,
                                    machineStateBean.updateState.currentVersion, machineStateBean
                                            .updateState.updateVersion, "", "");

                    mOnDataReceivedListener.onDataReceived(null, updateState);
                }
                else if (Values.uuid_sosState.equals(characteristic.getUuid())){
                }
                // wifi密码不写入日志
                String loggedValue = Values.uuid_passwordState.equals(characteristic.getUuid()) ? "***" : value;
                LogUtils.d(characteristic.getUuid() + " = " + loggedValue);

            }


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onDisconnected() {
        LogUtils.d("onDisconnected() 连接中断 called");
        // The flag is cleared first, so isConnected is already false when the listener runs.
        isConnecting = false;
        if (mOnConnectionListener != null) {
            mOnConnectionListener.onDeviceConnectionFailed();
        }
    }
}
