/*
 * Integer result codes: 0 is success and every other constant is 60000 or above, grouped by tens
 * per area, so 6000x covers engine state and login, 6002x agents, 6003x messages and 6004x voip.
 */
package com.mivanex.xmkit.config;

public class ErrorCode {

    public static final int Success = 0;
    public static final int XMService_Uninited = 60000;//service not init
    public static final int XMChannelKey_Miss = 60001;//channelKey为nil。
    public static final int XMBusiness_Error = 60002;//业务信息获取出错
    public static final int XMSystem_Error = 60003;//系统错误
    public static final int XMConnectClosed = 60004;//连接断开
    public static final int XMResultError = 60005;//返回ack包出错
    public static final int XMParamsMiss = 60006; //参数缺失
    public static final int XMUnLogin = 60007; //未登录
    public static final int XMLogin_Fail = 60008; //登录失败
    public static final int XMLogin_AlreadyLogined = 60009; //已经登录

    /**
     * Agent codes skip 60024; 60025 is the next value after 60023.
     */
    public static final int XMAgentNotFound = 60020;//无客服账号
    public static final int XMAgentNoOnline = 60021;//无客服在线
    public static final int XMAgentQuit = 60022;//客服已经退出
    public static final int XMAgentBusy = 60023;//客服正忙
    public static final int XMAgentGroupNotFound = 60025; //业务组不存在

    public static final int XMMessageError = 60030;//消息错误
    /**
     * Detail codes under 60030 for file upload, a missing file and a missing target.
     */
    public static final int XMMessageError_FileUpload = 60031;
    public static final int XMMessageError_FileNotExist = 60032;
    public static final int XMMessageError_TargetNotFound = 60033;

    /**
     * Voip codes run from 60040 to 60043.
     */
    public static final int XMVoipInit_Error = 60040;//voip 初始化失败
    public static final int XMVoip_NotEnabled = 60041;//voip 功能未开启
    public static final int XMVoip_LoginFailed = 60042;//voip登陆失败
    public static final int XMVoip_UnLogin = 60043;//voip未登陆
}
