/*
 * Drives Bluetooth LE as a central for one delegate. scanForDevices starts either the
 * BluetoothLeScanner or the older adapter scan, and both feed found, which applies the optional
 * address filter and posts each hit to the main thread. connectToDevice replaces any existing link
 * with a new GATT connection, whose callback reports the connection, the discovered services,
 * notifications and link loss to the delegate. Writes from setCharacteristicValue and
 * receiveNotifications go through enqueue into mQueue and are sent by next; the write callbacks
 * call writeDone to start the following one. mQueue, mBusy and mGatt are shared under the object's
 * lock, and setCharacteristicValue finds no characteristic until services are discovered, so it
 * drops writes made before then.
 */
package com.iflytek.itma.android.connect.bluetoothlowenergy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * BLE central: scans for advertisements, holds one GATT link and runs its writes one at a time
 * (GATT takes a single request at a time). Scan results reach the delegate on the main thread,
 * link events and notifications on the GATT callback thread.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEClient {

    /**
     * Result of scanForDevices. None only means the scan was asked for; a start that fails later
     * still returns None and is reported through onScanFailed.
     */
    public enum BtError {None, NoBluetooth, Disabled}

    /**
     * The order matters: onScanFailed maps the scanner's error code N to values()[N-1], so 1 gives
     * AlreadyStarted and 4 gives FeatureUnsupported, while codes 0 and 5 or above give Unknown.
     */
    public enum ScanError {AlreadyStarted, RegistrationFailed, InternalError, FeatureUnsupported, Unknown}

    /**
     * onScanFailed and onDeviceFound are posted to the main thread; the other methods are called
     * directly from the GATT callback without the client's lock held.
     */
    public interface BLEClientDelegate {
        void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onConnect(BluetoothDevice device);

        void onScanFailed(ScanError error);

        void onServicesDiscovered(List<BluetoothGattService> services);

        void onCharacteristicChangedClient(BluetoothGattCharacteristic characteristic);

        void onDisconnected();
    }

    /**
     * The client characteristic configuration descriptor; writing it is what makes the peer start
     * or stop sending notifications.
     */
    private static final UUID CCCD = UUID.fromString(Values.CLIENT_CHARACTERISTIC_CONFIG);

    private final Context mContext;
    private final BLEClientDelegate mDelegate;
    /**
     * Null on a device without Bluetooth. scanForDevices checks for this before setting mScanning,
     * so stopScanning, which only acts while scanning, never sees a null adapter.
     */
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Moves scan results and scan failures from the scan callback thread to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Pending writes: {BluetoothGattCharacteristic or BluetoothGattDescriptor, byte[] value}. */
    private final LinkedList<Object[]> mQueue = new LinkedList<>();
    /**
     * Read only when a scan starts, so changing it has no effect on a scan that is already
     * running.
     */
    private boolean mUseNewMethod;
    /**
     * Volatile because the posted runnables read it on the main thread, while callers and scan
     * callbacks set it from other threads.
     */
    private volatile boolean mScanning;
    /**
     * Null means no address filter; otherwise found drops every device whose address differs,
     * ignoring case.
     */
    private String mScanMac;
    /**
     * Non-null only after the BluetoothLeScanner path has started; stopScanning uses it to pick
     * which API to stop.
     */
    private ScanCallback mScanCallback;
    private BluetoothGatt mGatt;
    /**
     * True while one write is waiting for its callback; guarded by the object's lock together with
     * mQueue.
     */
    private boolean mBusy;

    public BLEClient(Context context, BLEClientDelegate delegate) {
        mContext = context;
        mDelegate = delegate;
    }

    /** true: BluetoothLeScanner (API 21+); false: BluetoothAdapter.startLeScan. */
    public void setUseNewMethod(boolean useNewMethod) {
        mUseNewMethod = useNewMethod;
    }

    public BtError scanForDevices() {
        return scanForDevices(null, null);
    }

    /**
     * Scans for devices advertising the service (any when null); a mac in BluetoothDevice form
     * ("00:11:22:AA:BB:CC") keeps only that device.
     */
    public BtError scanForDevices(UUID service, String mac) {
        if (mAdapter == null) {
            return BtError.NoBluetooth;
        }
        if (!mAdapter.isEnabled()) {
            return BtError.Disabled;
        }
        // Stops any running scan first, so a repeated call replaces the scan instead of leaving
        // two callbacks registered.
        stopScanning();
        // An address that fails checkBluetoothAddress, which expects upper-case hex pairs
        // separated by colons, leaves the scan unfiltered; for example "00:11:22:aa:bb:cc" keeps
        // all devices.
        mScanMac = mac != null && BluetoothAdapter.checkBluetoothAddress(mac) ? mac : null;
        // Set before starting, because found's posted runnable drops any result that arrives while
        // mScanning is false.
        mScanning = true;
        // Stays true on the BluetoothLeScanner path, whose failures arrive through scanFailed or
        // onScanFailed instead of a return value.
        boolean started = true;
        if (mUseNewMethod && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startNewScan(service);
        } else if (service != null) {
            started = mAdapter.startLeScan(new UUID[]{service}, mLeScanCallback);
        } else {
            started = mAdapter.startLeScan(mLeScanCallback);
        }
        if (!started) {
            scanFailed(ScanError.Unknown);
        }
        // None even when the legacy start failed just above; that failure reaches the delegate
        // through onScanFailed.
        return BtError.None;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startNewScan(UUID service) {
        // The scanner can be null, for example while the adapter is turning off, so the failure is
        // reported instead of dereferencing it.
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            scanFailed(ScanError.InternalError);
            return;
        }
        // A null filter list makes the scanner report every advertiser.
        List<ScanFilter> filters = null;
        if (service != null) {
            filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service)).build());
        }
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // An empty array stands in for a missing scan record, so the delegate never
                // receives null bytes.
                found(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? new byte[0] : result.getScanRecord().getBytes());
            }

            @Override
            public void onScanFailed(int errorCode) {
                ScanError[] errors = ScanError.values();
                // For example, errorCode 2 gives errors[1], RegistrationFailed; errorCode 5 fails
                // the check against the five values and gives Unknown.
                scanFailed(errorCode >= 1 && errorCode < errors.length ? errors[errorCode - 1] : ScanError.Unknown);
            }
        };
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                mScanCallback);
    }

    /**
     * A single instance is kept because stopLeScan must be given the same callback that
     * startLeScan registered.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            found(device, rssi, scanRecord);
        }
    };

    /**
     * Runs on the scanner's thread. The address filter is applied here, and mScanning is checked
     * again inside the posted runnable, so results already queued when stopScanning runs are
     * dropped.
     */
    private void found(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        if (mScanMac != null && !mScanMac.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mScanning) {
                    mDelegate.onDeviceFound(device, rssi, scanRecord);
                }
            }
        });
    }

    /**
     * Clears mScanning at once so isScanning turns false and a later stopScanning does nothing;
     * the delegate hears of the failure on the main thread.
     */
    private void scanFailed(final ScanError error) {
        mScanning = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDelegate.onScanFailed(error);
            }
        });
    }

    /**
     * Does nothing unless a scan is marked running, so it is safe to call before every new scan.
     */
    public void stopScanning() {
        if (!mScanning) {
            return;
        }
        mScanning = false;
        if (mScanCallback != null) {
            BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
            // stopScan is skipped while the adapter is off or the scanner is gone; the callback is
            // still forgotten.
            if (scanner != null && mAdapter.isEnabled()) {
                scanner.stopScan(mScanCallback);
            }
            mScanCallback = null;
        } else {
            mAdapter.stopLeScan(mLeScanCallback);
        }
    }

    public boolean isScanning() {
        return mScanning;
    }

    /** Opens the GATT link; the services are discovered once it is up. */
    public void connectToDevice(BluetoothDevice device) {
        // Only one link is kept: any previous link is closed and its pending writes are discarded
        // before the new one is opened.
        disconnectFromDevice();
        // From Android M on, TRANSPORT_LE forces an LE link to dual-mode devices. autoConnect
        // false asks for a direct connection.
        BluetoothGatt gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(mContext, false, mGattCallback);
        // connectGatt runs outside the lock, but mGatt is assigned under it because next and the
        // disconnect callback read it under the same lock.
        synchronized (this) {
            mGatt = gatt;
        }
    }

    /** Closes the link without calling onDisconnected: the caller asked for it. */
    public synchronized void disconnectFromDevice() {
        // The write in flight will get no callback once the link is closed, so mBusy is reset here
        // or later writes would never start.
        mQueue.clear();
        mBusy = false;
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    public synchronized BluetoothGatt getGatt() {
        return mGatt;
    }

    public void setCharacteristicValue(UUID service, UUID characteristic, String value) {
        BluetoothGattCharacteristic c = findCharacteristic(service, characteristic);
        if (c == null) {
            LogUtils.d(LogTag.BLUETOOTH, "no characteristic " + characteristic);
            return;
        }
        // Text is sent as UTF-8 bytes, and null sends an empty value; for example "ok" queues the
        // two bytes 0x6F 0x6B.
        enqueue(c, (value == null ? "" : value).getBytes(Charset.forName("UTF-8")));
    }

    /** The value last read, written or notified. */
    public byte[] getCharacteristicValue(UUID service, UUID characteristic) {
        BluetoothGattCharacteristic c = findCharacteristic(service, characteristic);
        // Returns the bytes held on the local characteristic object; it never returns null, and an
        // unknown characteristic gives an empty array.
        byte[] value = c == null ? null : c.getValue();
        return value == null ? new byte[0] : value;
    }

    /** Switches notifications (or indications) of the characteristic on or off. */
    public void receiveNotifications(BluetoothGattCharacteristic characteristic, boolean enable) {
        BluetoothGatt gatt = getGatt();
        if (gatt == null) {
            return;
        }
        // This only enables local delivery of notifications; the peer starts sending only after
        // the descriptor write queued below.
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        if (descriptor != null) {
            // Indications are chosen only when the characteristic supports indications but not
            // notifications; one that supports both gets notifications.
            boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                    && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            // The descriptor write shares the write queue, so it is ordered after any
            // characteristic writes already waiting.
            enqueue(descriptor, !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
    }

    /**
     * Returns null when there is no link, the services are not yet discovered, or either UUID is
     * absent.
     */
    private BluetoothGattCharacteristic findCharacteristic(UUID service, UUID characteristic) {
        BluetoothGatt gatt = getGatt();
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    /**
     * Appends to the end of the queue (first in, first out) and starts the write at once if
     * nothing is in flight.
     */
    private synchronized void enqueue(Object target, byte[] value) {
        mQueue.add(new Object[]{target, value});
        next();
    }

    /** Starts the next write when none is running; the write callback calls it again. */
    private synchronized void next() {
        // Leaves the item queued while a write is in flight; writeDone calls next again when that
        // write ends.
        if (mBusy || mGatt == null || mQueue.isEmpty()) {
            return;
        }
        Object[] op = mQueue.poll();
        mBusy = true;
        boolean started;
        if (op[0] instanceof BluetoothGattDescriptor) {
            BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) op[0];
            // The value is copied onto the shared attribute object only when it is sent, so two
            // queued writes to the same characteristic each send their own bytes.
            descriptor.setValue((byte[]) op[1]);
            started = mGatt.writeDescriptor(descriptor);
        } else {
            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) op[0];
            characteristic.setValue((byte[]) op[1]);
            started = mGatt.writeCharacteristic(characteristic);
        }
        // A write the stack refuses to start is dropped and is not retried. Each refusal removes
        // an item, so the recursion ends once the queue is empty.
        if (!started) {
            mBusy = false;
            next();
        }
    }

    /**
     * The write status is not checked, so a failed write still lets the next one start.
     */
    private synchronized void writeDone() {
        mBusy = false;
        next();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // onConnect arrives before services are known; characteristics can be found only after
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mDelegate.onConnect(gatt.getDevice());
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The identity check keeps a late disconnect from an earlier link from clearing a
                // newer one that connectToDevice has already stored.
                synchronized (BLEClient.this) {
                    mQueue.clear();
                    mBusy = false;
                    if (mGatt == gatt) {
                        mGatt = null;
                    }
                }
                gatt.close();
                mDelegate.onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mDelegate.onServicesDiscovered(gatt.getServices());
            } else {
                // A failed discovery drops the link, which leads to the disconnected branch above
                // and then to onDisconnected.
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The characteristic passed on carries the newly notified bytes in its value.
            mDelegate.onCharacteristicChangedClient(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            writeDone();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            writeDone();
        }
    };
}
