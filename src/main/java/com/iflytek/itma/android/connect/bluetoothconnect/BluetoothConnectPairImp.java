/*
 * Process-wide singleton that connects the app to one Bluetooth device by MAC over a BluetoothSPP
 * service and fans its data and connection events out to registered listeners. init starts the
 * service. connect normalises the MAC and registers a broadcast receiver, then connects directly
 * if the device is already bonded; otherwise it starts discovery, and the receiver connects when
 * the device is found and answers its pairing request with a fixed PIN. A single callback
 * installed on BluetoothSPP walks the shared listener lists, and disConnect or unInit stop the
 * service, cancel discovery and unregister the receiver.
 */
package com.iflytek.itma.android.connect.bluetoothconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.itma.android.connect.IConnectPair;
import com.iflytek.itma.android.connect.OnConnectionListener;
import com.iflytek.itma.android.connect.OnDataReceivedListener;
import com.iflytek.itma.android.connect.OnMessageSendListener;
import com.iflytek.itma.android.connect.OnScanListener;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.utils.GlobalConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothConnectPairImp implements IConnectPair {

    /**
     * Colon-separated uppercase MAC of the current target, set by connect and compared with found
     * and bonded device addresses.
     */
    private String BT_MAC;
    /**
     * The unbonded target found by discovery; the pairing branch acts only on requests for this
     * device, and null means none.
     */
    private BluetoothDevice mBluetoothDevice;
    private BluetoothAdapter mBtAdapter;
    private OnScanListener onScanListener;
    /**
     * Receives the pairing result once onScanListener is handed over to it when the target is
     * found.
     */
    private OnScanListener mPairListener;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BluetoothConnectPairImp mBluetoothConnectPair;

    private BluetoothSPP mBluetoothSPP;
    private Context mContext;
    private List<OnDataReceivedListener> mOnDataReceivedListeners;
    private List<OnConnectionListener> mOnConnectionListeners;
    private IntentFilter mIntentFilter;

    /**
     * Private, so getInstance is the only way to create it; both listener lists start empty.
     */
    private BluetoothConnectPairImp() {
        mContext = GlobalConfig.getAppContext();
        this.mBluetoothSPP = new BluetoothSPP(mContext);
        mOnDataReceivedListeners = new ArrayList<>();
        mOnConnectionListeners = new ArrayList<>();
    }

    public static BluetoothConnectPairImp getInstance() {
        if (mBluetoothConnectPair == null) {
            synchronized (BluetoothConnectPairImp.class) {
                if (mBluetoothConnectPair == null) {
                    mBluetoothConnectPair = new BluetoothConnectPairImp();
                }
            }
        }
        return mBluetoothConnectPair;
    }

    @Override
    public void init() {
        // Unavailability is only logged; the service is still started.
        if (!mBluetoothSPP.isBluetoothAvailable()) {
            LogUtils.e("Bluetooth is not available");
        }

        startConnectServer();

    }

    /**
     * 开启蓝牙连接服务
     */
    public synchronized void startConnectServer() {
        // Skipped when isServiceAvailable reports true or a connection is already up, so repeated
        // calls leave a live connection alone.
        if(!mBluetoothSPP.isServiceAvailable()&&mBluetoothSPP.getServiceState()!=BluetoothSPP.STATE_CONNECTED) {
            mBluetoothSPP.setupService();
            mBluetoothSPP.startService(true);
        }
    }


    /**
     * Inserts a colon before every even index of a 12-character string, so "001122aabbcc" becomes
     * "00:11:22:AA:BB:CC"; any other string is only uppercased, and null becomes "NULL".
     */
    private static String getBT_MAC(String btstr) {
        StringBuilder bmac = new StringBuilder();
        if (btstr != null && btstr.length() == 12) {
            for (int i = 0; i < btstr.length(); i++) {
                if (i != 0 && i != btstr.length() && i % 2 == 0) {
                    bmac.append(":");
                }
                bmac.append(btstr.charAt(i));
            }
        } else {
            bmac.append(btstr);
        }
        return bmac.toString().toUpperCase();
    }


    /**
     * 寻找硬件设备
     *
     * @param pair
     */
    @Override
    public void connect(final String pair, OnScanListener onScanListener) {

        if (mBluetoothSPP.getServiceState() == BluetoothSPP.STATE_CONNECTED
                || mBluetoothSPP.getServiceState() == BluetoothSPP.STATE_CONNECTING) {
            // A second connect while connecting or connected is ignored, and no receiver or discovery
            // is started.
            LogUtils.d("bt connect state is connected or connecting");
            return;
        }
        // Until discovery finds the target, the receiver's pairing branch leaves every request to
        // the system.
        mBluetoothDevice = null;
        BT_MAC = getBT_MAC(pair);
        this.onScanListener = onScanListener;
        // The receiver is registered before the bonded check, so it is active in both paths.
        regiesterReceiver();

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

        // A bonded match connects at once and skips discovery; mBluetoothDevice stays null there,
        // so the receiver ignores any pairing request.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (BT_MAC.equals(device.getAddress())) {
                    mBluetoothSPP.connect(BT_MAC);
                    if (onScanListener != null) {
                        onScanListener.onScanedDevice(device.getName());
                    }
                    return;
                }
            }
        }

        // 在搜索之前先取消正在进行的搜索
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }

        // Results arrive in mReceiver as ACTION_FOUND broadcasts and end with
        // ACTION_DISCOVERY_FINISHED.
        mBtAdapter.startDiscovery();

    }

    /**
     * Read-only check that uses the same MAC normalisation as connect, though it replaces
     * mBtAdapter with the default adapter.
     */
    public boolean isBondedDevices(String pair) {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        String bt_mac = getBT_MAC(pair);
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (bt_mac.equals(device.getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles three broadcasts: a found target starts the connection, the end of discovery calls
     * onScanFinish, and a pairing request for the found target is confirmed automatically.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.d(device.getAddress());
                // Only an unbonded device with the target address triggers a connection; bonded
                // ones are handled in connect.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED && BT_MAC.equals(device.getAddress())) {
                    mBluetoothSPP.connect(BT_MAC);
                    mBluetoothDevice = device;

                    if (onScanListener != null) {
                        onScanListener.onScanedDevice(device.getName());
                        // Cleared so the found callback fires only once and no scan-finish
                        // (scan failed) follows; the pairing result still reaches it through
                        // mPairListener.
                        mPairListener = onScanListener;
                        onScanListener = null;
                    }
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (onScanListener != null) {
                    onScanListener.onScanFinish();
                }

            } else if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                BluetoothDevice requestDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 只处理当前要连接的蓝牙采集器的配对请求，其他设备交由系统配对框处理
                if (mBluetoothDevice == null || requestDevice == null
                        || !mBluetoothDevice.getAddress().equals(requestDevice.getAddress())) {
                    return;
                }
                try {
                    ClsUtils.setPairingConfirmation(mBluetoothDevice.getClass(), mBluetoothDevice, true);
                    // Stops the ordered broadcast from reaching lower-priority receivers.
                    abortBroadcast();
                    //配对结果是否交于第三方开发者
                    boolean pared = ClsUtils.setPin(mBluetoothDevice.getClass(),
                            mBluetoothDevice, "1234"); // 手机和蓝牙采集器配对
                    // The result of setPin goes to mPairListener; if any step throws, the
                    // exception is printed and no result is reported.
                    if (mPairListener != null) mPairListener.onPairResult(pared);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    };


    /**
     * Each connect call that passes the state check registers the same receiver again with a new
     * filter.
     */
    private void regiesterReceiver() {
        // 注册Receiver来获取蓝牙设备相关的结果
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // 用BroadcastReceiver来取得搜索结果
        mIntentFilter
                .addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        //设置优先级很重要，否则配对框就会显示出来
        mIntentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        mIntentFilter.setPriority(1000);

        mContext.registerReceiver(mReceiver, mIntentFilter);

    }

    /**
     * 发送信息
     *
     * @param sendTo
     * @param message
     * @param onMessageSendListener
     */
    @Override
    public void sendMessage(String sendTo, String message, OnMessageSendListener onMessageSendListener) {

        if (isConnected()) {
            // Success is reported as soon as send returns; no acknowledgement from the device is
            // checked here.
            mBluetoothSPP.send(message, true);
            // 发送成功
            if (onMessageSendListener != null) {
                onMessageSendListener.onMessageSendSuccess(sendTo, message);
            }

        } else {
            // 这里直接做提示连接断开处理
            if (onMessageSendListener != null) {
                // When not connected, the listener gets error code -1 with a message saying the
                // link is down and must be reconnected.
                onMessageSendListener.onMessageSendFail(sendTo, message, -1, "当前蓝牙连接已经断开请重新连接");
            }
        }

    }

    @Override
    public void addOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        // Null listeners are not added, but the BluetoothSPP callback is still replaced.
        if (onDataReceivedListener != null) mOnDataReceivedListeners.add(onDataReceivedListener);
        if (mBluetoothSPP != null) {
            // Each call installs a fresh callback that walks the shared list, so every listener
            // added so far, not only this one, receives each packet.
            mBluetoothSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
                public void onDataReceived(byte[] data, String message) {
                    for (OnDataReceivedListener onDataReceived : mOnDataReceivedListeners) {
                        if (onDataReceived != null) {
                            onDataReceived.onDataReceived(data, message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void removeOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        if (onDataReceivedListener != null)
            this.mOnDataReceivedListeners.remove(onDataReceivedListener);
    }

    @Override
    public void addOnConnectionListener(OnConnectionListener onConnectionListener) {
        // Unlike the data path, a null listener is added here; the dispatch loops skip nulls.
        if (mOnConnectionListeners != null) mOnConnectionListeners.add(onConnectionListener);
        if (mBluetoothSPP != null) {
            // Installs one callback that forwards connect, disconnect and failure events to every
            // listener in the list.
            mBluetoothSPP.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
                @Override
                public void onDeviceConnected(String name, String address) {
                    for (OnConnectionListener onConnectionLis : mOnConnectionListeners) {
                        if (onConnectionLis != null) {
                            onConnectionLis.onDeviceConnected(name, address);
                        }
                    }
                }

                @Override
                public void onDeviceDisconnected() {

                    for (OnConnectionListener onConnectionLis : mOnConnectionListeners) {
                        if (onConnectionLis != null) {
                            onConnectionLis.onDeviceDisconnected();
                        }
                    }

                }

                @Override
                public void onDeviceConnectionFailed() {
                    for (OnConnectionListener onConnectionLis : mOnConnectionListeners) {
                        if (onConnectionLis != null) {
                            onConnectionLis.onDeviceConnectionFailed();
                        }
                    }
                }
            });

        }
    }

    @Override
    public void removeOnConnectionListener(OnConnectionListener onConnectionListener) {
        if (onConnectionListener != null) mOnConnectionListeners.remove(onConnectionListener);
    }

    /**
     * 蓝牙扫描可见
     */
    public void setBlueToothScanAble() {
        //设置蓝牙可见性，持续300秒
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        mContext.startActivity(discoverableIntent);
    }

    /**
     * Recreates the BluetoothSPP if it is null; otherwise returns the one built in the
     * constructor.
     */
    public BluetoothSPP getBluetoothSPP() {
        if (mBluetoothSPP == null) {
            mBluetoothSPP = new BluetoothSPP(mContext);
        }
        return mBluetoothSPP;
    }

    @Override
    public void disConnect() {
        // A scan still waiting for its result is told it finished and is dropped, so it gets no
        // later callbacks.
        if (onScanListener != null) {
            onScanListener.onScanFinish();
            onScanListener = null;
        }
        // disconnect is called only in STATE_CONNECTED, while stopService below runs in every
        // state.
        if (mBluetoothSPP.getServiceState() == BluetoothSPP.STATE_CONNECTED) {
            // 断开连接：
            mBluetoothSPP.disconnect();
        }
        if (mBluetoothSPP != null) {
            mBluetoothSPP.stopService();
        }
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }

        mBluetoothDevice = null;

        try {
            // mIntentFilter is never reset, so a second teardown calls unregisterReceiver again;
            // the resulting IllegalArgumentException is caught and logged.
            if (mIntentFilter != null)
                mContext.unregisterReceiver(mReceiver);

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        LogUtils.d("unInit() called");
    }

    @Override
    public boolean isConnected() {
        if (mBluetoothSPP != null) {
            // Only STATE_CONNECTED counts; STATE_CONNECTING does not.
            return mBluetoothSPP.getServiceState() == BluetoothSPP.STATE_CONNECTED;
        }
        return false;
    }

    /**
     * Same teardown as disConnect, but without notifying the scan listener or calling disconnect
     * first.
     */
    @Override
    public void unInit() {
        if (mBluetoothSPP != null) {
            mBluetoothSPP.stopService();
        }
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }

        mBluetoothDevice = null;

        try {
            if (mIntentFilter != null)
                mContext.unregisterReceiver(mReceiver);

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }


        LogUtils.d("unInit() called");
    }


}
