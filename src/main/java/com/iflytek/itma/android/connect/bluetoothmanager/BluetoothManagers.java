/*
 * Picks one of two Bluetooth back ends once, by the running SDK level, and forwards each scan,
 * connection, listener, write, state and cleanup call to the matching singleton. Devices below
 * JELLY_BEAN_MR2 use BluetoothManagerClassic and all others use BluetoothManagerBle, so the choice
 * made in getDefault holds for the rest of the process. Callers get the instance, call init with a
 * context, add listeners, and then connect and write. Adapter on/off changes are reported
 * separately, through a broadcast receiver that setBluetoothStatelistener registers and
 * removeBluetoothStatelistener unregisters.
 */
package com.iflytek.itma.android.connect.bluetoothmanager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.iflytek.itma.android.connect.bluetooth.BluetoothManagerBle;
import com.iflytek.itma.android.connect.bluetooth.BluetoothManagerClassic;
import com.iflytek.itma.android.connect.bluetooth.BluetoothState;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothConnectListener;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothDataListener;
import com.iflytek.itma.android.connect.bluetooth.listener.BluetoothScanListener;
import com.iflytek.itma.android.utils.SystemUtils;

import java.util.UUID;

public class BluetoothManagers {

    /**
     * Set when the singleton is created, so every instance method sees the final value; true sends
     * each delegating call below to the BLE manager, false to the classic one.
     */
    private static Boolean highTargetApi = false;
    /**
     * Lazily created single instance; the constructor is private, so getDefault is the only way to
     * obtain it.
     */
    private static BluetoothManagers bluetoothManagers = null;
    /*使能蓝牙状态*/
    public static final int REQUEST_ENABLE_BT = 385;

    private BluetoothManagers() {

    }

    /**
     * Creates the instance only on the first call and fixes highTargetApi from the SDK level at
     * that moment: API 17 gives false (classic), while API 18 or higher gives true (BLE).
     */
    public static BluetoothManagers getDefault() {
        if (bluetoothManagers == null) {
            if (SystemUtils.getSystemSDKVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                highTargetApi = false;
            } else {
                highTargetApi = true;
            }
            bluetoothManagers = new BluetoothManagers();
        }
        return bluetoothManagers;
    }


    public boolean isBle() {
        return highTargetApi;
    }

    /**
     * 检测蓝牙是否打开，未打开时请求打开
     */
    public boolean checkblepression(Object object) {

        // Returns true only when the device has an adapter and it is already on. If the adapter is
        // off, it asks the user to enable it and returns false at once, and the answer arrives
        // later in onActivityResult with REQUEST_ENABLE_BT. A device with no adapter also gets
        // false.
        BluetoothAdapter mBluetoothAdapter = null;
        boolean isble = false;
        //获取默认蓝牙适配器
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //检查设备上是否支持蓝牙
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Only a FragmentActivity or a support Fragment can launch the prompt; any other
                // object gets no prompt and the method still returns false.
                if(object instanceof FragmentActivity) {
                    ((FragmentActivity) object).startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
                }else if(object instanceof Fragment){
                    ((Fragment) object).startActivityForResult(enableBtIntent,REQUEST_ENABLE_BT);
                }
            } else {
                isble = true;
            }
        }
        return isble;
    }


    public void init(Context pContext) {

        // Must run before scanning or connecting, so that the chosen back end has a context to
        // work with.
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().init(pContext);
        } else {
            BluetoothManagerClassic.getInstance().init(pContext);
        }
    }


    public void startDiscover() {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().startDiscover();
        } else {
            BluetoothManagerClassic.getInstance().startDiscover();
        }
    }

    public void addScanListener(BluetoothScanListener pScanListener) {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().addScanListener(pScanListener);
        } else {
            BluetoothManagerClassic.getInstance().addScanListener(pScanListener);
        }
    }


    public void removeScanListener(BluetoothScanListener pScanListener) {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().removeScanListener(pScanListener);
        } else {
            BluetoothManagerClassic.getInstance().removeScanListener(pScanListener);
        }
    }


    public void addConnectListener(BluetoothConnectListener pConnectListener) {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().addConnectListener(pConnectListener);
        } else {
            BluetoothManagerClassic.getInstance().addConnectListener(pConnectListener);
        }
    }


    public void removeConnectListener(BluetoothConnectListener pConnectListener) {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().removeConnectListener(pConnectListener);
        } else {
            BluetoothManagerClassic.getInstance().removeConnectListener(pConnectListener);
        }
    }


    public void connect(String pMac) {
        if (highTargetApi) {
            // BLE receives the address reformatted by getBT_MAC (colon-separated, upper case),
            // while the classic back end gets pMac unchanged.
            BluetoothManagerBle.getInstance().connect(getBT_MAC(pMac));
        } else {
            BluetoothManagerClassic.getInstance().connect(pMac);

        }
    }


    public void disConnect() {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().disConnect();
        } else {
            // On the classic path, disconnecting is done by clean, the same call that clean()
            // makes.
            BluetoothManagerClassic.getInstance().clean();
        }
    }


    public void addDataListener(BluetoothDataListener pDataListener) {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().addDataListener(pDataListener);
        } else {
            BluetoothManagerClassic.getInstance().addDataListener(pDataListener);
        }
    }


    public void removeDataListener(BluetoothDataListener pDataListener) {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().removeDataListener(pDataListener);
        } else {
            BluetoothManagerClassic.getInstance().removeDataListener(pDataListener);
        }
    }


    public void write(String pMessage) {
        if (highTargetApi) {
            // BLE receives a null UUID here, which leaves the choice of target to
            // BluetoothManagerBle; use the two-argument write to name one.
            BluetoothManagerBle.getInstance().write(null, pMessage);
        } else {
            BluetoothManagerClassic.getInstance().write(pMessage);
        }
    }


    public void write(UUID pUuid, String pMessage) {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().write(pUuid, pMessage);
        } else {
            BluetoothManagerClassic.getInstance().write(pUuid, pMessage);
        }
    }


    public BluetoothState getBluetoothState() {
        return highTargetApi ? BluetoothManagerBle.getInstance().getBluetoothState() : BluetoothManagerClassic.getInstance().getBluetoothState();
    }


    public void clean() {
        if (highTargetApi) {
            BluetoothManagerBle.getInstance().clean();
        } else {
            BluetoothManagerClassic.getInstance().clean();
        }
    }


    /*
   * 格式化蓝牙macAddress字符串
   * */
    private static String getBT_MAC(String btstr) {
        // With exactly 12 characters, a colon goes before every even index after 0, so
        // "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6". Any other length is only upper-cased, and
        // null becomes "NULL" because StringBuilder appends the text "null".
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
     * 添加蓝牙状态回调
     */
    private BluetoothStateChangelistener mBluetoothStateChangelistener;

    public void setBluetoothStatelistener(Context pContext, BluetoothStateChangelistener pBluetoothStateChangelistener) {
        // Each call replaces the single listener and registers mStatusReceive on pContext again.
        // Pair it with removeBluetoothStatelistener on the same context, because unregistering a
        // receiver that is not registered there throws IllegalArgumentException.
        this.mBluetoothStateChangelistener = pBluetoothStateChangelistener;

        IntentFilter statusFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        pContext.registerReceiver(mStatusReceive, statusFilter);
    }

    public void removeBluetoothStatelistener(Context pContext) {
        pContext.unregisterReceiver(mStatusReceive);
        mBluetoothStateChangelistener = null;
    }


    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes on the raw adapter state, such as BluetoothAdapter.STATE_ON or STATE_OFF, or
            // 0 if the extra is missing, and only while a listener is set.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()) && mBluetoothStateChangelistener != null) {
                mBluetoothStateChangelistener.onStateChangelistener(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0));
            }
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                    }
                    break;
            }
        }
    };

    /**
     * Callback for adapter power changes; state is the EXTRA_STATE value taken from the
     * ACTION_STATE_CHANGED broadcast.
     */
    public interface BluetoothStateChangelistener {

        void onStateChangelistener(int state);
    }
}
