package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;

public class SosInfoBean implements Serializable {
    private String sn;
    private String status;
    private String sosPhoneNum;
    private String sosUserName;
    private String countryCode;
    private String countryName;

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
}
