// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): a registered account.
package org.linphone.core;

public interface LinphoneProxyConfig {
    LinphoneCore.RegistrationState getState();

    LinphoneAddress getAddress();
}
