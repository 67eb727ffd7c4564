package com.iflytek.itma.android.connect.bluetooth;

/**
 * Bluetooth link lifecycle, from init through scanning and connecting to disconnect.
 */
public enum BluetoothState {
    init,
    scanning,//正在扫描
    scanned,//扫描完成
    connecting,//正在连接
    connected,//已连接
    disconnect//连接断开
}
