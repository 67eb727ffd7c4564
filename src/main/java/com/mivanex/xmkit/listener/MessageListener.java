/*
 * Adapts a Smack stanza listener to a one-method callback. Each incoming Message stanza is cast
 * and passed to onMessage, while other stanza types and a null callback are ignored.
 */
package com.mivanex.xmkit.listener;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class MessageListener implements StanzaListener {

    public interface MessageCallback {

        void onMessage(Message message);

    }

    private MessageCallback listener;

    public MessageListener(MessageCallback listener) {
        this.listener = listener;
    }

    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        if (packet instanceof Message && listener != null) {
            listener.onMessage((Message) packet);
        }
    }

}
