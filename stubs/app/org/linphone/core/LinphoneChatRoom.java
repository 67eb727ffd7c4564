// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): a plain type.
package org.linphone.core;

public interface LinphoneChatRoom {
}
