// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): the media parameters of a call.
package org.linphone.core;

public interface LinphoneCallParams {
    void enableLowBandwidth(boolean enable);

    boolean getVideoEnabled();

    void setVideoEnabled(boolean enable);
}
