/*
 * Lets Smack pass on only Presence stanzas, by checking the stanza's runtime type.
 */
package com.mivanex.xmkit.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

public class PresenceFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Presence;
    }

}
