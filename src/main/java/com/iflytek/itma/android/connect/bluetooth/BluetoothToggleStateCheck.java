/*
 * Polls the Bluetooth adapter every 500 ms on the main thread until it is on, first enabling it
 * directly and later asking the user through the system dialog, then reports onSuccess or onFail.
 * toggleBlue starts the cycle, run is the repeating tick whose counter number picks the stage, and
 * stop resets the counter and flags and drops any pending tick.
 */
package com.iflytek.itma.android.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.iflytek.itma.android.utils.MainThreadPostUtils;

/**
 * 蓝牙状态检测，作用是检测是否开启蓝牙， 手机蓝牙可能默认关闭，这时候请求打开蓝牙操作就顺序执行不了
 */

public class BluetoothToggleStateCheck implements Runnable {
    /**
     * Tick thresholds: with a 500 ms delay, 200 ticks are about 100 s of silent enabling and 300
     * ticks about 150 s before giving up.
     */
    public static final int MIN_CONNECT_TIMES = 200;
    public static final int MAX_CONNECT_TIMES = 300;
    public static final int DELAY_MILLIS = 500;

    private final Context mContext;
    private final BluetoothAdapter mAdapter;

    private int number;

    /**
     * 这次的请求打开蓝牙的请求已经确认过了， 用户点击了 或者 不想手动确认的手机手动强制开启
     */
    private boolean isRequestOpenBlue = false;

    /**
     * 是否已尝试自动打开蓝牙
     */
    private boolean isOpenBlue = false;


    private BluetoothToggleListener mBluetoothToggleListener;

    public BluetoothToggleStateCheck(Context context, BluetoothAdapter bluetoothAdapter) {
        this.mContext = context;
        mAdapter = bluetoothAdapter;
    }

    /**
     * If the adapter is already on, success is reported at once; while it is turning on, nothing
     * is scheduled and no callback fires.
     */
    public void toggleBlue() {
        if (mAdapter.isEnabled()) {
            if (null != mBluetoothToggleListener) {
                mBluetoothToggleListener.onSuccess();
            }

            isRequestOpenBlue = false;
            isOpenBlue = false;

        } else {
            if (mAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON) {
                //打开监听
                check();
            }
        }

    }

    private void check() {
        MainThreadPostUtils.postDelayed(this, DELAY_MILLIS);
    }

    @Override
    public void run() {
        // Removing first keeps at most one pending tick even if toggleBlue scheduled another.
        MainThreadPostUtils.getHandler().removeCallbacks(this);

        if (mAdapter.isEnabled()) {
            if (null != mBluetoothToggleListener) {
                mBluetoothToggleListener.onSuccess();
            }

            number = 0;
            isRequestOpenBlue = false;
            isOpenBlue = false;
        } else {
            // Tick 0 only reschedules, ticks 1 to 199 call enable once, tick 200 matches no
            // branch, ticks 201 to 299 show the request dialog once, and tick 300 ends with
            // onFail.
            if (number > 0 && number < MIN_CONNECT_TIMES) {
                openBlueAuto();
            } else if (number > MIN_CONNECT_TIMES && number < MAX_CONNECT_TIMES) {
                alertUserOpenBluetooth();
            } else if (number >= MAX_CONNECT_TIMES) {
                stop();

                //监测时间到了
                if (null != mBluetoothToggleListener) {
                    mBluetoothToggleListener.onFail();
                }
                return;
            }
            //接续监听
            MainThreadPostUtils.getHandler().postDelayed(this, DELAY_MILLIS);
            number++;
        }

    }

    private void openBlueAuto() {
        if (isOpenBlue) {
            return;
        }

        // isOpenBlue makes enable run once per cycle; only stop or a detected enable resets it.
        mAdapter.enable();
        isOpenBlue = true;

    }

    public void stop() {
        number = 0;
        isRequestOpenBlue = false;
        isOpenBlue = false;
        MainThreadPostUtils.getHandler().removeCallbacks(this);
    }


    public void setBluetoothToggleListener(BluetoothToggleListener bluetoothToggleListener) {
        mBluetoothToggleListener = bluetoothToggleListener;
    }

    private void alertUserOpenBluetooth() {
        if (mContext == null || isRequestOpenBlue) {
            return;
        }

        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The flag is needed when the context is not an Activity.
        enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(enableBtIntent);

        isRequestOpenBlue = true;
    }


    /**
     * 蓝牙是否开启成功
     */
    public interface BluetoothToggleListener {
        void onSuccess();

        void onFail();
    }
}
