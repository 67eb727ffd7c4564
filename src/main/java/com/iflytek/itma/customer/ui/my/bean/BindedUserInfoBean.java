package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;

/**
 * The user a device's serial number is bound to (/transDevice/getDeviceBindBySn).
 */
public class BindedUserInfoBean implements Serializable {
    private String uuid;
    private String nickname;

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }
}
