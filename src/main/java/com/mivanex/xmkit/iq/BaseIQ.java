/*
 * Shared base for the query IQs. A builder collects the namespace, the channel key and the target
 * JID. The constructor names the child element query, copies the channel key into a public field
 * for subclasses and addresses the IQ to the builder's JID.
 */
package com.mivanex.xmkit.iq;

import com.mivanex.xmkit.config.ServerConfig;

import org.jivesoftware.smack.packet.IQ;

public abstract class BaseIQ extends IQ {
    public String channelKey;

    protected BaseIQ(BaseIQBuilder builder) {
        super("query");
        channelKey = builder.channelKey;
        setTo(builder.toJid);
    }

    public static abstract class BaseIQBuilder {

        private String namespace;
        private String channelKey;
        /**
         * Fixed from the configured default domain when the builder is created; no setter changes
         * it.
         */
        private String toJid = "xiaoman@" + ServerConfig.defaultDomain();

        public void setNamespace(String namespace) {
            this.namespace = namespace;
        }

        public String getNamespace() {
            return namespace;
        }

        public void setChannelKey(String channelKey) {
            this.channelKey = channelKey;
        }

        public abstract BaseIQBuilder self();
    }
}
