/*
 * Holds a snapshot of a device's state as public fields: lock flag, battery, identifiers such as
 * the serial number and MAC addresses, card-write state and progress, play speed, nested Wi-Fi and
 * update records, and text-valued voice, language and SOS states. Callers read and write most
 * fields directly. Only the download state, download progress and play speed fields also have
 * getters and setters. Nothing is checked or derived, so object and String fields stay null and
 * numbers stay 0 until set.
 */
package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;

/**
 * Sent through Java serialization, so every field's type must be Serializable. KeyVoiceState
 * implements it, so a non-null keyVoiceState is written along with the rest of the bean.
 */
public class MachineStateBean implements Serializable {

    /**
     * 是否锁定
     */
    public boolean lockState;
    /**
     * 电量
     */
    public int battery;

    /**
     * Plain strings with no format checks; each stays null until assigned.
     */
    public String sn;
    public String enginNum;
    public String resourceNum;
    public String resourceType;
    public String wifiMac;
    public String bluetoothMac;

    public String imei;
    public String meid;

    /**
     * 写卡状态
     */
    public int downloadState;

    /**
     * 写卡进度
     */
    public int downLoadProgress;

    /**
     * 播放速度
     */
    public int playSpeed;



    /**
     * Both nested types implement Serializable, so a set value is written with the bean; either
     * may be null.
     */
    public WifiState wifiState;
    public UpdateState updateState;

    public String voiceState;
    public String languageState;
    public String languages;
    public String sosState;

    /**
     * Serialized with this bean; KeyVoiceState is Serializable.
     */
    public KeyVoiceState keyVoiceState;

    public String appVersion;
    public String appId;

    /**
     * Does not implement Serializable, so making it a field of this bean would make serializing a
     * non-null value throw NotSerializableException.
     */
    public static class WifiApState {
        public boolean isWifiApOpen;
        public String wifiApSsid;
        public String wifiAppassword;
    }

    public static class WifiState implements Serializable {
        public String wifiSSID;
        public int wifiCipherType;
        public String wifiPassword;
        public String onLineState;
        public boolean needScanWifi;

        public int netType;
        public String netTypeStr;

    }

    /**
     * Same rule as the hotspot type above: it does not implement Serializable.
     */
    public static class UpdatingState {
        public boolean updateComplete;
        public int updateFailErrorCode;
        public int updateVersion;
        public int currentProgress;
    }

    public static class UpdateState implements Serializable {
        public boolean needUpdate;
        public int updateVersion;
        public int currentVersion;
        public String updateTitle;
        public String updateInfo;
    }

    public static class KeyVoiceState implements Serializable {
        public boolean keyUpState;
        public boolean keyDownState;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(int playSpeed) {
        this.playSpeed = playSpeed;
    }
}
