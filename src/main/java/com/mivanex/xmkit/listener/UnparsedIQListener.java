/*
 * Forwards UnparsedIQ stanzas to onIQ, but only those of type result. Other stanzas, error or
 * request IQs, and a null callback are all dropped.
 */
package com.mivanex.xmkit.listener;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

public class UnparsedIQListener implements StanzaListener {

    public interface UnparsedIQCallback {

        void onIQ(UnparsedIQ message);

    }

    private UnparsedIQCallback callback;

    public UnparsedIQListener(UnparsedIQCallback callback) {
        this.callback = callback;
    }

    @Override
    public void processPacket(Stanza packet) {
        if (packet instanceof UnparsedIQ) {
            UnparsedIQ iq = (UnparsedIQ) packet;
            // An IQ of type error stops here and reaches no callback.
            if (iq.getType() == IQ.Type.result) {
                if (callback != null) {
                    callback.onIQ(iq);
                }
            }
        }
    }

}
