// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): a SIP address.
package org.linphone.core;

public interface LinphoneAddress {
    String getUserName();

    enum TransportType {
        LinphoneTransportUdp, LinphoneTransportTcp, LinphoneTransportTls
    }
}
