package com.iflytek.itma.customer.ui.my.bean;

/**
 * Getters only; nothing here assigns the fields, so each stays null unless filled without setters.
 */
public class TransDeviceInfo {
    private String uuid;
    private String did;
    private String appVersion;
    private String dasVersion;
    private String sn;
    private String targetLang;
    private String speaker;

    public String getUuid() {
        return uuid;
    }

    public String getDid() {
        return did;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDasVersion() {
        return dasVersion;
    }

    public String getSn() {
        return sn;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public String getSpeaker() {
        return speaker;
    }
}
