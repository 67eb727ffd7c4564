package com.iflytek.itma.customer.ui.my.bean;

/**
 * Fields stay null, false and 0 until filled (fastjson uses the setters), so an unfilled object
 * looks unauthorized with no days left.
 */
public class UserLicenseInfo {
    /*
        id - 用户设备的唯一标识符
        authorize - 是否激活
        remainLicenseDays - 剩余授权天数
     */
    private String id;
    private boolean authorize;
    private int remainLicenseDays;

    public String getId() {
        return id;
    }

    public boolean isAuthorize() {
        return authorize;
    }

    public int getRemainLicenseDays() {
        return remainLicenseDays;
    }

    @Override
    public String toString() {
        return "UserLicenseInfo{" +
                "id='" + id + '\'' +
                ", authorize=" + authorize +
                ", remainLicenseDays=" + remainLicenseDays +
                '}';
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAuthorize(boolean authorize) {
        this.authorize = authorize;
    }

    public void setRemainLicenseDays(int remainLicenseDays) {
        this.remainLicenseDays = remainLicenseDays;
    }
}
