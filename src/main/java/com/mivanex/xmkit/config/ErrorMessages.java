/*
 * User-facing English error texts, one per failure case of the engine, login, agents, messages,
 * uploads and voip. Each field is public static but not final, so any code can replace a text at
 * run time and later readers see the new value. No field refers to an ErrorCode constant, so
 * pairing a text with a code is left to whoever reports the error.
 */
package com.mivanex.xmkit.config;

public class ErrorMessages {

    public static String businessInfoError = "Company Business & ChannelKey Info error";
    public static String channelKeyNotFound = "channelKey not found";
    public static String groupKeyNotFound = "groupKey not found";
    public static String engineNotInited = "XMEngine has not inited";
    public static String voipNotEnabled = "XMEngine voip not Enabled";
    public static String voipNotLogined = "XMEngine voip not logined";
    public static String paramsMissing = "params can not be null";
    public static String authCredentialsMissing = "Authenticate Mode :userName or password not found";
    public static String voipCredentialsMissing = "voipAccount or voipPassword not found";
    public static String notLoggedIn = "XMEngine is unlogined";
    public static String agentVoipAccountNotFound = "agent voipAccount not found";
    public static String connectServerFailed = "fail to connect im server";
    public static String loginServerFailed = "fail to login im server";
    public static String connectionClosed = "connection closed, check the network";
    public static String loginConflict = "login conflict";
    /**
     * The text tells the caller to run allocAgent() before the call that failed.
     */
    public static String agentAccountNotFound = "agent account not found,you should allocAgent() first";
    public static String messageEmpty = "XMMessage is empty";
    public static String messageTypeUndefined = "XMMessage type undefined";
    public static String messageReceiverNotSet = "XMMessage not set receiver";
    /**
     * Ends in a space, so a reason appended directly after it stays separated; sessionIdNotFound
     * below does the same.
     */
    public static String uploadFailed = "upload file failed ";
    public static String uploadResultIllegal = "upload result is illegal";
    /**
     * The trailing -1 is part of the text, not a separate code value.
     */
    public static String serverException = "XMServer occurs an exception! -1";
    public static String noAgentOnline = "there are no agent online now ,please try later";
    public static String allAgentsBusy = "agent are all busy,please wait a moment";
    public static String noBusinessGroups = "no business groups found by this channelKey";
    public static String sessionIdNotFound = "login fail: cannot find sessionId! ";
    public static String allocAgentFailed = "alloc agent fail, agent account not found";
    public static String agentQuitSession = "agent quit this session";
    public static String agentOffline = "agent is offline now";
}
