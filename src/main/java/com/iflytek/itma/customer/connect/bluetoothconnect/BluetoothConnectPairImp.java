/*
 * Implements the connection contract over the Bluetooth serial port profile through a process-wide
 * singleton that wraps one BluetoothSPP. connect formats the target MAC and registers a broadcast
 * receiver. It then either connects straight to an already bonded device or starts discovery. The
 * receiver connects when discovery finds the unbonded target and answers that device's pairing
 * request. Data and connection events from BluetoothSPP reach lists of caller listeners through
 * one dispatcher callback of each kind installed on BluetoothSPP. init sets up and starts the
 * service, while disConnect and unInit stop it, cancel discovery and unregister the receiver.
 */
package com.iflytek.itma.customer.connect.bluetoothconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.connect.IConnectPair;
import com.iflytek.itma.customer.connect.OnConnectionListener;
import com.iflytek.itma.customer.connect.OnDataReceivedListener;
import com.iflytek.itma.customer.connect.OnMessageSendListener;
import com.iflytek.itma.customer.connect.OnScanListener;
import com.iflytek.itma.customer.protocol.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothConnectPairImp implements IConnectPair {

    /**
     * Non-null once the receiver has been registered, and used as the sign that an unregister is
     * needed.
     */
    private IntentFilter mIntentFilter;
    /**
     * Target address in upper-case colon form, compared by connect and the receiver against
     * addresses from BluetoothDevice.getAddress.
     */
    private String BT_MAC;
    private Context mContext;
    /**
     * Fetched in connect and isBondedDevices, so it stays null until one of them runs; the
     * teardown methods check for that.
     */
    private BluetoothAdapter mBtAdapter;
    private BluetoothSPP mBluetoothSPP;
    /**
     * The unbonded target found by discovery; pairing requests are answered only for this device,
     * and it is cleared on each new connect and on teardown.
     */
    private BluetoothDevice mBluetoothDevice;

    /**
     * Receives scan events while discovery looks for the target; the receiver clears it once the
     * target is found.
     */
    private OnScanListener onScanListener;
    /**
     * Takes over from onScanListener after the target is found, so the pairing result can still be
     * reported.
     */
    private OnScanListener mPairListener;
    /**
     * Caller listeners that the dispatchers installed on BluetoothSPP iterate; both lists are
     * shared with those callbacks.
     */
    private List<OnDataReceivedListener> mOnDataReceivedListeners;
    private List<OnConnectionListener> mOnConnectionListeners;
    /**
     * volatile so that the double-checked locking in getInstance cannot hand out a partly
     * constructed instance.
     */
    private static volatile BluetoothConnectPairImp mBluetoothConnectPair;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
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

    /**
     * Private so instances come only from getInstance; both listener lists start empty.
     */
    private BluetoothConnectPairImp() {
        mContext = App.getApp();
        mBluetoothSPP = new BluetoothSPP(mContext);
        mOnDataReceivedListeners = new ArrayList<>();
        mOnConnectionListeners = new ArrayList<>();
    }

    /**
     * For a 12-character input, inserts a colon before every even index after 0, then upper-cases
     * the result; e.g. "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6". An input of any other length is
     * only upper-cased, so an address that already has colons passes through unchanged.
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
        // Upper-casing matches the form that BluetoothDevice.getAddress returns, which the later
        // equals checks rely on.
        return bmac.toString().toUpperCase();
    }

    @Override
    public void init() {
        // 设备不支持蓝牙
        if (!mBluetoothSPP.isBluetoothAvailable()) {
            LogUtils.e("Bluetooth is not available");
        }

        startConnectServer();
    }

    /**
     * Sets up the service only when it is not already available and no connection is up, so
     * repeated calls do not restart it; synchronized so two threads cannot both pass the check.
     */
    public synchronized void startConnectServer() {
        if (!mBluetoothSPP.isServiceAvailable() && (mBluetoothSPP.getServiceState() != BluetoothSPP.STATE_CONNECTED)) {
            mBluetoothSPP.setupService();
            mBluetoothSPP.startService(true);
        }
    }

    /**
     * While a connection is up or in progress this only logs. Otherwise the bonded devices are
     * searched first, and a match connects directly and passes the device name to onScanedDevice
     * without starting discovery.
     */
    @Override
    public void connect(final String pair, OnScanListener onScanListener) {

        if (mBluetoothSPP.getServiceState() != BluetoothSPP.STATE_CONNECTED && mBluetoothSPP.getServiceState() != BluetoothSPP.STATE_CONNECTING) {
            mBluetoothDevice = null;
            BT_MAC = getBT_MAC(pair);
            this.onScanListener = onScanListener;
            // Registered before discovery starts so that no found-device or pairing broadcast for
            // this attempt is missed.
            regiesterReceiver();

            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            // If there are paired devices
            if (pairedDevices.size() > 0) {
                // Loop through paired devices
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

            // Cancels any scan already running, so startDiscovery begins a new one for this
            // attempt.
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            mBtAdapter.startDiscovery();

        } else {
            LogUtils.d("bt connect state is connected or connecting");
        }
    }

    /**
     * Returns whether the address, formatted as in connect, is among the adapter's bonded devices,
     * and false when nothing is bonded; it also stores the default adapter in mBtAdapter.
     */
    public boolean isBondedDevices(String btMac) {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        final String bMac = getBT_MAC(btMac);
        boolean isBounded = false;
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                if (bMac.equals(device.getAddress())) {
                    isBounded = true;
                }
            }
        }
        return isBounded;
    }

    private void regiesterReceiver() {
        // A reconnect registers again: drop the earlier registration so each broadcast arrives once
        if (mIntentFilter != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                // A failed unregister is only logged, so the new registration below still goes
                // ahead.
                LogUtils.e(e.getMessage());
            }
        }
        // Register for broadcasts when a device is discovered
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // High priority places this receiver early in the ordered pairing-request broadcast, which
        // is what lets abortBroadcast below keep it from lower-priority receivers.
        mIntentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mContext.registerReceiver(mReceiver, mIntentFilter);

    }

    // The BroadcastReceiver that listens for discovered devices,
    // the end of discovery and pairing requests
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.d(device.getAddress());
                // Skip devices that are already bonded
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // On a match the connection starts and the device is kept for the
                    // pairing-request check below.
                    if (BT_MAC.equals(device.getAddress())) {
                        mBluetoothSPP.connect(BT_MAC);
                        mBluetoothDevice = device;
                        if (onScanListener != null) {
                            onScanListener.onScanedDevice(device.getName());
                            // Handing the listener to mPairListener and clearing onScanListener
                            // keeps a later DISCOVERY_FINISHED from reporting onScanFinish for a
                            // scan that already found its target, while the pairing result can
                            // still be delivered.
                            mPairListener = onScanListener;
                            onScanListener = null;
                        }
                    }
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Reaches the caller only while no found target has taken the scan listener away.
                if (onScanListener != null) {
                    onScanListener.onScanFinish();
                }
            } else if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                BluetoothDevice requester = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only answer pairing requests from the device we are connecting to;
                // any other request is left to the system pairing dialog
                if (requester == null || mBluetoothDevice == null
                        || !mBluetoothDevice.getAddress().equals(requester.getAddress())) {
                    return;
                }
                try {
                    // Confirms pairing through ClsUtils and aborts the ordered broadcast. It then
                    // sets a fixed PIN and reports that call's boolean result to the pair
                    // listener.
                    ClsUtils.setPairingConfirmation(mBluetoothDevice.getClass(), mBluetoothDevice, true);
                    abortBroadcast();
                    boolean isParSuccess = ClsUtils.setPin(mBluetoothDevice.getClass(), mBluetoothDevice, "1234");
                    if (mPairListener != null) {
                        mPairListener.onPairResult(isParSuccess);
                    }
                } catch (Exception e) {
                    // A failure before the result is reported leaves the pair listener without any
                    // onPairResult call.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Success is reported straight after the text is handed to BluetoothSPP.send, with no
     * acknowledgement awaited. When there is no connection nothing is sent, and the failure
     * callback gets code -1 and a message asking the user to reconnect. sendTo is only passed back
     * to the callbacks.
     */
    @Override
    public void sendMessage(String sendTo, String message, OnMessageSendListener onMessageSendListener) {
        if (isConnected()) {
            mBluetoothSPP.send(message, true);
            if (onMessageSendListener != null) {
                onMessageSendListener.onMessageSendSuccess(sendTo, message);
            }
        } else {
            if (onMessageSendListener != null) {
                onMessageSendListener.onMessageSendFail(sendTo, message, -1, "当前蓝牙连接已经断开请重新连接");
            }
        }
    }

    /**
     * Each call replaces BluetoothSPP's single data listener with a new dispatcher over the shared
     * list, so every listener added so far gets each packet; a null argument is not stored.
     */
    @Override
    public void addOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        if (onDataReceivedListener != null) {
            mOnDataReceivedListeners.add(onDataReceivedListener);
        }
        if (mBluetoothSPP != null) {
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

    /**
     * Only edits the list; the dispatcher already installed keeps running and no longer reaches
     * the removed listener.
     */
    @Override
    public void removeOnDataReceivedListener(OnDataReceivedListener onDataReceivedListener) {
        if (onDataReceivedListener != null) {
            mOnDataReceivedListeners.remove(onDataReceivedListener);
        }
    }

    /**
     * Works like addOnDataReceivedListener but for connection events, except that a null argument
     * is still added; the dispatchers skip null entries.
     */
    @Override
    public void addOnConnectionListener(OnConnectionListener onConnectionListener) {
        if (mOnConnectionListeners != null) {
            mOnConnectionListeners.add(onConnectionListener);
        }
        if (mBluetoothSPP != null) {
            mBluetoothSPP.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
                public void onDeviceConnected(String name, String address) {
                    for (OnConnectionListener onConnectionLis : mOnConnectionListeners) {
                        if (onConnectionLis != null) {
                            onConnectionLis.onDeviceConnected(name, address);
                        }
                    }
                }

                public void onDeviceDisconnected() {
                    for (OnConnectionListener onConnectionLis : mOnConnectionListeners) {
                        if (onConnectionLis != null) {
                            onConnectionLis.onDeviceDisconnected();
                        }
                    }
                }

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
        if (onConnectionListener != null) {
            mOnConnectionListeners.remove(onConnectionListener);
        }
    }

    /**
     * Asks the system, through an activity, to make this adapter discoverable for 300 seconds.
     */
    public void setBlueToothScanAble() {
        Intent in = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        in.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        mContext.startActivity(in);
    }

    /**
     * Recreates the wrapper when the field is null.
     */
    public BluetoothSPP getBluetoothSPP() {
        if (mBluetoothSPP == null) {
            mBluetoothSPP = new BluetoothSPP(mContext);
        }
        return mBluetoothSPP;
    }

    /**
     * Ends any pending scan by calling onScanFinish and drops both scan listeners. It closes an
     * open connection, then does the same teardown as unInit.
     */
    @Override
    public void disConnect() {
        if (onScanListener != null) {
            onScanListener.onScanFinish();
            onScanListener = null;
        }
        mPairListener = null;
        if (mBluetoothSPP.getServiceState() == BluetoothSPP.STATE_CONNECTED) {
            mBluetoothSPP.disconnect();
        }
        if (mBluetoothSPP != null) {
            mBluetoothSPP.stopService();
        }
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        mBluetoothDevice = null;

        // mIntentFilter is not reset after unregistering, so a second teardown unregisters again;
        // the catch logs the exception that causes instead of letting it escape.
        try {
            if (mIntentFilter != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.d("unInit() called");
    }

    /**
     * Reads the live service state each time instead of a stored flag.
     */
    @Override
    public boolean isConnected() {
        return (mBluetoothSPP != null && mBluetoothSPP.getServiceState() == BluetoothSPP.STATE_CONNECTED);
    }

    /**
     * Same teardown as disConnect, but it neither closes the connection first nor clears the scan
     * and pair listeners.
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
            if (mIntentFilter != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        LogUtils.d("unInit() called");
    }
}
