/*
 * Records one user's binding to a machine as strings: identifiers, the user's alias, bind time,
 * target languages, speaker and QR content. Each field has a plain getter and setter, and no value
 * is parsed or checked, so fields stay null until set.
 */
package com.iflytek.itma.customer.ui.my.bean;

public class UserDeviceBindInfo {
    /*
    sn: 机器的sn号
    wmac:机器的wifi mac
    bmac:机器的蓝牙 mac
    alias: 用户的机器别名
    bindTime: 机器绑定的时间
    targetLang：机器的目标语种（多语种用,逗号隔开）
    speaker：对应的说话人
    qrContent: 二维码的内容

     */
    private String sn;  // 机器SN号
    private String wmac; // 机器wifi mac
    private String bmac; // 机器蓝牙mac
    private String alias; // 用户的机器别名
    /**
     * Kept as text; no date format is parsed or enforced here.
     */
    private String bindTime; // 机器绑定的时间
    /**
     * The list stays one string, and no splitting happens here; an empty string or a trailing
     * comma passes through unchanged.
     */
    private String targetLang; // 机器的目标语种（多语种用,逗号隔开）
    private String speaker; //对应的说话人
    private String qrContent; // 二维码的内容

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getWmac() {
        return wmac;
    }

    public void setWmac(String wmac) {
        this.wmac = wmac;
    }

    public String getBmac() {
        return bmac;
    }

    public void setBmac(String bmac) {
        this.bmac = bmac;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    //机器的目标语种（多语种用,逗号隔开）
    public String getTargetLang() {
        return targetLang;
    }

    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getQrContent() {
        return qrContent;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null' and looks the same
     * in logs as the literal text "null".
     */
    @Override
    public String toString() {
        return "UserDeviceBindInfo{" +
                "sn='" + sn + '\'' +
                ", wmac='" + wmac + '\'' +
                ", bmac='" + bmac + '\'' +
                ", alias='" + alias + '\'' +
                ", bindTime='" + bindTime + '\'' +
                ", targetLang='" + targetLang + '\'' +
                ", speaker='" + speaker + '\'' +
                ", qrContent='" + qrContent + '\'' +
                '}';
    }
}
