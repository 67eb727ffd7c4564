/*
 * Controls Bluetooth PAN tethering and PAN connections to a device by requesting the PAN profile
 * proxy and calling hidden BluetoothPan methods through reflection. Each public proxy method only
 * asks the default adapter for the proxy. The real work happens later in onServiceConnected, after
 * the call has returned, and ends by closing that proxy. All listeners share one static
 * AtomicReference that holds the latest proxy and is cleared on disconnect. getBondedDevices and
 * startBtShare turn a bare 12-character MAC into colon form before looking up the device.
 */
package com.iflytek.itma.customer.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.iflytek.itma.android.log.LogUtils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

public class BluetoothShareNetUtils {
    /**
     * Receives the tethering state once the proxy connects. If the reflective lookup throws, it is
     * never called.
     */
    public static interface OnStateCallBack {
        public void isShareNetisOpen(boolean isBuletoohShareNetOpen);
    }
    /**
     * Holds the proxy from whichever listener connected last. Each onServiceConnected sets it,
     * each onServiceDisconnected clears it, and it is read only inside onServiceConnected.
     */
    private static AtomicReference<Object> mBluetoothPan = new AtomicReference<Object>();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isBluetoothShareNetOpen(Context contenxt, final OnStateCallBack callBack) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getProfileProxy only starts the binding. The listener runs later, so no result can come
        // back through this method's return value.
        adapter.getProfileProxy(contenxt.getApplicationContext(), new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Log.d("ContentValues", "onServiceConnected: -------->1");
                mBluetoothPan.set(proxy);
                try {
                    Object object = mBluetoothPan.get();
                    Class<?> bluetoothPanClass = Class.forName("android.bluetooth.BluetoothPan");
                    if (object != null) {
                        Method methodIsTetheringOn = bluetoothPanClass.getMethod("isTetheringOn");
                        // isTetheringOn is not public API, so it is reached by reflection. A
                        // missing class or method lands in the catch below, and the callback is
                        // then skipped.
                        Boolean result = (Boolean) methodIsTetheringOn.invoke(object);
                        if (callBack != null) {
                            callBack.isShareNetisOpen(result);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("error = " + e.getLocalizedMessage());
                }
                // Placed after the try/catch, so the proxy is closed whether or not the reflective
                // call succeeded. Each call binds and releases its own proxy.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.PAN, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
                mBluetoothPan.set(null);
            }
        }, BluetoothProfile.PAN);
        // This is always false. The real tethering state is delivered only through callBack.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void bluetoothNetShare(Context contenxt, final boolean bluetoothShareNet) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.getProfileProxy(contenxt.getApplicationContext(), new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mBluetoothPan.set(proxy);
                try {
                    Object object = mBluetoothPan.get();
                    Class<?> bluetoothPanClass = Class.forName("android.bluetooth.BluetoothPan");
                    if (object != null) {
                        Method methodSetBluetoothTethering = bluetoothPanClass.getMethod("setBluetoothTethering", boolean.class);
                        // Turns tethering on or off according to the flag. The state read back
                        // afterwards is used only for the log.
                        methodSetBluetoothTethering.invoke(object, bluetoothShareNet);

                        Method methodIsTetheringOn = bluetoothPanClass.getMethod("isTetheringOn");
                        LogUtils.d("isTetheringOn   " + methodIsTetheringOn.invoke(object));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.PAN, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
                mBluetoothPan.set(null);
            }
        }, BluetoothProfile.PAN);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void bluetoothConnect(Context contenxt, final BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.getProfileProxy(contenxt.getApplicationContext(), new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                Log.d("ContentValues", "onServiceConnected: -------->1");
                mBluetoothPan.set(proxy);
                try {
                    Object object = mBluetoothPan.get();
                    Class<?> bluetoothPanClass = Class.forName("android.bluetooth.BluetoothPan");
                    if (object != null) {
                        Method method = null;
                        try {
                            // Any failure to find or invoke connect is caught here and only
                            // logged, so the outer catch mainly covers Class.forName.
                            method = bluetoothPanClass.getMethod("connect", BluetoothDevice.class);
                            method.setAccessible(true);
                            Boolean result = (Boolean) method.invoke(object, device);
                            LogUtils.d("connect result =" + result);
                        } catch (Exception e) {
                            Log.e("ContentValues", "" + e);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("error = " + e.getLocalizedMessage());
                }
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.PAN, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
                mBluetoothPan.set(null);
            }
        }, BluetoothProfile.PAN);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void bluetoothDisconnect(Context contenxt, final BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.getProfileProxy(contenxt.getApplicationContext(), new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mBluetoothPan.set(proxy);
                try {
                    Object object = mBluetoothPan.get();
                    Class<?> bluetoothPanClass = Class.forName("android.bluetooth.BluetoothPan");
                    if (object != null) {
                        Method method = null;
                        try {
                            // Disconnect follows the same pattern as connect: errors are printed,
                            // and the proxy is still closed below.
                            method = bluetoothPanClass.getMethod("disconnect", BluetoothDevice.class);
                            method.setAccessible(true);
                            Boolean result = (Boolean) method.invoke(object, device);
                            LogUtils.d("disconnect result =" + result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.PAN, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
                mBluetoothPan.set(null);
            }
        }, BluetoothProfile.PAN);
    }

    public static BluetoothDevice getBondedDevices(String btMac) {

        String bMac = getBT_MAC(btMac);
        LogUtils.d(bMac);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // getRemoteDevice returns an object for any valid address, with no check against the
        // bonded list. An invalid address makes it throw IllegalArgumentException, which
        // propagates to the caller.
        return adapter.getRemoteDevice(bMac);
    }

    // 将12位的MAC字符串转换为以冒号分隔的大写格式
    private static String getBT_MAC(String btstr) {
        StringBuilder bmac = new StringBuilder();
        if (btstr != null && btstr.length() == 12) {
            for (int i = 0; i < btstr.length(); i++) {
                // Inserts a colon before every even index after 0. For example, "001a2b3c4d5e"
                // becomes "00:1a:2b:3c:4d:5e", which is then upper-cased to "00:1A:2B:3C:4D:5E".
                if (i != 0 && i != btstr.length() && i % 2 == 0) {
                    bmac.append(":");
                }
                bmac.append(btstr.charAt(i));
            }
        } else {
            // Any other input is appended as it is, and only upper-cased. A null value becomes the
            // text "null", so the result is "NULL".
            bmac.append(btstr);
        }

        return bmac.toString().toUpperCase();

    }


    /**
     * Sets tethering to isopen. When opening, it then disconnects and reconnects PAN for the
     * device at bmac, in that order. Every exception is caught and logged.
     */
    @SuppressLint("NewApi")
    public static void startBtShare(final Context context, final boolean isopen, final String bmac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.getProfileProxy(context.getApplicationContext(), new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceDisconnected(int profile) {
                mBluetoothPan.set(null);
            }

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mBluetoothPan.set(proxy);
                Object iInterface = mBluetoothPan.get();
                Class<?> bluetoothPanclass = null;
                try {
                    bluetoothPanclass = Class.forName("android.bluetooth.BluetoothPan");
                    if (iInterface != null) {
                        Method methodIsTetheringOn = bluetoothPanclass.getMethod("isTetheringOn");
                        Boolean result = (Boolean) methodIsTetheringOn.invoke(iInterface);

                        Method methodSetBluetoothTethreing = bluetoothPanclass.getMethod("setBluetoothTethering", boolean.class);
                        // Tethering is set before any reconnect. When isopen is false, the work
                        // ends after this call.
                        methodSetBluetoothTethreing.invoke(iInterface, isopen);
                        if (isopen) {
                            Log.d("ContentValues", "bluetoothPan==" + iInterface);

                            Method disconnectMethod = bluetoothPanclass.getMethod("disconnect", BluetoothDevice.class);
                            Method connectMethod = bluetoothPanclass.getMethod("connect", BluetoothDevice.class);
                            BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
                            // A malformed bmac makes getRemoteDevice throw here; the catch below
                            // logs it, and the proxy is still closed.
                            BluetoothDevice e1Devices = bluetoothadapter.getRemoteDevice(getBT_MAC(bmac));
                            Log.d("ContentValues", "e1Devices.start=" + e1Devices);
                            if (e1Devices != null) {
                                // Dropping any existing PAN link first means connect starts a
                                // fresh link now that tethering is on.
                                disconnectMethod.invoke(iInterface, e1Devices);
                                connectMethod.invoke(iInterface, e1Devices);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("error = " + e.getLocalizedMessage());
                }
                // As in the other methods, the proxy is released here even when the reflective
                // calls threw.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.PAN, proxy);

            }
        }, BluetoothProfile.PAN);
    }


}
