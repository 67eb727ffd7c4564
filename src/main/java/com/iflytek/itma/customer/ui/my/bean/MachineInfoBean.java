/*
 * Serializable record of one device: its wifi and bluetooth addresses, sn, imei and meid, plus a
 * display alias, a translation direction, QR content, an alias-editing flag and sort letters, each
 * with an accessor. The only logic beyond storage is that the five-argument constructor copies sn
 * into serialName, and that both version getters read a fixed two-character slice of sn.
 */
package com.iflytek.itma.customer.ui.my.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 机器Info
 */
public class MachineInfoBean implements Serializable {
    private String wMac;
    private String bMac;
    private String sn;
    private String imei;
    private String meid;
    private String serialName;//序列号
    private String alias;//别名
    private String transDirection;
    private String qrContent;
    private boolean isEditAlias;//是否编辑别名
    private String sortLetters;//别名字母

    /**
     * serialName starts equal to sn here. setSn does not update it later.
     */
    public MachineInfoBean(String wMac, String bMac, String sn, String imei, String meid) {
        this.wMac = wMac;
        this.bMac = bMac;
        this.sn = sn;
        this.imei = imei;
        this.meid = meid;
        this.serialName = sn;
    }

    public boolean isEditAlias() {
        return isEditAlias;
    }

    public void setEditAlias(boolean editAlias) {
        isEditAlias = editAlias;
    }

    /**
     * The no-arg constructor leaves every field null and isEditAlias false.
     */
    public MachineInfoBean() {
    }

    /**
     * Sets only sn; serialName stays null, unlike in the five-argument constructor.
     */
    public MachineInfoBean(String sn) {
        this.sn = sn;
    }

    public String getwMac() {
        return wMac;
    }

    public void setwMac(String wMac) {
        this.wMac = wMac;
    }

    public String getbMac() {
        return bMac;
    }

    public void setbMac(String bMac) {
        this.bMac = bMac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getQrContent() {
        return qrContent;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }

    public String getTransDirection() {
        return transDirection;
    }

    public void setTransDirection(String transDirection) {
        this.transDirection = transDirection;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * 获取硬件版本号
     *
     * @return
     */
    public String getHDVersion() {
        // A null or empty sn returns "". Otherwise it returns the characters at indexes 7 and 8;
        // for example, sn "ABC1234XY56" gives "XY". An sn shorter than 9 characters makes
        // substring throw, which is caught, so the result is then null, not "".
        String hardWareNum = "";
        if (!TextUtils.isEmpty(sn)) {
            hardWareNum = null;
            try {
                hardWareNum = sn.substring(7, 9);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hardWareNum;
    }

    /**
     * 获取软件版本号
     *
     * @return
     */
    public String getSWVersion() {
        // Same rule as getHDVersion: "" for an empty sn, the two characters at indexes 7 and 8
        // otherwise, and null when sn is too short.
        String softWareVersion = "";
        if (!TextUtils.isEmpty(sn)) {
            softWareVersion = null;
            try {
                softWareVersion = sn.substring(7, 9);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return softWareVersion;
    }

    @Override
    public String toString() {
        // Lists every field, imei and meid included, so the output contains device identifiers.
        return "MachineInfoBean{" +
                "wMac='" + wMac + '\'' +
                ", bMac='" + bMac + '\'' +
                ", sn='" + sn + '\'' +
                ", imei='" + imei + '\'' +
                ", meid='" + meid + '\'' +
                ", serialName='" + serialName + '\'' +
                ", alias='" + alias + '\'' +
                ", transDirection='" + transDirection + '\'' +
                ", qrContent='" + qrContent + '\'' +
                ", isEditAlias=" + isEditAlias +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
