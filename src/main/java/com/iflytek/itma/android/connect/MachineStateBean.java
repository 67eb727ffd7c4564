/*
 * Snapshot of device state, sent as the payload of the state reply and read back by
 * parseMachineState, with nested beans for Wi-Fi and update details. WifiState and UpdateState
 * also travel alone as payloads of the connect-wifi and check-update messages, and
 * parseUpdatingState reads UpdatingState. Gson maps JSON keys to these field names, so renaming a
 * field changes the message format.
 */
package com.iflytek.itma.android.connect;

import java.io.Serializable;

public class MachineStateBean implements Serializable {

    public int battery;
    public boolean lockState;

    public String languageState;
    public String voiceState;
    public String sosState;
    public UpdateState updateState;
    public WifiState wifiState;

    public String languages;

    public static class WifiState implements Serializable{
        public int netType;
        public String netTypeStr;
        public int wifiCipherType;
        public String wifiSSID;
        public String wifiPassword;
    }

    public static class UpdateState implements Serializable{
        public boolean needUpdate;
        public int currentVersion;
        public int updateVersion;
        public String updateTitle;
        public String updateInfo;
    }

    public static class UpdatingState{
        public int updateVersion;
        public int currentProgress;
        public boolean updateComplete;
        public int updateFailErrorCode;
    }



}
