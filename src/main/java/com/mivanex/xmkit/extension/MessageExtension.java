/*
 * Holds chat-message metadata as a Smack extension element and renders it as XML. Callers fill the
 * fields through setters, then Smack calls getElementName, getNamespace and toXML when it
 * serializes the message. toXML writes eight child elements, from msgType to ext, as bare siblings
 * with no enclosing tag. timestamp and extraText are kept on the object and exposed by accessors,
 * but they are not part of that output.
 */
package com.mivanex.xmkit.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class MessageExtension implements ExtensionElement {
    /**
     * Returned by getNamespace. It is the standard namespace of XMPP client stanzas.
     */
    public final static String NAMESPACE = "jabber:client";
    /**
     * Read and written only through its accessors; toXML does not emit it, and it does not emit
     * extraText either.
     */
    private long timestamp;
    private String msgType;
    private String extraText;
    private String channelKey;
    private String sessionId;
    private String channel;
    private String fromType;
    private String toType;
    private String voiceText;
    private String ext;
    /**
     * 元素名称
     */
    public String elementName = "";

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        // Returns the public elementName field as callers have set it; its initial value is the
        // empty string.
        return elementName;
    }

    @Override
    public CharSequence toXML() {
        // The order of the appends fixes the order of the children. For example, msgType "text"
        // and channel "web" give <msgType>text</msgType> followed later by <channel>web</channel>.
        // Escaping keeps characters such as < and & in field values from breaking the surrounding
        // message XML.
        StringBuilder sb = new StringBuilder();
        sb.append("<msgType>").append(StringUtils.escapeForXML(msgType)).append("</msgType>");
        sb.append("<channelKey>").append(StringUtils.escapeForXML(channelKey)).append("</channelKey>");
        sb.append("<sessionId>").append(StringUtils.escapeForXML(sessionId)).append("</sessionId>");
        sb.append("<channel>").append(StringUtils.escapeForXML(channel)).append("</channel>");
        sb.append("<fromType>").append(StringUtils.escapeForXML(fromType)).append("</fromType>");
        sb.append("<toType>").append(StringUtils.escapeForXML(toType)).append("</toType>");
        sb.append("<voiceText>").append(StringUtils.escapeForXML(voiceText)).append("</voiceText>");
        sb.append("<ext>").append(StringUtils.escapeForXML(ext)).append("</ext>");
        return sb.toString();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getToType() {
        return toType;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
