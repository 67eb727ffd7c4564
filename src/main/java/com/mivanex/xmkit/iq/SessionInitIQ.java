/*
 * Builds an IQ query under jabber:iq:sessionInit whose only payload is the escaped channel key.
 * The builder's namespace must be set through useSessionInit or self before the constructor reads
 * it. The constructor copies the namespace once, so later builder changes are not seen.
 */
package com.mivanex.xmkit.iq;

import android.text.TextUtils;

import org.jivesoftware.smack.util.StringUtils;

public class SessionInitIQ extends BaseIQ {
    private String namespace;

    public SessionInitIQ(SessionInitIQBuilder builder) {
        super(builder);
        this.namespace = builder.getNamespace();
    }

    public static SessionInitIQBuilder newBuilder() {
        return new SessionInitIQBuilder();
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (TextUtils.isEmpty(getChildElementName())) {
            xml = null;
        } else {
            // Adds the namespace and closes Smack's half-open query tag by hand. For example,
            // channel key abc gives <query
            // xmlns='jabber:iq:sessionInit'><channelKey>abc</channelKey>.
            xml.append(" xmlns='" + namespace + "'>");
            xml.append("<channelKey>");
            xml.append(StringUtils.escapeForXML(channelKey));
            xml.append("</channelKey>");
        }
        return xml;
    }


    public static class SessionInitIQBuilder extends BaseIQBuilder {
        @Override
        public BaseIQBuilder self() {
            return useSessionInit();
        }

        public SessionInitIQBuilder useSessionInit() {
            this.setNamespace("jabber:iq:sessionInit");
            return this;
        }
    }

}
