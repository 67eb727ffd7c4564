/*
 * String constants for configuring login: three login-mode values and the keys that name the log
 * path, channel key, credentials and voip options, plus keys for a result code and message.
 */
package com.mivanex.xmkit.config;

public class XMConfig {

    /**
     * 登录类型
     * 匿名登陆
     */
    public static final String LoginMode_Anonymously = "login_anoymously";
    /**
     * 鉴权登陆
     * 必须要有username 、password
     */
    public static final String LoginMode_Authenticate = "login_authenticate";
    /**
     * 普通登陆
     */
    public static final String LoginMode_Normal = "login_normal";

    /**
     * Keys are matched as exact strings, so a value such as voipaccout must be used exactly as
     * spelled here.
     */
    public static final String Key_LogConnectionPath = "logpath";
    public static final String Key_LoginMode = "loginmode";
    public static final String Key_ChannelKey = "channelkey";
    public static final String Key_UserName = "username";
    public static final String Key_Password = "password";
    public static final String Key_Voip_Host = "siphost";
    public static final String Key_VoipEnable = "voipenable";
    public static final String Key_VoipAccount = "voipaccout";
    public static final String Key_VoipPassword = "voippassword";

    public static final String Key_Code = "code";
    public static final String Key_Message = "message";
}
