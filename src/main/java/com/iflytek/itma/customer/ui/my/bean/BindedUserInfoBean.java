package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;

/**
 * The user a device's serial number is bound to (/transDevice/getDeviceBindBySn); fastjson fills it through the setters.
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
