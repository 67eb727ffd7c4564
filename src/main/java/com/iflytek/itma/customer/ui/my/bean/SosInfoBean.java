/*
 * Holds one SOS contact record for a device serial number: a status, the contact's phone number
 * and name, and a country code and name. All are strings with plain getters and setters.
 */
package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;

public class SosInfoBean implements Serializable {
    private String sn;
    /**
     * status is free text, and this class gives its values no meaning.
     */
    private String status;
    /**
     * The phone number is kept apart from countryCode, and nothing here joins the two or checks
     * their format.
     */
    private String sosPhoneNum;
    private String sosUserName;
    private String countryCode;
    private String countryName;

    /**
     * Unset fields read back as null.
     */
    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public String getSosPhoneNum() {
        return sosPhoneNum;
    }

    public String getSosUserName() {
        return sosUserName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSosPhoneNum(String sosPhoneNum) {
        this.sosPhoneNum = sosPhoneNum;
    }

    public void setSosUserName(String sosUserName) {
        this.sosUserName = sosUserName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
