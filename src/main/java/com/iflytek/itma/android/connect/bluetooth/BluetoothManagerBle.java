/*
 * Runs one process-wide BLE client. init builds the client and watches the adapter; a scan keeps
 * one ScanBean per address. A connect counts as successful only after service discovery finds the
 * communication service and notifications are turned on. Scan state and link state are kept apart.
 * BLEClient callbacks and the adapter-off receiver change them, and three listener lists pass each
 * event on. When the adapter is off, scan and connect ask BluetoothToggleStateCheck to turn it on
 * and retry from its success callback. Before init, scan and connect only report failure.
 */
package com.iflytek.itma.android.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.itma.android.connect.bluetooth.bean.ParsedAd;
import com.iflytek.itma.android.connect.bluetooth.bean.ScanBean;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothConnectListener;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothDataListener;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothScanListener;
import com.iflytek.itma.android.connect.bluetoothlowenergy.BLEClient;
import com.iflytek.itma.android.connect.bluetoothlowenergy.Values;
import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BLE twin of BluetoothManagerClassic: scans advertising devices, holds one GATT link to the
 * device's service 0x6BCF, subscribes to its notifications and writes its characteristics as text.
 */
public class BluetoothManagerBle implements BLEClient.BLEClientDelegate {

    /** Length of a timed scan (startDiscover). */
    private static final long SCAN_MILLIS = 10000;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static BluetoothManagerBle instance;
    private final BluetoothAdapter mAdapter;
    /**
     * Main-looper handler; it only carries the scan timeout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private BLEClient mClient;
    /**
     * Prevents a second registration of the receiver and an unregister when none is registered.
     */
    private boolean mReceiverRegistered;
    /**
     * Link state. connect sets connecting, onServicesDiscovered sets connected, and every failure
     * or drop sets disconnect.
     */
    private BluetoothState mBluetoothState = BluetoothState.init;
    /**
     * Scan state, kept apart from the link state: scanning while a scan runs, scanned after
     * stopDiscover.
     */
    private BluetoothState mDiscoverState = BluetoothState.init;
    /**
     * The last toggle helper created, kept so clean can stop it.
     */
    private BluetoothToggleStateCheck bluetoothToggleStateCheck;
    /**
     * Address of the current or last accepted connect request; listeners receive it in
     * onConnectSucess and onDisconnect.
     */
    private String mAddress;

    /**
     * Copy-on-write lists iterate over a snapshot, so a listener can remove itself during a
     * callback without breaking the loop.
     */
    private List<BluetoothScanListener> scanListenerList = new CopyOnWriteArrayList<>();
    private List<BluetoothConnectListener> connectListenerList = new CopyOnWriteArrayList<>();
    private List<BluetoothDataListener> dataListenerList = new CopyOnWriteArrayList<>();
    /**
     * Keyed by address, so each device is reported once per scan; only a fresh scan start clears
     * it.
     */
    private Map<String, ScanBean> scanDeviceMap = new HashMap<>();

    public static synchronized BluetoothManagerBle getInstance() {
        if (instance == null) {
            instance = new BluetoothManagerBle();
        }
        return instance;
    }

    private BluetoothManagerBle() {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** May be called by every screen; the manager keeps the application context. */
    public void init(Context context) {
        // The first context is kept. Later calls only re-register the receiver after clean removed
        // it; the client built first stays in use.
        if (mContext == null) {
            mContext = context.getApplicationContext();
            mClient = new BLEClient(mContext, this);
            mClient.setUseNewMethod(true);
        }
        if (!mReceiverRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            mReceiverRegistered = true;
        }
    }

    /** Scans for 10 s, then hands the devices found to onSucess. */
    public void startDiscover() {
        discover(true);
    }

    /** Scans until stopDiscover; each new device goes to onDeviceFound. */
    public void startDiscoverNoTime() {
        discover(false);
    }

    private void discover(final boolean timed) {
        if (mAdapter == null || mClient == null) {
            for (BluetoothScanListener listener : scanListenerList) {
                listener.onFail();
            }
            return;
        }
        // The toggle callback re-enters discover with the same timed flag, so the scan starts once
        // the adapter is on.
        if (!mAdapter.isEnabled()) {
            bluetoothToggleStateCheck = new BluetoothToggleStateCheck(mContext, mAdapter);
            bluetoothToggleStateCheck.setBluetoothToggleListener(new BluetoothToggleStateCheck.BluetoothToggleListener() {
                @Override
                public void onSuccess() {
                    discover(timed);
                }

                @Override
                public void onFail() {
                    for (BluetoothScanListener listener : scanListenerList) {
                        listener.onFail();
                    }
                }
            });
            bluetoothToggleStateCheck.toggleBlue();
            return;
        }
        // A call during a running scan keeps that scan and the devices it has collected; only a
        // fresh start clears the map.
        if (mDiscoverState != BluetoothState.scanning) {
            mDiscoverState = BluetoothState.scanning;
            scanDeviceMap.clear();
            mClient.scanForDevices();
        }
        // Removing the callback first moves the deadline to 10 s after the latest timed call, so
        // it never fires twice. An untimed call leaves an armed timeout in place.
        if (timed) {
            mHandler.removeCallbacks(mScanTimeout);
            mHandler.postDelayed(mScanTimeout, SCAN_MILLIS);
        }
    }

    /**
     * Runs on the main looper once the scan time has passed.
     */
    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            finishDiscover();
        }
    };

    /** Ends the scan and hands the devices found, strongest first, to onSucess. */
    private void finishDiscover() {
        // stopDiscover first sets the state to scanned, so onDeviceFound ignores late results
        // while the list is built.
        stopDiscover();
        List<ScanBean> scanDeviceList = new ArrayList<>(scanDeviceMap.values());
        // Uses ScanBean's ordering, strongest RSSI first.
        Collections.sort(scanDeviceList);
        for (BluetoothScanListener listener : scanListenerList) {
            listener.onSucess(scanDeviceList);
        }
    }

    public void stopDiscover() {
        // Cancelling the timeout here means an explicit stop never produces onSucess; only the
        // timeout or the adapter-off path delivers the list.
        mHandler.removeCallbacks(mScanTimeout);
        // The state check makes repeated calls harmless. mClient is non-null here because scanning
        // is set only after the null check in discover.
        if (mDiscoverState == BluetoothState.scanning) {
            mDiscoverState = BluetoothState.scanned;
            mClient.stopScanning();
        }
    }

    /** @param address "00:11:22:AA:BB:CC" */
    public void connect(final String address) {
        // checkBluetoothAddress requires upper-case hex in the colon format, so a lower-case
        // address is refused like an empty one.
        if (TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address) || mAdapter == null
                || mClient == null) {
            LogUtils.d(LogTag.BLUETOOTH, "ble connect refused: " + address);
            notifyConnectFail();
            return;
        }
        // Any scan is stopped first; this explicit stop gives no onSucess.
        stopDiscover();
        // Already linked to this address: success is reported again and the link is left
        // untouched.
        if (mBluetoothState == BluetoothState.connected && address.equals(mAddress)) {
            for (BluetoothConnectListener listener : connectListenerList) {
                listener.onConnectSucess(address);
            }
            return;
        }
        // A link to another address is dropped first, and listeners hear onDisconnect with the old
        // address.
        if (mBluetoothState == BluetoothState.connected) {
            disConnect();
        }
        // An attempt in flight is not interrupted. A second connect during connecting, even to
        // another address, is ignored and gets no callback.
        if (mBluetoothState == BluetoothState.connecting) {
            return;
        }
        // Stored before the adapter check, so the toggle retry and later callbacks report this
        // address.
        mAddress = address;
        if (!mAdapter.isEnabled()) {
            bluetoothToggleStateCheck = new BluetoothToggleStateCheck(mContext, mAdapter);
            bluetoothToggleStateCheck.setBluetoothToggleListener(new BluetoothToggleStateCheck.BluetoothToggleListener() {
                @Override
                public void onSuccess() {
                    connect(address);
                }

                @Override
                public void onFail() {
                    notifyConnectFail();
                }
            });
            bluetoothToggleStateCheck.toggleBlue();
            return;
        }
        // Set before the request so onDisconnected can tell a failed attempt from a lost link.
        mBluetoothState = BluetoothState.connecting;
        mClient.connectToDevice(mAdapter.getRemoteDevice(address));
    }

    /**
     * The state becomes disconnect before listeners are told.
     */
    private void notifyConnectFail() {
        mBluetoothState = BluetoothState.disconnect;
        for (BluetoothConnectListener listener : connectListenerList) {
            listener.onConnectFail();
        }
    }

    /** Drops the link; listeners hear onDisconnect when there was one. */
    public void disConnect() {
        // The previous state decides whether listeners hear onDisconnect. With no link or attempt,
        // the client is still asked to disconnect but nothing is announced.
        BluetoothState old = mBluetoothState;
        mBluetoothState = BluetoothState.disconnect;
        if (mClient != null) {
            mClient.disconnectFromDevice();
        }
        // An attempt ended here is reported as onDisconnect, not onConnectFail. A later
        // onDisconnected from the client then sees disconnect and stays silent.
        if (old == BluetoothState.connected || old == BluetoothState.connecting) {
            for (BluetoothConnectListener listener : connectListenerList) {
                listener.onDisconnect(mAddress);
            }
        }
    }

    /** Writes the text to the characteristic of service 0x6BCF; dropped when not connected. */
    public void write(UUID characteristic, String value) {
        // Apart from a log line the write is dropped silently; the caller gets no error.
        if (mBluetoothState != BluetoothState.connected || characteristic == null) {
            LogUtils.d(LogTag.BLUETOOTH, "ble write dropped: " + characteristic);
            return;
        }
        mClient.setCharacteristicValue(Values.communicationServiceUuid, characteristic, value);
    }

    public BluetoothState getBluetoothState() {
        return mBluetoothState;
    }

    /**
     * disConnect runs before the lists are cleared, so listeners still hear onDisconnect. A later
     * init re-registers the receiver but keeps the first client.
     */
    public void clean() {
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
        stopDiscover();
        disConnect();
        if (bluetoothToggleStateCheck != null) {
            bluetoothToggleStateCheck.stop();
        }
        scanListenerList.clear();
        connectListenerList.clear();
        dataListenerList.clear();
    }

    /**
     * A listener added twice is stored once, so each event reaches it once.
     */
    public void addScanListener(BluetoothScanListener listener) {
        if (!scanListenerList.contains(listener)) {
            scanListenerList.add(listener);
        }
    }

    public void removeScanListener(BluetoothScanListener listener) {
        scanListenerList.remove(listener);
    }

    public void addConnectListener(BluetoothConnectListener listener) {
        if (!connectListenerList.contains(listener)) {
            connectListenerList.add(listener);
        }
    }

    public void removeConnectListener(BluetoothConnectListener listener) {
        connectListenerList.remove(listener);
    }

    public void addDataListener(BluetoothDataListener listener) {
        if (!dataListenerList.contains(listener)) {
            dataListenerList.add(listener);
        }
    }

    public void removeDataListener(BluetoothDataListener listener) {
        dataListenerList.remove(listener);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results after stopDiscover are ignored, and so are repeats of an address already in this
        // scan, so the RSSI kept is the first one seen.
        if (mDiscoverState != BluetoothState.scanning || scanDeviceMap.containsKey(device.getAddress())) {
            return;
        }
        String name = device.getName();
        // Without a cached device name, the local name from the advertisement is used; a null name
        // becomes an empty string in ScanBean.
        if (TextUtils.isEmpty(name)) {
            name = parseData(scanRecord).localName;
        }
        ScanBean scanBean = new ScanBean(device.getAddress(), (short) rssi, name);
        scanDeviceMap.put(device.getAddress(), scanBean);
        for (BluetoothScanListener listener : scanListenerList) {
            listener.onDeviceFound(scanBean);
        }
    }

    @Override
    public void onScanFailed(BLEClient.ScanError error) {
        LogUtils.d(LogTag.BLUETOOTH, "ble scan failed: " + error);
        // A failed scan ends without onSucess, and all scan listeners get onFail instead.
        stopDiscover();
        for (BluetoothScanListener listener : scanListenerList) {
            listener.onFail();
        }
    }

    @Override
    public void onConnect(BluetoothDevice device) {
        // A link that is up does not count as success yet; success waits for service discovery.
        LogUtils.d(LogTag.BLUETOOTH, "ble link up, discovering services of " + device.getAddress());
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> services) {
        BluetoothGattService service = null;
        // There is no break, so if several services share the UUID the last one wins.
        for (BluetoothGattService s : services) {
            if (Values.communicationServiceUuid.equals(s.getUuid())) {
                service = s;
            }
        }
        // Without the communication service the link is dropped and reported as a failed connect.
        if (service == null) {
            mClient.disconnectFromDevice();
            notifyConnectFail();
            return;
        }
        // Notifications are turned on only for the listed characteristics this service actually
        // has; missing ones are skipped.
        for (UUID uuid : Values.noty_uuids) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                mClient.receiveNotifications(characteristic, true);
            }
        }
        // Connected is set only here, after notifications are requested, so write refuses data
        // until this point.
        mBluetoothState = BluetoothState.connected;
        for (BluetoothConnectListener listener : connectListenerList) {
            listener.onConnectSucess(mAddress);
        }
    }

    @Override
    public void onCharacteristicChangedClient(BluetoothGattCharacteristic characteristic) {
        for (BluetoothDataListener listener : dataListenerList) {
            // Listeners get the raw characteristic together with the client's GATT object;
            // decoding is up to them.
            listener.onDataCallback(mClient.getGatt(), characteristic);
        }
    }

    @Override
    public void onDisconnected() {
        // Same split by previous state as disConnect, but a dropped attempt becomes onConnectFail.
        // After a local disConnect the state is already disconnect, so no second event fires.
        BluetoothState old = mBluetoothState;
        mBluetoothState = BluetoothState.disconnect;
        if (old == BluetoothState.connecting) {
            notifyConnectFail();
        } else if (old == BluetoothState.connected) {
            for (BluetoothConnectListener listener : connectListenerList) {
                listener.onDisconnect(mAddress);
            }
        }
    }

    /** Turning the adapter off ends a scan (with its result) and a link. */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the fully off state acts; a missing extra counts as off. The turning-off,
            // turning-on and on states return at once.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) != BluetoothAdapter.STATE_OFF) {
                return;
            }
            if (mDiscoverState == BluetoothState.scanning) {
                // Unlike stopDiscover, finishDiscover still delivers the devices found so far.
                finishDiscover();
            }
            if (mBluetoothState == BluetoothState.connected || mBluetoothState == BluetoothState.connecting) {
                disConnect();
            }
        }
    };

    /** Reads the AD structures of an advertisement (length, type, data). */
    private static ParsedAd parseData(byte[] adv) {
        ParsedAd parsedAd = new ParsedAd();
        // A null record becomes an empty buffer. Little-endian matches how multi-byte AD fields
        // such as 16-bit UUIDs and the company id are stored.
        ByteBuffer buffer = ByteBuffer.wrap(adv == null ? new byte[0] : adv).order(ByteOrder.LITTLE_ENDIAN);
        // Each structure needs at least its length byte and its type byte.
        while (buffer.remaining() >= 2) {
            int length = buffer.get() & 0xFF;
            // A zero length ends the useful part of the record. A length running past the buffer
            // means a truncated record, so parsing stops instead of reading beyond it.
            if (length == 0 || length > buffer.remaining()) {
                break;
            }
            int type = buffer.get() & 0xFF;
            // The length counts the type byte plus the data. Example: for bytes 02 01 06 at offset
            // 0, the length is 2, the position after the type is 2, and end = 2 + 2 - 1 = 3, so
            // exactly one data byte belongs to it.
            int end = buffer.position() + length - 1;
            if (type == 0x01 && length > 1) {
                parsedAd.flags = buffer.get();
            } else if (type == 0x02 || type == 0x03) {
                // Each 16-bit UUID takes 2 little-endian bytes and is placed into the base UUID.
                // The loop stops when fewer than 2 bytes remain before end.
                while (buffer.position() + 2 <= end) {
                    parsedAd.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort() & 0xFFFF)));
                }
            } else if (type == 0x06 || type == 0x07) {
                // 128-bit UUIDs are stored little-endian, so the first 8 bytes read form the low
                // half and the next 8 the high half.
                while (buffer.position() + 16 <= end) {
                    long lsb = buffer.getLong();
                    parsedAd.uuids.add(new UUID(buffer.getLong(), lsb));
                }
            } else if (type == 0x08 || type == 0x09) {
                // All length-1 data bytes are decoded as UTF-8 and trimmed.
                byte[] name = new byte[length - 1];
                buffer.get(name);
                parsedAd.localName = new String(name, Charset.forName("UTF-8")).trim();
            } else if (type == 0xFF && length > 2) {
                // Only the 2-byte company id is kept; the rest of the manufacturer data is skipped
                // when the position is moved to end below.
                parsedAd.manufacturer = buffer.getShort();
            }
            // Jumping to end skips unread or unknown data and keeps the next length byte aligned,
            // whatever each branch consumed.
            buffer.position(end);
        }
        return parsedAd;
    }
}
