/*
 * Constants shared by the BLE pair: the communication service UUID, the characteristics the app
 * writes commands to and those whose notifications carry device state, the text flags used as
 * values, and the list of characteristics to subscribe to after connecting.
 */
package com.iflytek.itma.android.connect.bluetoothlowenergy;

import java.util.UUID;

public interface Values {
    String bleType = "5f9b34fb";


    String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    //------------------------
    String STATE_TRUE = "1";
    String STATE_FALSE = "0";


    String netTypeState = "00007BE4";
    String wifiConnectingState = "00007BEC";

    /**
     * Looked up in onServicesDiscovered and passed as the service for every characteristic read
     * and write.
     */
    UUID communicationServiceUuid = UUID.fromString("00006BCF-0000-1000-8000-00805f9b34fb");


    // 写卡上
    UUID uuid_updateDeviceStateCmd = UUID.fromString("00006BE1-0000-1000-8000-00805f9b34fb"); //同步机器状态
    UUID uuid_controlWifiCmd = UUID.fromString("00006BE2-0000-1000-8000-00805f9b34fb");//连接/退出无线网络，1=连接，0=退出
    UUID uuid_lockDeviceCmd = UUID.fromString("00006BE3-0000-1000-8000-00805f9b34fb");//锁屏设备，1=锁屏
    UUID uuid_checkUpdateCmd = UUID.fromString("00006BE4-0000-1000-8000-00805f9b34fb");//检查升级信息，1=检查
    UUID uuid_firmwareUpdateCmd = UUID.fromString("00006BE5-0000-1000-8000-00805f9b34fb"); //固件升级，1=升级


    // 读卡上
    UUID uuid_sn = UUID.fromString("00007BE0-0000-1000-8000-00805f9b34fb"); //设备SN号
    /**
     * Language, voice, speech model and play speed are written from commandParams by sendMessage;
     * language and voice values arriving by notification are stored in the state bean.
     */
    UUID uuid_languageState = UUID.fromString("00007BE1-0000-1000-8000-00805f9b34fb");
    UUID uuid_voiceState = UUID.fromString("00007BE2-0000-1000-8000-00805f9b34fb");
    UUID uuid_lockState = UUID.fromString("00007BE3-0000-1000-8000-00805f9b34fb");//1 -锁屏
    /**
     * A notification here triggers the Wi-Fi connect reply built from the stored SSID, password
     * and cipher type.
     */
    UUID uuid_netTypeState = UUID.fromString("00007BE4-0000-1000-8000-00805f9b34fb");
    UUID uuid_ssidState = UUID.fromString("00007BE5-0000-1000-8000-00805f9b34fb");//wifi名称
    UUID uuid_passwordState = UUID.fromString("00007BE6-0000-1000-8000-00805f9b34fb");//wifi密码
    UUID uuid_ciphertypeState = UUID.fromString("00007BE7-0000-1000-8000-00805f9b34fb"); //wifi类型
    UUID uuid_updateState = UUID.fromString("00007BE8-0000-1000-8000-00805f9b34fb"); //1_oldversion_latestversion
    UUID uuid_sosState = UUID.fromString("00007BE9-0000-1000-8000-00805f9b34fb");

    UUID uuid_mscModel = UUID.fromString("00007BEA-0000-1000-8000-00805f9b34fb");

    UUID uuid_needScan_State = UUID.fromString("00008BE1-0000-1000-8000-00805f9b34fb");


    UUID uuid_updateingState = UUID.fromString("00007BEB-0000-1000-8000-00805f9b34fb");

    UUID uuid_wifiConnectingState = UUID.fromString("00007BEC-0000-1000-8000-00805f9b34fb");
    UUID uuid_batteryState = UUID.fromString("00007BED-0000-1000-8000-00805f9b34fb");

    UUID uuid_netType_Str_State = UUID.fromString("00007BEE-0000-1000-8000-00805f9b34fb");

    /**
     * Written as decimal text by the cmd_name_set_play_speed command, for example "2".
     */
    UUID uuid_playSpeed_State = UUID.fromString("00007BEF-0000-1000-8000-00805f9b34fb");


    //连接成功后订阅通知的特征
    UUID[] uuids = new UUID[]{uuid_updateDeviceStateCmd, uuid_controlWifiCmd, uuid_lockDeviceCmd, uuid_checkUpdateCmd, uuid_firmwareUpdateCmd,
            uuid_sn, uuid_languageState, uuid_voiceState, uuid_lockState, uuid_netTypeState, uuid_ssidState, uuid_passwordState, uuid_ciphertypeState,
            uuid_updateState, uuid_sosState, uuid_mscModel, uuid_updateingState, uuid_wifiConnectingState,
            uuid_batteryState, uuid_netType_Str_State, uuid_playSpeed_State};

    //客户端订阅notification UUID
    UUID[] noty_uuids = new UUID[]{uuid_updateDeviceStateCmd, uuid_controlWifiCmd, uuid_sn,
            uuid_netTypeState, uuid_ssidState, uuid_passwordState, uuid_ciphertypeState, uuid_wifiConnectingState, uuid_netType_Str_State, uuid_needScan_State};


    byte[] SERVICE_SN_UUID = {(byte) 0xCF, 0x6C};
    byte[] SERVICE_BT_UUID = {(byte) 0xCF, 0x6B};
}
