/*
 * Lets through only IQ stanzas that Smack left as UnparsedIQ, checked by runtime type and whatever
 * their IQ type.
 */
package com.mivanex.xmkit.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

public class UnparsedIQFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof UnparsedIQ;
    }

}
