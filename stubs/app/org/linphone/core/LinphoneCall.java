// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): a call.
package org.linphone.core;

public interface LinphoneCall {
    State getState();

    enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected,
        StreamsRunning, Pausing, Paused, Resuming, Refered, Error, CallEnd, PausedByRemote, CallUpdatedByRemote,
        CallIncomingEarlyMedia, CallUpdating, CallReleased, CallEarlyUpdatedByRemote, CallEarlyUpdating
    }
}
