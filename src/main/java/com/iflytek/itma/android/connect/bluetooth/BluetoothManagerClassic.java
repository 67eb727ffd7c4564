/*
 * Manages one classic Bluetooth RFCOMM link for the app, covering device discovery, connection,
 * line-based reading and writing, and fan-out of events to registered listeners. Discovery starts
 * in startDiscover; the adapter's broadcasts reach mReceiver, which collects ScanBeans by address
 * and, when discovery finishes, hands a sorted list to scan listeners. connect runs a background
 * thread that tries up to three socket strategies through createSocket. On success it opens the
 * streams, marks the link connected and starts an io-thread reader that turns bytes into strings,
 * one per carriage return, for data listeners on the main thread. Call getInstance, then init with
 * a Context, before scanning or connecting; clean undoes init.
 */
package com.iflytek.itma.android.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.itma.android.connect.bluetooth.bean.ScanBean;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothConnectListener;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothDataListener;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothScanListener;
import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.utils.MainThreadPostUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 蓝牙连接状态的管理
 */

public class BluetoothManagerClassic {

    /** 设备的UUID **/
    private static final String SPP_UUID = "fa87c0d0-afac-11de-8a39-0800200c9a66";
    private static final String NAME_SECURE = "Bluetooth Secure";
    /** socket操作的同步锁 **/
    private static final String MSYNCSOCKET = "MSYNCSOCKET";
    /** 包的助记长度 20 byte **/
    private static final int PACKAGE_LENGTH = 20;

    /**
     * Created lazily by getInstance; every scan result, socket, state value and listener list
     * lives on this one object.
     */
    private static BluetoothManagerClassic instance;
    /**
     * Set by init and used for permission checks, enabling the adapter and registering or
     * unregistering mReceiver, so startDiscover, connect and clean rely on init having run first.
     */
    private Context mContext;
    /**
     * getDefaultAdapter returns null on a device without Bluetooth, which is why startDiscover and
     * connect check this before use.
     */
    private final BluetoothAdapter mAdapter;//描述本地蓝牙适配器，这是进入蓝牙的所有互动的入口
    /** 设置当前连接的蓝牙状态为BluetoothState.init情况 */
    private BluetoothState mBluetoothState = BluetoothState.init;
    //当前蓝牙扫描的状态
    private BluetoothState mDiscoverState = BluetoothState.init;
    /**
     * Opened in createSocket after the socket connects and closed and nulled by closeSocket; both
     * the reader and write go through this field and mOutputStream.
     */
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    /**
     * Holds the socket of the current attempt; a failed connect closes and nulls it so the next
     * strategy in the connect thread starts from a new socket.
     */
    private BluetoothSocket mBluetoothSocket ;
    //判断蓝牙权限
    private boolean mHasBluetoothAdminPermission;
    //蓝牙设备信息
    private BluetoothDevice mBluetoothDevice;

    /**
     * Kept only for the scan path so clean can stop it; connect builds its own local helper
     * instead.
     */
    private BluetoothToggleStateCheck bluetoothToggleStateCheck;

    /**
     * Runs the blocking socket attempts so connect returns at once; results reach callers only
     * through connect listeners.
     */
    private  Thread mConnectThread;

    private List<BluetoothScanListener> scanListenerList = new ArrayList<>();//蓝牙扫描回调集合
    /**
     * Connect listeners are iterated on the connect thread, the io reader and the main thread;
     * CopyOnWriteArrayList iterates over a snapshot, so adding or removing during a callback does
     * not throw ConcurrentModificationException.
     */
    private List<BluetoothConnectListener> connectListenerList = new CopyOnWriteArrayList<>();
    private List<BluetoothDataListener> dataListenerList = new ArrayList<>();
    /**
     * Rebuilt from scanDeviceMap and sorted whenever a scan ends, then passed as-is to onSucess,
     * so listeners get this same list instance, which the next scan clears.
     */
    private List<ScanBean> scanDeviceList = new ArrayList<>();//扫描回调设备集合
    /**
     * Keyed by device address, so a device reported twice during one scan keeps only its latest
     * ScanBean.
     */
    private Map<String,ScanBean> scanDeviceMap = new HashMap<>();//扫描回调设备集合 ，key值唯一
    /**
     * Address of the link being made or held; createSocket reports it in onConnectSucess,
     * disConnect in onDisconnect, and the adapter-enable callback reuses it to retry connect.
     */
    private String mAddress;

    /**
     * Must be called once before the other public methods, since registerReceiver and the
     * permission check dereference mContext.
     */
    public void init(Context mContext) {
        this.mContext = mContext;
        registerReceiver();
    }

    /**
     * Creates the manager on the first call; each later call returns that same object.
     */
    public static BluetoothManagerClassic getInstance(){
        if (instance==null){
            instance = new BluetoothManagerClassic();
        }
        return instance;
    }

    private BluetoothManagerClassic(){
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

 /**
    * 开始搜索设备
    * 调用扫描开始的时候开启蓝牙
    */
    public void startDiscover() {
        // checkBluePermission throws NullPointerException when mContext is null, i.e. when init
        // has not run.
        mHasBluetoothAdminPermission = checkBluePermission(mContext);
        if (!mHasBluetoothAdminPermission){
            for(BluetoothScanListener bluetoothScanListener : scanListenerList){
                bluetoothScanListener.onFail();
            }
            return;
        }
        if (mAdapter == null) {
            for(BluetoothScanListener bluetoothScanListener : scanListenerList){
                bluetoothScanListener.onFail();
            }
            if (LogUtils.isLoggable(LogTag.BLUETOOTH, Log.INFO)) {
                LogUtils.i(LogTag.BLUETOOTH,"mAdapter为空，扫描失败");
            }
            return;
        }
        // With the adapter off, the helper is asked to enable it; on success startDiscover is
        // called again and now passes this check, and on failure each scan listener gets onFail.
        if (!mAdapter.isEnabled()) {
            /** 蓝牙状态改变后的回调 */
            bluetoothToggleStateCheck = new BluetoothToggleStateCheck(mContext,mAdapter);
            bluetoothToggleStateCheck.toggleBlue();
            bluetoothToggleStateCheck.setBluetoothToggleListener(new BluetoothToggleStateCheck.BluetoothToggleListener() {
                @Override
                public void onSuccess() {
                    startDiscover();
                }
                @Override
                public void onFail() {
                    for(BluetoothScanListener bluetoothScanListener : scanListenerList){
                        bluetoothScanListener.onFail();
                    }
                    return;
                }
            });
            return;
        }
        // A call made while a scan is already running does nothing, so results are cleared only at
        // the start of a new scan.
        if(getDiscoverState() != BluetoothState.scanning){
            setDiscoverState(BluetoothState.scanning);
            scanDeviceList.clear();
            scanDeviceMap.clear();
            mAdapter.startDiscovery();
            /**
             * 十秒后自动停止搜索
             */
            MainThreadPostUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.cancelDiscovery();
                }
            }, 10000);
        }
    }

    /**
     * 取消扫描并整理扫描结果
     */
    private void cancelDiscover() {
        // Used when connect interrupts a running scan; the list is rebuilt from the map here and
        // rebuilt again if the finished broadcast arrives later.
        mAdapter.cancelDiscovery();
        Collection<ScanBean> values = scanDeviceMap.values();
        scanDeviceList.addAll(values);
        Collections.sort(scanDeviceList);
        setDiscoverState(BluetoothState.scanned);
    }

/**
     * 连接蓝牙的操作
     * @param address
     */
    public void connect(String address){
        // The address is checked in order: empty, malformed, then no adapter; each failure sends
        // onConnectFail to every connect listener and stops.
        if (TextUtils.isEmpty(address)){
            for(BluetoothConnectListener bluetoothConnectListener : connectListenerList){
                bluetoothConnectListener.onConnectFail();
            }
            if (LogUtils.isLoggable(LogTag.BLUETOOTH, Log.INFO)) {
                LogUtils.i(LogTag.BLUETOOTH,"蓝牙地址为空"+address);
            }
            return;
        }
        if(!BluetoothAdapter.checkBluetoothAddress(address)){
            for(BluetoothConnectListener bluetoothConnectListener : connectListenerList){
                bluetoothConnectListener.onConnectFail();
            }
            if (LogUtils.isLoggable(LogTag.BLUETOOTH, Log.INFO)){
                LogUtils.i(LogTag.BLUETOOTH,"不是蓝牙地址"+address);
            }
            return;
        }

        if (mAdapter == null){
            for(BluetoothConnectListener bluetoothConnectListener : connectListenerList){
                bluetoothConnectListener.onConnectFail();
            }
            if (LogUtils.isLoggable(LogTag.BLUETOOTH, Log.INFO)) {
                LogUtils.i(LogTag.BLUETOOTH,"mAdapter为空，连接失败");
            }
            return;
        }

        // A running scan is stopped before connecting, as connect interrupts discovery here.
        if (getDiscoverState() == BluetoothState.scanning ){
            cancelDiscover();
        }

        mBluetoothDevice = mAdapter.getRemoteDevice(address);
        // Asking again for the address already connected only repeats onConnectSucess and opens no
        // new socket.
        if (getBluetoothState()==BluetoothState.connected && address.equals(mAddress)) {
            for(BluetoothConnectListener bluetoothConnectListener : connectListenerList){
                bluetoothConnectListener.onConnectSucess(address);
            }
            return;
        }
        // Connected to another address: the old link is torn down first, so listeners see
        // onDisconnect for the old address before any result for the new one.
        if (getBluetoothState()== BluetoothState.connected ){
            disConnect();
        }
        // While an attempt is in progress (state connecting), further connect calls return
        // silently without any callback.
        if (getBluetoothState() != BluetoothState.connecting ) {
            setBluetoothState(BluetoothState.connecting);
            // The state is already connecting here, so bluetoothToggleListener resets it to
            // disconnect before calling connect again; otherwise the retry would stop at the
            // connecting check above.
            if(!mAdapter.isEnabled()){
                /** 蓝牙状态改变后的回调 */
                this.mAddress = address;
                BluetoothToggleStateCheck bluetoothToggleStateCheck = new BluetoothToggleStateCheck(mContext,mAdapter);
                bluetoothToggleStateCheck.toggleBlue();
                bluetoothToggleStateCheck.setBluetoothToggleListener(bluetoothToggleListener);
                return;
            }
            // Tries three strategies until one succeeds: createSocket(false, true, 0) uses
            // createInsecureRfcommSocketToServiceRecord, then (false, false, 1) uses
            // createRfcommSocketToServiceRecord, then (true, false, 1) calls createRfcommSocket on
            // channel 1 by reflection; port is used only on the reflection path.
            mConnectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(LogTag.BLUETOOTH, "Begin connecting, address: " + address, new Object[0]);
                    /* Try to create an insecure connection with UUID */
                    boolean result = createSocket(false, true, 0);

                    /* Try to create a secure connection with UUID */
                    if (!result) {
                        result = createSocket(false, false, 1);
                    }

                    /* Try to create a connection with port 1 by reflection */
                    if (!result) {
                        result = createSocket(true, false, 1);
                    }

                    // If all three attempts fail, listeners get onConnectFail and then, from
                    // disConnect, onDisconnect, and the state returns to disconnect so a later
                    // connect is accepted.
                    synchronized (MSYNCSOCKET) {
                        if (!result) {
                            LogUtils.d(LogTag.BLUETOOTH, "createSocket : closeSocket Error on close the socket!", new Object[0]);
                            for(BluetoothConnectListener bluetoothConnectListener : connectListenerList){
                                bluetoothConnectListener.onConnectFail();
                            }
                            disConnect();
                            mBluetoothDevice = null;

                        }
                    }
                }
            });
            // Set before the thread starts because createSocket reads mAddress for the success
            // callback.
            this.mAddress = address;
            mConnectThread.setName("BluetoothSocket");
            mConnectThread.start();
        }
    }

    /** 连接蓝牙的状态回调 **/
    private BluetoothToggleStateCheck.BluetoothToggleListener bluetoothToggleListener = new BluetoothToggleStateCheck.BluetoothToggleListener() {
        @Override
        public void onSuccess() {
            setBluetoothState(BluetoothState.disconnect);
            connect(mAddress);
        }

        @Override
        public void onFail() {
            for(BluetoothConnectListener bluetoothConnectListener : connectListenerList){
                bluetoothConnectListener.onConnectFail();
                if (LogUtils.isLoggable(LogTag.BLUETOOTH, Log.DEBUG)) {
                    LogUtils.d(LogTag.BLUETOOTH,"连接失败 回调的个数"+connectListenerList.size());
                }
            }
            disConnect();
            return;
        }
    };

    /**
     * 初始化蓝牙socket，只有连接的时候调用
     * @param useReflection
     * @param isSecure
     * @param port
     * @return
     */
    private boolean createSocket(boolean useReflection, boolean isSecure, int port) {
        // Returns true only after the socket connects, the streams open and the reader starts;
        // every exception is caught, and a socket that fails to connect is closed and nulled.
        boolean result = false;
        if (!useReflection) {
            try {
                synchronized (MSYNCSOCKET) {
                    // When the state is already connected no socket is created, leaving
                    // mBluetoothSocket as it was.
                    if (getBluetoothState() != BluetoothState.connected) {
                        setBluetoothState(BluetoothState.connecting);
                        if (isSecure) {
                            LogUtils.d(LogTag.BLUETOOTH, "Use createInsecureRfcommSocketToServiceRecord, SDK_INT: " + Build.VERSION.SDK_INT, new Object[0]);
                            mBluetoothSocket =  mBluetoothDevice.createInsecureRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                        } else {
                            LogUtils.d(LogTag.BLUETOOTH, "Use createRfcommSocketToServiceRecord, SDK_INT: " + Build.VERSION.SDK_INT, new Object[0]);
                            mBluetoothSocket =  mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                        }
                    } else {
                        LogUtils.d(LogTag.BLUETOOTH, "[BluetoothAdapterHandler] State is incorrect, need CONNECTION_STATE_WAIT_START" +
                                getBluetoothState(), new Object[0]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            /* Get the BluetoothSocket by reflection */
            try {
                // createRfcommSocket is looked up at run time on the device's class, so a missing
                // method or failed invoke lands in the catch and the socket stays unchanged.
                Class<? extends BluetoothDevice> c = mBluetoothDevice.getClass();
                Method m = c.getMethod("createRfcommSocket", new Class[] { int.class });
                Object[] p = new Object[] { port };
                mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mBluetoothSocket != null) {
            try {
                LogUtils.d(LogTag.BLUETOOTH, "Before - BluetoothSocke.connect()", new Object[0]);
                // Blocks this connect thread until the link is made or an IOException is thrown.
                mBluetoothSocket.connect();
                LogUtils.d(LogTag.BLUETOOTH, "After - BluetoothSocke.connect()", new Object[0]);

                if (useReflection)
                    LogUtils.d(LogTag.BLUETOOTH, "Connect " + mBluetoothDevice.getAddress() + " succeed use port " + port, new Object[0]);
                else
                    LogUtils.d(LogTag.BLUETOOTH, "COnnect " + mBluetoothDevice.getAddress() + " succeed use UUID", new Object[0]);

                synchronized (MSYNCSOCKET) {
                    mInputStream = mBluetoothSocket.getInputStream();
                    mOutputStream = mBluetoothSocket.getOutputStream();
                    setBluetoothState(BluetoothState.connected);
                    for(BluetoothConnectListener bluetoothConnectListener : connectListenerList){
                        if (LogUtils.isLoggable(LogTag.BLUETOOTH, Log.DEBUG)) {
                            LogUtils.d(LogTag.BLUETOOTH, "蓝牙连接成功", new Object[0]);
                        }
                        bluetoothConnectListener.onConnectSucess(mAddress);
                    }
                    // Captured so the reader can tell whether the socket it read from is still the
                    // current one after a failure.
                    final BluetoothSocket readSocket = mBluetoothSocket;

//                    开启蓝牙数据读取，按\r分行，忽略\n
                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            ArrayList<Integer> arr_byte = new ArrayList<>();
                            int data;
                            while (true) {
                                try {
                                    data = mInputStream.read();
                                    // read returns -1 at end of stream, which ends the link and
                                    // completes the stream.
                                    if(data == -1){
                                        disConnect();
                                        subscriber.onCompleted();
                                        break;
                                    }
                                    if(data == '\n'){
                                        continue;
                                    }
                                    if(data=='\r'){
                                        byte[] buffer = new byte[arr_byte.size()];
                                        for (int i = 0; i < arr_byte.size(); i++) {
                                            buffer[i] = (byte) arr_byte.get(i).intValue();
                                        }
                                        subscriber.onNext(new String(buffer));
                                        arr_byte = new ArrayList<Integer>();
                                        continue;
                                    }
                                    arr_byte.add(data);
                                } catch (IOException e) {
                                    // If another connection has since replaced mBluetoothSocket,
                                    // this failing reader of the old socket completes without
                                    // tearing down the new link.
                                    if (mBluetoothSocket == readSocket) {
                                        disConnect();
                                    }
                                    subscriber.onCompleted();
                                    break;
                                }
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    for(BluetoothDataListener bluetoothDataListener : dataListenerList){
                                        bluetoothDataListener.onDataCallback((String)o);
                                    }
                                    LogUtils.i(LogTag.BLUETOOTH,"蓝牙数据的回传"+o);
                                }
                            });

                    result = true;
                }
            }  catch (Exception e) {
                e.printStackTrace();
                LogUtils.d( LogTag.BLUETOOTH,  " Error on connect the blue-tooth socket!", new Object[0]);
                // Closing and nulling the socket lets the next strategy create a new one instead
                // of reusing this failed socket.
                if (mBluetoothSocket != null) {
                    try {
                        mBluetoothSocket.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                    mBluetoothSocket = null;
                }
            }
        } else {
            LogUtils.d( LogTag.BLUETOOTH, "Error on creating the blue-tooth socket!", new Object[0]);

        }

        LogUtils.d( LogTag.BLUETOOTH, "[createSocket] Use Reflection: " + useReflection + "; Successfully: " + result, new Object[0]);

        return result;
    }

    /**
     * The state is set to disconnect first so write rejects new data; the output stream, input
     * stream and socket are then each closed and nulled even when close throws.
     */
    private void closeSocket() {
        setBluetoothState(BluetoothState.disconnect);
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOutputStream = null;
        } else {
            LogUtils.w( LogTag.BLUETOOTH, "[closeSocket] mOutputStream is null!", new Object[0]);
        }

        if ( mInputStream!= null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInputStream = null;
        }
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBluetoothSocket = null;
        }
    }

    /**
     * The uuid argument is ignored; data goes through the same stream as write(String).
     */
    public void write(UUID uuid,String data){
        write( data);
    }
    /**
     *
     * 在io线程写入数据，末尾追加\r\n
     * @param data
     */
    public void write(final String data){
        // Writes only while connected and with an open output stream; otherwise the data is
        // dropped with no signal to the caller.
        if(getBluetoothState()!=BluetoothState.connected){
            if (LogUtils.isLoggable(LogTag.BLUETOOTH, Log.DEBUG)) {
                LogUtils.d(LogTag.BLUETOOTH,"蓝牙已经断开连接，无法写入数据");
            }
            return;
        }
        if (mOutputStream != null) {
            // Each call is sent as its own task on the io scheduler. write("AT") sends the UTF-8
            // bytes of "AT", then CR and LF, then flushes; onNext runs only after the flush, so
            // the success log means all bytes were written. An IOException is only printed.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    try {
                        mOutputStream.write(data.getBytes("utf-8"));
                        mOutputStream.write("\r\n".getBytes("utf-8"));
                        mOutputStream.flush();
                        subscriber.onNext(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    LogUtils.i(LogTag.BLUETOOTH,"数据写入成功"+o);
                }
            });
        }
    }

    /**
     * Unregisters mReceiver, which requires an earlier init, then disconnects before clearing the
     * lists so connect listeners still receive onDisconnect.
     */
    public void clean(){
        unregisterReceiver();
        disConnect();
        if(bluetoothToggleStateCheck!=null){
            bluetoothToggleStateCheck.stop();
        }
        if(scanListenerList!=null){
            scanListenerList.clear();
        }
        if(connectListenerList!=null){
            connectListenerList.clear();
        }
        if(dataListenerList!=null){
            dataListenerList.clear();
        }
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

/**
     * 断开连接
     */
    private void disConnect() {
        for(BluetoothConnectListener bluetoothConnectListener : connectListenerList){
            bluetoothConnectListener.onDisconnect(mAddress);
            if (LogUtils.isLoggable(LogTag.BLUETOOTH, Log.DEBUG)) {
                LogUtils.d(LogTag.BLUETOOTH,"disConnect  onDisconnect");
            }
        }
        closeSocket();
        setBluetoothState(BluetoothState.disconnect);//设置蓝牙状态为断开连接
    }

    /**
     * Throws NullPointerException for a null context. The BLUETOOTH check only logs, because the
     * result is overwritten, so the return value reflects only BLUETOOTH_ADMIN.
     */
    public static boolean checkBluePermission(Context context){
        boolean isok ;
        if(context == null){
            throw new NullPointerException();
        }
        isok = (context.checkCallingOrSelfPermission("android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED);
        if (!isok) {
            LogUtils.d(LogTag.BLUETOOTH, "Missing the permission: android.permission.BLUETOOTH!", new Object[0]);
        }
        isok = (context.checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN") == PackageManager.PERMISSION_GRANTED);
        if (!isok) {
            LogUtils.d(LogTag.BLUETOOTH, "No permission(android.permission.BLUETOOTH_ADMIN) to administrate the BLUETOOTH automatically!", new Object[0]);
            isok = false;
        }
        return isok;
    }
    /**
     * 监听蓝牙扫描和开关状态的广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if(LogUtils.isLoggable(LogTag.BLUETOOTH,Log.DEBUG) ){
                LogUtils.d(LogTag.BLUETOOTH, intentAction, new Object[0]);
            }
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intentAction)){
                if(LogUtils.isLoggable(LogTag.BLUETOOTH,Log.DEBUG)){
                    LogUtils.d(LogTag.BLUETOOTH, "蓝牙扫描开始", new Object[0]);
                }
            }else if (BluetoothDevice.ACTION_FOUND.equals(intentAction) ) {
                if(LogUtils.isLoggable(LogTag.BLUETOOTH,Log.DEBUG)){
                    LogUtils.d(LogTag.BLUETOOTH, "发现蓝牙设备", new Object[0]);
                }
                // 得到蓝牙设备对象
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices found more than once replace their entry in the map: two reports for one
                // address with RSSI -70 then -60 leave one ScanBean at -60, yet onDeviceFound
                // fires twice.
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                ScanBean scanBean = new ScanBean(bluetoothDevice.getAddress(),rssi,bluetoothDevice.getName());
                scanDeviceMap.put(bluetoothDevice.getAddress(),scanBean);
                for(BluetoothScanListener bluetoothScanListener : scanListenerList){
                    bluetoothScanListener.onDeviceFound(scanBean);
                }
                if(LogUtils.isLoggable(LogTag.BLUETOOTH,Log.DEBUG)){
                    LogUtils.d(LogTag.BLUETOOTH, "发现蓝牙设备"+bluetoothDevice.getAddress()+"回调的个数"+scanListenerList.size(), new Object[0]);
                }
                if(bluetoothDevice.getBondState()!=BluetoothDevice.BOND_BONDED){
                }

            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intentAction) ){
                // Uses the same rebuild as cancelDiscover but clears the list first, so entries
                // added there are not duplicated.
                setDiscoverState(BluetoothState.scanned);
                scanDeviceList.clear();
                Collection<ScanBean> values = scanDeviceMap.values();
                scanDeviceList.addAll(values);
                Collections.sort(scanDeviceList);
                for(BluetoothScanListener  bluetoothScanListener: scanListenerList){
                    bluetoothScanListener.onSucess(scanDeviceList);
                }
                if(LogUtils.isLoggable(LogTag.BLUETOOTH,Log.DEBUG)){
                    LogUtils.d(LogTag.BLUETOOTH, "蓝牙扫描成功  回调的个数"+scanListenerList.size(), new Object[0]);
                }
            }else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intentAction)){
                // A missing state extra is read as STATE_OFF. A connected link is handled first,
                // so when the adapter turns off while both connected and scanning, only the
                // disconnect runs.
                int currentState =  intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if(getBluetoothState() == BluetoothState.connected
                        && currentState == BluetoothAdapter.STATE_OFF){
                    disConnect();
                }else if(getDiscoverState()==BluetoothState.scanning &&
                        currentState == BluetoothAdapter.STATE_OFF){
                    // Discovery cut short by the adapter turning off still ends with onSucess
                    // carrying the devices found so far.
                    setDiscoverState(BluetoothState.scanned);
                    scanDeviceList.clear();
                    Collection<ScanBean> values = scanDeviceMap.values();
                    scanDeviceList.addAll(values);
                    Collections.sort(scanDeviceList);
                    for(BluetoothScanListener  bluetoothScanListener: scanListenerList){
                        bluetoothScanListener.onSucess(scanDeviceList);
                    }
                    if(LogUtils.isLoggable(LogTag.BLUETOOTH, Log.DEBUG)){
                        LogUtils.d(LogTag.BLUETOOTH, "蓝牙扫描成功——ACTION_STATE_CHANGED 回到个数"+scanDeviceList.size(), new Object[0]);
                    }
                }
            }
        }
    };

    /**
     * 注册蓝牙广播接收
     */
    private void registerReceiver(){
        /** 搜索开始 */
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // Four registrations attach one receiver, so the single unregisterReceiver call in clean
        // removes all of them.
        mContext.registerReceiver(mReceiver, filter1);
        /** 发现一台蓝牙设备 **/
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, filter2);
        /** 搜索结束 */
        IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter3);
        /** 蓝牙开关状态改变 */
        IntentFilter filterChanged = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mReceiver,filterChanged);
    }

    /**
     * Returns one of init, connecting, connected or disconnect; connect and write check this value
     * before acting.
     */
    public BluetoothState getBluetoothState() {
        return mBluetoothState;
    }
/**
     * 设置蓝牙的当前的状态
     * @param mBluetoothState
     */
    private void setBluetoothState(BluetoothState mBluetoothState) {
        this.mBluetoothState = mBluetoothState;
    }

    /**
     * Returns init, scanning or scanned; startDiscover and connect use this to see whether a scan
     * is running.
     */
    public BluetoothState getDiscoverState() {
        return mDiscoverState;
    }

    public void setDiscoverState(BluetoothState mDiscoverState) {
        this.mDiscoverState = mDiscoverState;
    }

    private class ReadStream extends Thread{
        @Override
        public void run() {
        }
    }


    /**
     * Duplicates by equals are ignored, so a listener added twice is called once per event.
     */
    public void addScanListener(BluetoothScanListener listener){
        if(scanListenerList != null && !scanListenerList.contains(listener)){
            scanListenerList.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeScanListener(BluetoothScanListener listener){
        scanListenerList.remove(listener);
    }

    /**
     * Same duplicate rule as addScanListener; the copy-on-write list lets the connect thread
     * iterate while listeners are added.
     */
    public void addConnectListener(BluetoothConnectListener listener){
        if(connectListenerList != null && !connectListenerList.contains(listener)){
            connectListenerList.add(listener);
        }
    }

    public void removeConnectListener(BluetoothConnectListener listener){
        connectListenerList.remove(listener);
    }

    /**
     * Data listeners are iterated only on the main thread, where the reader delivers each line.
     */
    public void addDataListener(BluetoothDataListener listener){
        if(dataListenerList != null && !dataListenerList.contains(listener)){
            dataListenerList.add(listener);
        }
    }

    /**
     * Later lines from the reader no longer reach a removed listener.
     */
    public void removeDataListener(BluetoothDataListener listener){
        dataListenerList.remove(listener);
    }

}
