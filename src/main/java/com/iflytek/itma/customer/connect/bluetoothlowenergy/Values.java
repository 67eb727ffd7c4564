/*
 * Shared constants for the Bluetooth LE link: the service UUID that scans, reads and writes are
 * bound to, the UUIDs of the characteristics under it, and the "1"/"0" strings written to and
 * compared with characteristic values. The uuids array is the list of characteristics that get
 * notifications enabled after service discovery. A second group defines another service with one
 * write and one response characteristic, and the byte arrays and descriptor string are kept here
 * alongside them.
 */
package com.iflytek.itma.customer.connect.bluetoothlowenergy;

import java.util.UUID;

public interface Values {
    /**
     * Used to filter the scan, to pick the service after discovery and as the service for every
     * characteristic read and write.
     */
    public static final UUID communicationServiceUuid = UUID.fromString("00006BCF-0000-1000-8000-00805f9b34fb");
    /**
     * The five UUIDs from here down carry commands that sendMessage writes, such as state
     * requests, Wi-Fi control, lock, update check and update.
     */
    public static final UUID uuid_updateDeviceStateCmd = UUID.fromString("00006BE1-0000-1000-8000-00805f9b34fb");//控制状态
    public static final UUID uuid_controlWifiCmd = UUID.fromString("00006BE2-0000-1000-8000-00805f9b34fb");//控制wifi连接
    public static final UUID uuid_lockDeviceCmd = UUID.fromString("00006BE3-0000-1000-8000-00805f9b34fb");//锁定设备
    public static final UUID uuid_checkUpdateCmd = UUID.fromString("00006BE4-0000-1000-8000-00805f9b34fb");//检查更新
    public static final UUID uuid_firmwareUpdateCmd = UUID.fromString("00006BE5-0000-1000-8000-00805f9b34fb");//执行更新
    /**
     * From here on are state characteristics. Their notifications are parsed in
     * onCharacteristicChangedClient, and some of them, such as language, voice, SSID, password and
     * cipher type, are also written by sendMessage.
     */
    public static final UUID uuid_sn = UUID.fromString("00007BE0-0000-1000-8000-00805f9b34fb");//序列号
    public static final UUID uuid_languageState = UUID.fromString("00007BE1-0000-1000-8000-00805f9b34fb");//语言状态
    public static final UUID uuid_voiceState = UUID.fromString("00007BE2-0000-1000-8000-00805f9b34fb");//是否启用语音
    public static final UUID uuid_lockState = UUID.fromString("00007BE3-0000-1000-8000-00805f9b34fb");//是否为锁定状态
    public static final UUID uuid_netTypeState = UUID.fromString("00007BE4-0000-1000-8000-00805f9b34fb");//网络类型
    public static final UUID uuid_ssidState = UUID.fromString("00007BE5-0000-1000-8000-00805f9b34fb");//wifi名称
    public static final UUID uuid_passwordState = UUID.fromString("00007BE6-0000-1000-8000-00805f9b34fb");//wifi密码
    public static final UUID uuid_ciphertypeState = UUID.fromString("00007BE7-0000-1000-8000-00805f9b34fb");//wifi加密类型
    /**
     * The value is three fields joined by underscores, for example "1_3_4".
     */
    public static final UUID uuid_updateState = UUID.fromString("00007BE8-0000-1000-8000-00805f9b34fb");//更新信息 是否需要更新_当前版本_更新版本
    public static final UUID uuid_sosState = UUID.fromString("00007BE9-0000-1000-8000-00805f9b34fb");//紧急求助状态
    public static final UUID uuid_mscModel = UUID.fromString("00007BEA-0000-1000-8000-00805f9b34fb");//语音翻译配置
    public static final UUID uuid_updateingState = UUID.fromString("00007BEB-0000-1000-8000-00805f9b34fb");//更新状态
    public static final UUID uuid_wifiConnectingState = UUID.fromString("00007BEC-0000-1000-8000-00805f9b34fb");//wifi状态
    public static final UUID uuid_batteryState = UUID.fromString("00007BED-0000-1000-8000-00805f9b34fb");//电池状态
    public static final UUID uuid_netType_Str_State = UUID.fromString("00007BEE-0000-1000-8000-00805f9b34fb");//网络类型字符串
    public static final UUID uuid_playSpeed_State = UUID.fromString("00007BEF-0000-1000-8000-00805f9b34fb");//语音快慢

    /**
     * Notifications are enabled in this order for each UUID the service actually has. A
     * characteristic left out of this array never raises a change callback.
     */
    public static final UUID[] uuids = {
            uuid_updateDeviceStateCmd,
            uuid_controlWifiCmd,
            uuid_lockDeviceCmd,
            uuid_checkUpdateCmd,
            uuid_firmwareUpdateCmd,

            uuid_sn,
            uuid_languageState,
            uuid_voiceState,
            uuid_lockState,
            uuid_netTypeState,

            uuid_ssidState,
            uuid_passwordState,
            uuid_ciphertypeState,
            uuid_updateState,
            uuid_sosState,

            uuid_mscModel,
            uuid_updateingState,
            uuid_wifiConnectingState,
            uuid_batteryState,
            uuid_netType_Str_State,
            uuid_playSpeed_State

    };


    public static final UUID communicationServiceUuid1 = UUID.fromString("00006CCF-0000-1000-8000-00805f9b34fb");
    public static final UUID uuid_writeStateCmd = UUID.fromString("00006CE1-0000-1000-8000-00805f9b34fb");//写数据节点
    public static final UUID uuid_responseStateCmd = UUID.fromString("00007CE1-0000-1000-8000-00805f9b34fb");//读数据节点

    /**
     * The write and response characteristics that belong to communicationServiceUuid1.
     */
    public static final UUID[] uuids1 = {
            uuid_writeStateCmd ,
            uuid_responseStateCmd
    };




    public static final byte [] SERVICE_SN_UUID = {(byte) 0xCF, (byte) 0x6C};
    public static final byte [] SERVICE_BT_UUID = {(byte) 0xCF, (byte) 0x6B};
    /**
     * Stored as a String rather than a UUID, so a caller has to parse it before using it as a
     * UUID.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Compared with equals, so only the exact text "1" counts as true, and "0" is what is written
     * to switch Wi-Fi off.
     */
    public static final String STATE_TRUE = "1";
    public static final String STATE_FALSE = "0";
}
