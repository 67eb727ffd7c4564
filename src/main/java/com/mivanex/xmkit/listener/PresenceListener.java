/*
 * Adapts a Smack stanza listener to a presence callback. Presence stanzas are cast and handed to
 * onPresence, and other stanzas and a null callback are ignored.
 */
package com.mivanex.xmkit.listener;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

public class PresenceListener implements StanzaListener {

    public interface PresenceCallback{

        void onPresence(Presence presence);

    }

    AbstractXMPPConnection connection;
    PresenceCallback callback;

    public PresenceListener(AbstractXMPPConnection connection, PresenceCallback callback){
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        // The type check keeps the cast from failing when this listener is registered without a
        // presence filter.
        if(packet instanceof Presence && callback != null){
            callback.onPresence((Presence) packet);
        }
    }

}
