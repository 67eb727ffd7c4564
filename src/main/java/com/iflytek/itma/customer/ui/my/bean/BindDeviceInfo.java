/*
 * Serializable record of one bound device: its serial, wifi and bluetooth identifiers, alias, bind
 * time and target translation language. Every field is a String read and written through plain
 * getters and setters with no checks, so any field may be null.
 */
package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;

/**
 * 机器绑定信息
 *
 */
public class BindDeviceInfo implements Serializable {

    private String sn;//序列id
    private String wmac;//wifi ap 名称
    private String bmac;// 蓝牙已配对id
    private String alias;//设备别名
    private String bindTime;//绑定时间
    private String targetLang;//目标翻译语言

    /**
     * The no-arg constructor leaves every field null, and serialization or reflection-based JSON
     * tools can create instances through it.
     */
    public BindDeviceInfo() {
    }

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

    public String getTargetLang() {
        return targetLang;
    }

    public void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    @Override
    public String toString() {
        return "BindDeviceInfo{" +
                "sn='" + sn + '\'' +
                ", wmac='" + wmac + '\'' +
                ", bmac='" + bmac + '\'' +
                ", alias='" + alias + '\'' +
                ", bindTime='" + bindTime + '\'' +
                ", targetLang='" + targetLang + '\'' +
                '}';
    }
}
