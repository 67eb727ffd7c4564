/*
 * Event that carries one login-state code, normally EVENTCODE_LOGIN_IN or EVENTCODE_LOGIN_OUT, set
 * by the constructor.
 */
package com.iflytek.itma.customer.ui.my.bean;

public class LoginEvent {

    //登录成功
    public static final int EVENTCODE_LOGIN_IN = 1000;
    //退出登录
    public static final int EVENTCODE_LOGIN_OUT = 1001;

    public int eventCode;

    public LoginEvent(int eventCode) {
        this.eventCode = eventCode;
    }
}
