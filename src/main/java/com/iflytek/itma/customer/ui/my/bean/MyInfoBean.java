/*
 * Holds the logged-in user's profile in public fields, with a copy constructor, a login-type
 * setter and a toString for logs.
 */
package com.iflytek.itma.customer.ui.my.bean;

/**
 * 登录返回的用户信息
 */
public class MyInfoBean {
    public String id;
    public String nickname;
    public String phoneNum;
    public String email;
    public String age;
    public String birthday;
    public String sex;
    public String emailVerified;
    public String industry;
    public String occupation;
    public String address;
    public boolean authorize;
    public int remainLicenseDays;
    // 0：本地登录 1 QQ登录 2微信登录 3微博登录
    public int loginType;

    /**
     * Leaves every field at its default: null strings, false and 0.
     */
    public MyInfoBean() {
    }

    /**
     * Copies each field one by one, so the strings are shared references of immutable values. A
     * null argument throws.
     */
    public MyInfoBean(MyInfoBean o) {
        id = o.id;
        nickname = o.nickname;
        phoneNum = o.phoneNum;
        email = o.email;
        age = o.age;
        birthday = o.birthday;
        sex = o.sex;
        emailVerified = o.emailVerified;
        industry = o.industry;
        occupation = o.occupation;
        address = o.address;
        authorize = o.authorize;
        remainLicenseDays = o.remainLicenseDays;
        loginType = o.loginType;
    }

    /**
     * loginType is public, so this setter and a direct assignment have the same effect.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isAuthorize() {
        return authorize;
    }

    @Override
    public String toString() {
        // Leaves out age, emailVerified, industry and occupation.
        return "MyInfoBean{id='" + id + "', nickname='" + nickname + "', phoneNum='" + phoneNum + "', email='" + email
                + "', sex='" + sex + "', birthday='" + birthday + "', address='" + address + "', authorize=" + authorize
                + ", remainLicenseDays=" + remainLicenseDays + ", loginType=" + loginType + "}";
    }
}
