/*
 * Turns the DOM of an IQ result into agent details. jid, name and photo come from attributes of an
 * <agent> child, and a failure reason comes from the reason attribute of a <fail> child. A missing
 * element or attribute leaves its field null. The two parts are read independently, so one
 * response can carry both an agent and a reason.
 */
package com.mivanex.xmkit.iq.response;

import android.text.TextUtils;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.jivesoftware.smack.packet.UnparsedIQ;

public class AgentResponse {
    private String jid;
    private String name;
    private String photo;
    private String failReason;

    public boolean isValid() {
        // An agent counts as usable only when both jid and name are non-empty; photo and
        // failReason play no part.
        return !TextUtils.isEmpty(jid) && !TextUtils.isEmpty(name);
    }

    public static AgentResponse parse(UnparsedIQ iq, Element root) {
        AgentResponse response = new AgentResponse();
        Element element;
        element = root.element("agent");
        if (element != null) {
            Attribute attr;
            attr = element.attribute("jid");
            if (attr != null)
                response.jid = attr.getValue();
            attr = element.attribute("name");
            if (attr != null)
                response.name = attr.getValue();
            attr = element.attribute("photo");
            if (attr != null)
                response.photo = attr.getValue();
        }
        element = root.element("fail");
        if (element != null) {
            Attribute attr;
            attr = element.attribute("reason");
            if (attr != null)
                response.failReason = attr.getValue();
        }
        return response;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFailReason() {
        return failReason;
    }

}
