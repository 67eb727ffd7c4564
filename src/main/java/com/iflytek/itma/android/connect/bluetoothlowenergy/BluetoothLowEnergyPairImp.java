/*
 * Implements the connection pair as a single shared Bluetooth Low Energy client. connect scans for
 * a device whose raw scan record text equals the given string, then connects to it;
 * onServicesDiscovered subscribes to the service's characteristics, marks the link as connected
 * and notifies scan and connection listeners. sendMessage parses a JSON command and turns its
 * commandName into one or more characteristic writes, which go out only while connected.
 * Notifications come back through onCharacteristicChangedClient, which fills the shared
 * machineStateBean and turns some values into JSON messages for the data listeners. init must run
 * first, and a cmd_name_state command must create machineStateBean before state notifications can
 * be stored.
 */
package com.iflytek.itma.android.connect.bluetoothlowenergy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.itma.android.connect.CommandBeanFactory;
import com.iflytek.itma.android.connect.IConnectPair;
import com.iflytek.itma.android.connect.MachineStateBean;
import com.iflytek.itma.android.connect.OnConnectionListener;
import com.iflytek.itma.android.connect.OnDataReceivedListener;
import com.iflytek.itma.android.connect.OnMessageSendListener;
import com.iflytek.itma.android.connect.OnScanListener;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.utils.GlobalConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BluetoothLowEnergyPairImp implements IConnectPair, BLEClient.BLEClientDelegate {
    /**
     * Main-thread handler used only for the scan timeout, so removeCallbacksAndMessages(null)
     * clears exactly that timeout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BluetoothLowEnergyPairImp mBluetoothLowEngergypairImp;
    private Context mContext;
    private BLEClient mBLEClient;
    /**
     * True from a successful service discovery until disConnect, unInit or onDisconnected;
     * isConnected returns it and every characteristic write is gated on it.
     */
    private boolean isConnecting;
    private OnScanListener mOnScanListener;
    /**
     * Scan listener read by all BLE callbacks; unInit nulls it so late callbacks reach no one.
     */
    private OnScanListener onScanListener;
    /**
     * Compared case-insensitively with the scan record text in onDeviceFound, and passed as the
     * address in onDeviceConnected.
     */
    private String scanBTmac;//需要扫描的蓝牙mac地址

    /**
     * Last serial received on the uuid_sn characteristic; it stays empty until then and is
     * embedded in every JSON message built for data listeners.
     */
    private String sn = "";

    /**
     * Null data listeners are never added; duplicates are kept, so a listener added twice gets
     * each message twice, and remove drops one copy at a time.
     */
    private List<OnDataReceivedListener> mOnDataReceivedListeners = new ArrayList<OnDataReceivedListener>();
    private List<OnConnectionListener> mOnConnectionListeners = new ArrayList<OnConnectionListener>();

    /**
     * Created only by initMachineState, that is by a cmd_name_state command; notification handlers
     * write into it and read it back when building replies.
     */
    private MachineStateBean machineStateBean;

    private BluetoothLowEnergyPairImp() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two racing threads from both creating one.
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
     * 获取蓝牙MAC地址
     *
     * @param btstr
     * @return mac
     */
    private static String getBT_MAC(String btstr) {
        StringBuilder bmac = new StringBuilder();
        // Only 12-character input is split into pairs; any other length is returned upper-cased
        // unchanged, and null becomes the text NULL because StringBuilder appends a null String as
        // "null".
        if (btstr == null || btstr.length() != 12) {
            bmac.append(btstr);
        } else {
            // A colon goes before each even index after the first, so "aabbccddeeff" becomes
            // "aa:bb:cc:dd:ee:ff" and then "AA:BB:CC:DD:EE:FF".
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
     * 初始化蓝牙连接客户端
     */
    @Override
    public void init() {
        mContext = GlobalConfig.getAppContext();
        // Passing this makes the instance the delegate that receives every scan, connection and
        // notification callback handled below; each init call replaces the client.
        mBLEClient = new BLEClient(mContext, this);
        mBLEClient.setUseNewMethod(true);
    }

    /**
     * 扫描设备
     *
     * @param pair             需要扫描到的设备序列号
     * @param onScanListener
     */
    @Override
    public void connect(String pair, final OnScanListener onScanListener) {
        this.onScanListener = onScanListener;
        // On older API levels nothing happens at all, and the listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            scanBTmac = pair;
            LogUtils.d(scanBTmac);
            mOnScanListener = onScanListener;
            BLEClient.BtError error = mBLEClient.scanForDevices(Values.communicationServiceUuid, scanBTmac);

            // This timeout fires 20 s later, even after a device was found. It uses the listener
            // passed to this call, not the field. A new connect or unInit cancels a pending
            // timeout first.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBLEClient.stopScanning();
                    if (onScanListener != null) {
                        onScanListener.onScanFinish();
                    }
                }
            }, 20000L);/*设置的超时时间，1000*20=20秒*/

            // A scan error is only logged; the timeout scheduled above still stops scanning and
            // reports onScanFinish.
            if (error != BLEClient.BtError.None) {
                LogUtils.e("bleclient error " + error);
            }
        }
    }

    /**
     * @param sendTo              the id of message received.
     * @param message             the message to be sent.
     * @param onMessageSendListener 发送消息回调
     */
    @Override
    public void sendMessage(String sendTo, String message, final OnMessageSendListener onMessageSendListener) {
        LogUtils.d("sendMessage() called with: sendTo = [" + sendTo + "], onMessageSendListener = [" + onMessageSendListener + "]");
        // A null or empty message does nothing and calls neither listener method.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String commandId = jsonObject.optString("commandId");
                LogUtils.d(jsonObject.optString("commandName"));
                // The commandId is sent as the value of the state-sync characteristic, and
                // machineStateBean is then replaced, so the replies that follow fill a fresh bean.
                if ("cmd_name_state".equals(jsonObject.optString("commandName"))) {
                    setCharacteristicValue(Values.uuid_updateDeviceStateCmd, commandId);
                    initMachineState();
                } else if ("cmd_name_lockscreen".equals(jsonObject.optString("commandName"))) {
                    setCharacteristicValue(Values.uuid_lockDeviceCmd, Values.STATE_TRUE);
                } else if ("cmd_name_connect_wifi".equals(jsonObject.optString("commandName"))) {
                    // The three Wi-Fi values and then STATE_TRUE on the control characteristic are
                    // written on a new thread, 200 ms apart; the success callback below fires
                    // before these writes finish, and each write is still dropped if the link goes
                    // down meanwhile.
                    final MachineStateBean.WifiState wifiState = CommandBeanFactory.getInstance().parseConnectWifi(message);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setCharacteristicValue(Values.uuid_ssidState, wifiState.wifiSSID);
                                Thread.sleep(200L);

                                setCharacteristicValue(Values.uuid_passwordState, wifiState.wifiPassword);
                                Thread.sleep(200L);

                                setCharacteristicValue(Values.uuid_ciphertypeState, String.valueOf(wifiState.wifiCipherType));
                                Thread.sleep(200L);

                                setCharacteristicValue(Values.uuid_controlWifiCmd, Values.STATE_TRUE);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    LogUtils.d(wifiState);
                } else if ("cmd_name_disconnect_wifi".equals(jsonObject.optString("commandName"))) {
                    setCharacteristicValue(Values.uuid_controlWifiCmd, Values.STATE_FALSE);
                } else if ("cmd_name_check_update".equals(jsonObject.optString("commandName"))) {
                    setCharacteristicValue(Values.uuid_checkUpdateCmd, Values.STATE_TRUE);
                } else if ("cmd_name_update".equals(jsonObject.optString("commandName"))) {
                    setCharacteristicValue(Values.uuid_firmwareUpdateCmd, Values.STATE_TRUE);
                } else if ("cmd_name_set_target_language".equals(jsonObject.optString("commandName"))) {
                    // getString throws a JSONException when commandParams is absent, which the
                    // catch below turns into onMessageSendFail.
                    String target_Language = jsonObject.getString("commandParams");
                    setCharacteristicValue(Values.uuid_languageState, target_Language);
                } else if ("cmd_name_set_voiceState".equals(jsonObject.optString("commandName"))) {
                    String voiceState = jsonObject.getString("commandParams");
                    setCharacteristicValue(Values.uuid_voiceState, voiceState);
                } else if ("cmd_name_set_msc_modle_config".equals(jsonObject.optString("commandName"))) {
                    String mscCloud_Model = jsonObject.getString("commandParams");
                    setCharacteristicValue(Values.uuid_mscModel, mscCloud_Model);
                } else if ("cmd_name_set_play_speed".equals(jsonObject.optString("commandName"))) {
                    // commandParams must be an int or a numeric string; for example 2 is written
                    // as the text "2".
                    int speed = jsonObject.getInt("commandParams");
                    setCharacteristicValue(Values.uuid_playSpeed_State, "" + speed);
                }
                // Success only means the link was up at this moment, not that any write was
                // acknowledged; an unknown commandName also reports success while connected.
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
        // The nested Wi-Fi and update objects are created too, because the notification handlers
        // assign their fields directly.
        machineStateBean = new MachineStateBean();
        machineStateBean.wifiState = new MachineStateBean.WifiState();
        machineStateBean.updateState = new MachineStateBean.UpdateState();

    }

    /**
     * 统一发起 set卡片操作
     *
     * @param characteristicUUID  UUID
     * @param characteristicValue String
     */
    private void setCharacteristicValue(UUID characteristicUUID, String characteristicValue) {
        // Writes are dropped silently unless isConnected(); sendMessage then reports failure.
        if (mBLEClient != null && isConnected()) {
            mBLEClient.setCharacteristicValue(Values.communicationServiceUuid,
                    characteristicUUID,
                    characteristicValue);
            // wifi密码不写入日志
            LogUtils.d("characteristic " + characteristicUUID + " = "
                    + (Values.uuid_passwordState.equals(characteristicUUID) ? "***" : characteristicValue));
        }
    }

    /**
     * 添加接收消息监听（可以有多个，收到的消息都会回调）
     *
     * @param onDataReceivedListener
     */
    @Override
    public void addOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        // A null listener is ignored.
        if (onDataReceivedListener != null) {
            mOnDataReceivedListeners.add(onDataReceivedListener);
        }
    }

    /**
     * 移除listener
     *
     * @param onDataReceivedListener
     */
    @Override
    public void removeOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        if (onDataReceivedListener != null) {
            mOnDataReceivedListeners.remove(onDataReceivedListener);
        }
    }

    @Override
    public void addOnConnectionListener(OnConnectionListener onConnectionListener) {
        // Null listeners are stored here, but every dispatch loop skips them.
        if (mOnConnectionListeners != null) {
            mOnConnectionListeners.add(onConnectionListener);
        }
    }

    @Override
    public void removeOnConnectionListener(OnConnectionListener onConnectionListener) {
        if (mOnConnectionListeners != null) {
            mOnConnectionListeners.remove(onConnectionListener);
        }
    }

    /**
     * 手动设置断开连接
     */
    @Override
    public void disConnect() {
        // Listeners are told about the disconnect synchronously, even if no device was connected.
        if (mBLEClient != null) {
            mBLEClient.disconnectFromDevice();
        }
        isConnecting = false;
        Iterator<OnConnectionListener> iterator = mOnConnectionListeners.iterator();
        while (iterator.hasNext()) {
            OnConnectionListener onConnectionListener = iterator.next();
            if (onConnectionListener != null) {
                onConnectionListener.onDeviceDisconnected();
            }
        }

    }

    /**
     * 是否已经连接了设备
     *
     * @return 是否连接到了设备
     */
    @Override
    public boolean isConnected() {
        return isConnecting;
    }

    @Override
    public void unInit() {
        // Stops scan and discovery callbacks from reaching the old listener. A pending timeout
        // from connect is cancelled.
        onScanListener = null;
        mHandler.removeCallbacksAndMessages(null);
        // Requires init to have run, since mBLEClient is used without a null check.
        mBLEClient.stopScanning();
        mBLEClient.disconnectFromDevice();
        isConnecting = false;
    }

    /**
     * connectToDevice后，成功连接会回调该方法
     *
     * @param device
     */
    @Override
    public void onConnect(BluetoothDevice device) {
        // Only logs; the connected flag and listener calls wait until the services are discovered.
        LogUtils.d("onConnect() 正在连接 called with: device = [" + device + "]");
    }

    /**
     * connectToDevice后，连接成功后会执行该方法
     *
     * @param services
     */
    @Override
    public void onServicesDiscovered(List<BluetoothGattService> services) {
        LogUtils.d("onServicesDiscovered() 连接成功 called with: services = [" + services + "]");
        BluetoothGattService service = null;
        // If several services share the UUID, the last one wins.
        for (BluetoothGattService s : services) {
            if (s.getUuid().equals(Values.communicationServiceUuid)) {
                service = s;
            }
        }
        // Without the communication service nothing changes: the link stays marked disconnected,
        // no listener is told, and the scan timeout later still reports onScanFinish.
        if (service != null) {
            // Every characteristic listed in Values.uuids gets notifications enabled; a
            // characteristic the device lacks is logged and skipped.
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
            if (onScanListener != null) {
                // A fixed name is reported here, unlike onDeviceFound, which reports the device's
                // own name.
                onScanListener.onScanedDevice("ANDROID BT");
                onScanListener.onScanFinish();
            }

            Iterator<OnConnectionListener> iterator = mOnConnectionListeners.iterator();
            while (iterator.hasNext()) {
                OnConnectionListener onConnectionListener = iterator.next();
                if (onConnectionListener != null) {
                    onConnectionListener.onDeviceConnected("ANDROID BT", scanBTmac);
                }
            }
        }
    }

    /**
     * scanForDevices后, 成功发现设备后会执行该方法
     *
     * @param device
     * @param rssi
     * @param scanRecord
     */
    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // With no target set, every found device is only logged.
        if (TextUtils.isEmpty(scanBTmac)) {
            LogUtils.e("scanBTmac can not be null");
        } else {
            try {
                // The whole raw scan record is read as UTF-8 text and must equal scanBTmac
                // ignoring case; a record carrying any other bytes does not match.
                String btMac = new String(scanRecord, "utf-8");
                LogUtils.d(btMac);
                LogUtils.d(scanBTmac);
                LogUtils.d(scanBTmac.equalsIgnoreCase(btMac));
                if (scanBTmac.equalsIgnoreCase(btMac)) {
                    // Connecting starts before scanning stops; the result arrives later through
                    // onConnect and onServicesDiscovered.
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

    /**
     * scanForDevices后，扫描设备失败
     *
     * @param error
     */
    @Override
    public void onScanFailed(BLEClient.ScanError error) {
        LogUtils.d("onScanFailed() 扫描失败 called with: error = [" + error + "]");
        // Scanning is stopped and the listener told the scan is over, the same end state the 20 s
        // timeout produces.
        mBLEClient.stopScanning();
        if (onScanListener != null) {
            onScanListener.onScanFinish();
        }
    }

    /**
     * 在 receiveNotifications后，接收到了数据
     *
     * @param characteristic
     */
    @Override
    public void onCharacteristicChangedClient(BluetoothGattCharacteristic characteristic) {
        try {
            // With no data listener, notifications are dropped entirely, including the
            // machineStateBean updates below.
            if (mOnDataReceivedListeners.isEmpty()) {
                LogUtils.e("mOnDataReceivedListener can not be null");
            } else {
                // The value is read back from the client's copy of the characteristic and decoded
                // as UTF-8.
                String value = new String(mBLEClient.getCharacteristicValue(Values.communicationServiceUuid, characteristic.getUuid()), "utf-8");
                // A serial notification triggers a full machine-state message built from the
                // stored bean.
                if (Values.uuid_sn.equals(characteristic.getUuid())) {
                    sn = value;
                    onDataReceive(CommandBeanFactory.getInstance().createMachineState(sn, machineStateBean));
                } else if (Values.uuid_languageState.equals(characteristic.getUuid())) {
                    // Language, voice, SSID, password and cipher type are only stored here; they
                    // reach listeners inside the state or Wi-Fi reply messages.
                    machineStateBean.languageState = value;
                } else if (Values.uuid_voiceState.equals(characteristic.getUuid())) {
                    machineStateBean.voiceState = value;
                } else if (Values.uuid_lockState.equals(characteristic.getUuid())) {
                    boolean isLocked = Values.STATE_TRUE.equals(value);
                    machineStateBean.lockState = isLocked;
                    String lockState = CommandBeanFactory.getInstance().createLockState(sn, isLocked);
                    LogUtils.d("lockState=" + value);
                    onDataReceive(lockState);
                } else if (Values.uuid_ssidState.equals(characteristic.getUuid())) {
                    machineStateBean.wifiState.wifiSSID = value;
                } else if (Values.uuid_passwordState.equals(characteristic.getUuid())) {
                    machineStateBean.wifiState.wifiPassword = value;
                } else if (Values.uuid_ciphertypeState.equals(characteristic.getUuid())) {
                    // Integer.valueOf throws NumberFormatException on non-numeric text; the outer
                    // catch swallows it and the field keeps its old value.
                    machineStateBean.wifiState.wifiCipherType = Integer.valueOf(value);
                } else if (Values.uuid_netTypeState.equals(characteristic.getUuid())) {
                    // A network-type notification triggers the Wi-Fi reply, combined with the
                    // stored SSID, password and cipher type.
                    machineStateBean.wifiState.netType = Integer.valueOf(value);
                    String wifiConnectState = CommandBeanFactory.getInstance().createConnectWifiReply(sn,
                            machineStateBean.wifiState.netType,
                            machineStateBean.wifiState.wifiSSID,
                            machineStateBean.wifiState.wifiPassword,
                            machineStateBean.wifiState.wifiCipherType);

                    onDataReceive(wifiConnectState);
                    LogUtils.d("netType=" + machineStateBean.wifiState.netType);
                } else if (Values.uuid_updateState.equals(characteristic.getUuid())) {
                    if (TextUtils.isEmpty(value)) {
                        return;
                    }
                    // For "1_3_5", needUpdate is true, currentVersion is 3 and updateVersion is 5;
                    // fewer than three parts throws an exception that the outer catch swallows.
                    String[] updateinfo = value.split("_");//1_1_1
                    machineStateBean.updateState.needUpdate = Values.STATE_TRUE.equals(updateinfo[0]);
                    machineStateBean.updateState.currentVersion = Integer.valueOf(updateinfo[1]);
                    machineStateBean.updateState.updateVersion = Integer.valueOf(updateinfo[2]);
                    String updateState = CommandBeanFactory.getInstance().createCheckUpdateCMD(sn, machineStateBean.updateState.needUpdate, machineStateBean.updateState.currentVersion, machineStateBean.updateState.updateVersion, "", "");
                    onDataReceive(updateState);
                } else if (Values.uuid_sosState.equals(characteristic.getUuid())) {
                }
                // wifi密码不写入日志
                LogUtils.d(characteristic.getUuid() + " = "
                        + (Values.uuid_passwordState.equals(characteristic.getUuid()) ? "***" : value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null listeners are skipped, and null is passed as the sender id.
     */
    private void onDataReceive(String message) {
        Iterator<OnDataReceivedListener> iterator = mOnDataReceivedListeners.iterator();
        while (iterator.hasNext()) {
            OnDataReceivedListener onDataReceivedListener = iterator.next();
            if (onDataReceivedListener != null) {
                onDataReceivedListener.onDataReceived(null, message);
            }
        }
    }

    @Override
    public void onDisconnected() {
        LogUtils.d("onDisconnected() 连接中断 called");
        isConnecting = false;
        Iterator<OnConnectionListener> iterator = mOnConnectionListeners.iterator();
        while (iterator.hasNext()) {
            OnConnectionListener onConnectionListener = iterator.next();
            if (onConnectionListener != null) {
                onConnectionListener.onDeviceConnectionFailed();
            }
        }
    }
}
