/*
 * Carries a device's identifiers, versions, target language and speaker as strings, with a plain
 * getter and setter for each. Nothing is checked or converted, so every field is null until its
 * setter runs.
 */
package com.iflytek.itma.customer.ui.my.bean;

/**
 * The device info answer; fastjson fills it through the setters.
 */
public class TransDeviceInfo {
    private String uuid;
    private String did;
    private String appVersion;
    private String dasVersion;
    private String sn;
    /**
     * Kept as one raw string; this class neither splits nor validates it.
     */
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDasVersion(String dasVersion) {
        this.dasVersion = dasVersion;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }
}
