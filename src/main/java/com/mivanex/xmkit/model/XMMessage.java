/*
 * Plain mutable message bean: routing fields for channel, session, sender and receiver with their
 * types, a time, local and remote URLs, content, voice text, an extension string and a Type. Every
 * field starts null or 0 and is set through setters. checkMsg is the only validation, and it
 * covers just the receiver and type.
 */
package com.mivanex.xmkit.model;

import android.text.TextUtils;

public class XMMessage {

    /**
     * 唯一ID
     */
    private String msgId;
    /**
     * Filled by setMsgChannel, whose parameter is named channelKey.
     */
    private String msgChannel;
    private String msgSessionId;
    private String msgFrom;
    private String msgFromType;
    private String msgTo;
    private String msgToType;
    private long msgTime;
    private String msgRemoteUrl;

    private String msgLocalUrl;
    private String msgContent;
    private String msgVoiceText;
    private String msgExt;

    /**
     * The comma after Type_File is legal Java and adds no constant.
     */
    public enum Type {
        Type_Text,
        Type_Image,
        Type_Voice,
        Type_Preview,
        Type_Video,
        Type_File,
    }

    /**
     * Null until setMsgType is called; checkMsg reports that case.
     */
    private Type msgType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgSessionId() {
        return msgSessionId;
    }

    public void setMsgSessionId(String msgSessionId) {
        this.msgSessionId = msgSessionId;
    }

    public String getMsgChannel() {
        return msgChannel;
    }

    public void setMsgChannel(String channelKey) {
        this.msgChannel = channelKey;
    }

    public Type getMsgType() {
        return msgType;
    }

    public void setMsgType(Type type) {
        this.msgType = type;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgTo() {
        return msgTo;
    }

    public void setMsgTo(String msgTo) {
        this.msgTo = msgTo;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgRemoteUrl() {
        return msgRemoteUrl;
    }

    public void setMsgRemoteUrl(String msgRemoteUrl) {
        this.msgRemoteUrl = msgRemoteUrl;
    }

    public String getMsgLocalUrl() {
        return msgLocalUrl;
    }

    public void setMsgLocalUrl(String msgLocalUrl) {
        this.msgLocalUrl = msgLocalUrl;
    }

    public String getMsgVoiceText() {
        return msgVoiceText;
    }

    public void setMsgVoiceText(String msgVoiceText) {
        this.msgVoiceText = msgVoiceText;
    }

    public String getMsgFromType() {
        return msgFromType;
    }

    public void setMsgFromType(String msgFromType) {
        this.msgFromType = msgFromType;
    }

    public String getMsgToType() {
        return msgToType;
    }

    public void setMsgToType(String msgToType) {
        this.msgToType = msgToType;
    }

    public String getMsgExt() {
        return msgExt;
    }

    public void setMsgExt(String msgExt) {
        this.msgExt = msgExt;
    }

    /**
     * Returns null when the message passes, otherwise one error text. The receiver is checked
     * first, so with msgTo empty and msgType null only the receiver text comes back.
     * TextUtils.isEmpty treats null and "" alike. Content, sender and URLs are never checked, so a
     * message with empty content still returns null.
     */
    public String checkMsg() {
        String msg = null;
        if (TextUtils.isEmpty(msgTo)) {
            msg = "you should set a message receiver";
        } else if (msgType == null) {
            msg = "your should set a message type";
        }
        return msg;
    }
}
