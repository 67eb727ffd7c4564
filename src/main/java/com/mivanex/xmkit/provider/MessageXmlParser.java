/*
 * Parses a run of message child elements into a single MessageExtension in one pass, unlike
 * MessageExtensionProvider, which handles one element per call. The loop walks events with
 * parser.next(), fills a field for each known start tag and logs each tag and value through
 * XMLogger. It stops after reading msgId or on reaching the end tag of a data or message element.
 */
package com.mivanex.xmkit.provider;

import com.mivanex.xmkit.util.XMLogger;
import com.mivanex.xmkit.extension.MessageExtension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageXmlParser extends ExtensionElementProvider {

	private String tag = getClass().getSimpleName();
	
	public MessageXmlParser() {
		super();
		
	}

	
	@Override
	public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
		MessageExtension extension = new MessageExtension();
		boolean done = false;
		while(!done){
			// The event is read again on each pass because parser.next() at the end of the loop
			// moves the parser on.
			int eventType = parser.getEventType();
			switch( eventType ){
				case XmlPullParser.START_TAG:{
					String name = parser.getName();
					XMLogger.debug(tag, "eventType = " + eventType + "tag name = " + name);
					switch(name){
						//创建时间
						case "createTime":{
							// After nextText the parser sits on this element's END_TAG, and the
							// next() below steps past it, so the END_TAG case never sees a field's
							// end tag.
							extension.setTimestamp(Long.valueOf(parser.nextText()));
							XMLogger.debug(tag, "value = " + extension.getTimestamp());
							break;
						}
						//消息类型
						case "msgType":{
							extension.setMsgType(parser.nextText());
							XMLogger.debug(tag, "value = " + extension.getMsgType());
							break;
						}
						case "msgId":{
							extension.setExtraText(parser.nextText());
							XMLogger.debug(tag, "value = " + extension.getExtraText());
							//消息ID是生成数据的最后一步
							done = true;
							break;
						}
						case "channelKey":{
								extension.setChannelKey(parser.nextText());
								XMLogger.debug(tag, "value = " + extension.getChannelKey());
								break;
						}
						case "sessionId":{
							extension.setSessionId(parser.nextText());
							XMLogger.debug(tag, "value = " + extension.getSessionId());
							break;
						}
						case "channel":{
							extension.setChannel(parser.nextText());
							XMLogger.debug(tag, "value = " + extension.getChannel());
							break;
						}
						case "fromType":{
							extension.setFromType(parser.nextText());
							XMLogger.debug(tag, "value = " + extension.getFromType());
							break;
						}
						case "toType":{
							extension.setToType(parser.nextText());
							XMLogger.debug(tag, "value = " + extension.getToType());
							break;
						}
					}
					// Start tags without a case here, such as voiceText or ext, set nothing; the
					// loop then steps over their text and end tag.
					break;
				}
				case XmlPullParser.END_TAG :{
					String name = parser.getName();
					XMLogger.debug(tag, "eventType = " + eventType + "tag name = " + name);
					// Reaching </data> or </message> stops the loop with the parser left on that
					// end tag. For example,
					// <data><createTime>5</createTime><msgType>text</msgType></data> sets
					// timestamp 5 and msgType "text" and stops at </data>.
					switch(name){
						case "data" :
						case "message" : 
							done = true;
					}
				}
				
			}
			// Advancing only while not done leaves the parser on the tag that ended parsing: the
			// msgId END_TAG, or the data or message END_TAG.
			if(!done){
				parser.next();
			}
		}
		return extension;
		
	}
}
