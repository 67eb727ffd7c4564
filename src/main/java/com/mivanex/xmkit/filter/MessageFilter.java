/*
 * Lets Smack pass on only Message stanzas, by checking the stanza's runtime type.
 */
package com.mivanex.xmkit.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class MessageFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message;
    }

}
