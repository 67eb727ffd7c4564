/*
 * Builds an IQ query that carries a channel key and a group key under the jabber:iq:allocAgent
 * namespace. A caller fills an AllocAgentIQBuilder and calls useAllocAgent or self to set the
 * namespace. The caller then passes the builder to the constructor, which copies the values once,
 * so later changes to the builder have no effect.
 */
package com.mivanex.xmkit.iq;

import android.text.TextUtils;

import org.jivesoftware.smack.util.StringUtils;

public class AllocAgentIQ extends BaseIQ {
    private String groupKey;
    private String namespace;

    public AllocAgentIQ(AllocAgentIQBuilder builder) {
        super(builder);
        this.groupKey = builder.groupKey;
        this.namespace = builder.getNamespace();
    }

    public static AllocAgentIQBuilder newBuilder() {
        return new AllocAgentIQBuilder();
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // BaseIQ always names the child element query, so the else branch runs. Smack hands over
        // the <query tag half-open, and this code adds xmlns and closes the tag by hand, giving
        // <query xmlns='jabber:iq:allocAgent'><channelKey>…</channelKey><groupKey>…</groupKey>.
        if (TextUtils.isEmpty(getChildElementName())) {
            xml = null;
        } else {
            xml.append(" xmlns='" + namespace + "'>");
            xml.append("<channelKey>");
            xml.append(StringUtils.escapeForXML(channelKey));
            xml.append("</channelKey>");
            xml.append("<groupKey>");
            xml.append(StringUtils.escapeForXML(groupKey));
            xml.append("</groupKey>");
        }
        return xml;
    }

    public static class AllocAgentIQBuilder extends BaseIQBuilder {
        private String groupKey;

        @Override
        public BaseIQBuilder self() {
            return useAllocAgent();
        }

        public AllocAgentIQBuilder useAllocAgent() {
            this.setNamespace("jabber:iq:allocAgent");
            return this;
        }

        public void setGroupKey(String groupKey) {
            this.groupKey = groupKey;
        }
    }

}
