/*
 * Turns the custom child elements of a Smack message stanza into MessageExtension objects and then
 * merges them back into one. registerProviders binds a single shared provider to ten element names
 * in the "jabber:client" namespace. Smack then calls parse once for each such element while
 * reading a stanza and attaches one MessageExtension per element, each with only its own field
 * filled. getMessageExtension looks each name up on the received Message and copies that one field
 * into a fresh MessageExtension. registerProviders has to run before stanzas are parsed, because
 * getMessageExtension casts every extension it finds to MessageExtension.
 */
package com.mivanex.xmkit.provider;

import com.mivanex.xmkit.extension.MessageExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息扩展
 */
public class MessageExtensionProvider extends ExtensionElementProvider {


    private String tag = getClass().getSimpleName();


    public static void registerProviders() {


        // One instance serves all ten names; it keeps no per-element state, since parse builds a
        // new MessageExtension on every call.
        MessageExtensionProvider provider = new MessageExtensionProvider();
        // ProviderManager is static and process-wide, so these bindings apply to every connection
        // in the process.
        ProviderManager.addExtensionProvider("createTime", "jabber:client", provider);
        ProviderManager.addExtensionProvider("msgType", "jabber:client", provider);
        ProviderManager.addExtensionProvider("msgId", "jabber:client", provider);
        ProviderManager.addExtensionProvider("channelKey", "jabber:client", provider);
        ProviderManager.addExtensionProvider("sessionId", "jabber:client", provider);
        ProviderManager.addExtensionProvider("channel", "jabber:client", provider);
        ProviderManager.addExtensionProvider("fromType", "jabber:client", provider);
        ProviderManager.addExtensionProvider("toType", "jabber:client", provider);
        ProviderManager.addExtensionProvider("voiceText", "jabber:client", provider);
        ProviderManager.addExtensionProvider("ext", "jabber:client", provider);

    }

    /**
     * 获取该消息的扩展数据
     */
    public static MessageExtension getMessageExtension(Message message) {

        // Lookups use the namespace a fresh MessageExtension reports, and that has to be the
        // "jabber:client" namespace used in registerProviders for any element to be found. The
        // same object also collects the merged fields.
        MessageExtension messageExtension = new MessageExtension();

        // Each element was parsed into its own MessageExtension, so each lookup copies only the
        // field that element's parse set. A missing element leaves the field at whatever the new
        // object starts with.
        MessageExtension extension = (MessageExtension) message.getExtension("createTime", messageExtension.getNamespace());

        if (extension != null) {
            messageExtension.setTimestamp(extension.getTimestamp());

        }


        extension = (MessageExtension) message.getExtension("msgType", messageExtension.getNamespace());
        if (extension != null) {
            messageExtension.setMsgType(extension.getMsgType());
        }


        // The msgId element's text is kept in the extraText field, which is where parse stores it.
        extension = (MessageExtension) message.getExtension("msgId", messageExtension.getNamespace());
        if (extension != null) {
            messageExtension.setExtraText(extension.getExtraText());
        }




        extension = (MessageExtension) message.getExtension("channelKey", messageExtension.getNamespace());

        if (extension != null) {
            messageExtension.setChannelKey(extension.getChannelKey());
        }

        extension = (MessageExtension) message.getExtension("sessionId", messageExtension.getNamespace());

        if (extension != null) {
            messageExtension.setSessionId(extension.getSessionId());
        }

        extension = (MessageExtension) message.getExtension("channel", messageExtension.getNamespace());

        if (extension != null) {
            messageExtension.setChannel(extension.getChannel());
        }

        extension = (MessageExtension) message.getExtension("fromType", messageExtension.getNamespace());

        if (extension != null) {
            messageExtension.setFromType(extension.getFromType());
        }

        extension = (MessageExtension) message.getExtension("toType", messageExtension.getNamespace());

        if (extension != null) {
            messageExtension.setToType(extension.getToType());
        }

        extension = (MessageExtension) message.getExtension("voiceText", messageExtension.getNamespace());

        if (extension != null) {
            messageExtension.setVoiceText(extension.getVoiceText());
        }

        extension = (MessageExtension) message.getExtension("ext", messageExtension.getNamespace());

        if (extension != null) {
            messageExtension.setExt(extension.getExt());
        }


        return messageExtension;


    }


    /**
     * Smack calls this with the parser on the START_TAG of one registered element; it reads that
     * element's text into the matching field and returns after a single pass.
     */
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        MessageExtension messageExtension = new MessageExtension();
        boolean done = false;
        // The event is read once and never advanced, so the loop body runs exactly once: a
        // START_TAG and any other event both set done.
        int eventType = parser.getEventType();

        while (!done) {

            switch (eventType) {

                case XmlPullParser.START_TAG: {

                    String name = parser.getName();
                    switch (name) {

                        case "createTime":
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, so no further advance is needed. Non-numeric or empty text
                            // makes Long.valueOf throw NumberFormatException, which propagates out
                            // of parse.
                            messageExtension.setTimestamp(Long.valueOf(parser.nextText()));
                            // Records which element this object was parsed from.
                            messageExtension.elementName = "createTime";
                            break;
                        case "msgType":
                            messageExtension.setMsgType(parser.nextText());
                            messageExtension.elementName = "msgType";
                            break;
                        case "msgId":
                            messageExtension.setExtraText(parser.nextText());
                            messageExtension.elementName = "msgId";
                            break;
                        case "channelKey":
                            messageExtension.setChannelKey(parser.nextText());
                            messageExtension.elementName = "channelKey";
                            break;
                        case "sessionId":
                            messageExtension.setSessionId(parser.nextText());
                            messageExtension.elementName = "sessionId";
                            break;
                        case "channel":
                            messageExtension.setChannel(parser.nextText());
                            messageExtension.elementName = "channel";
                            break;
                        case "fromType":
                            messageExtension.setFromType(parser.nextText());
                            messageExtension.elementName = "fromType";
                            break;
                        case "toType":
                            messageExtension.setToType(parser.nextText());
                            messageExtension.elementName = "toType";
                            break;
                        case "voiceText":
                            messageExtension.setVoiceText(parser.nextText());
                            messageExtension.elementName = "voiceText";
                            break;
                        case "ext":
                            messageExtension.setExt(parser.nextText());
                            messageExtension.elementName = "ext";
                            break;
                    }
                    // A name with no case sets no field but still ends the loop, so an empty
                    // MessageExtension is returned.
                    done = true;
                    break;
                }

                // Any other event also ends the loop, so a call that does not start on a START_TAG
                // returns at once with no fields set.
                default: {
                    done = true;
                }


            }
        }

        return messageExtension;
    }
}
