// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): the SIP engine.
package org.linphone.core;

public interface LinphoneCore {
    LinphoneProxyConfig[] getProxyConfigList();

    LinphoneCall getCurrentCall();

    LinphoneCall[] getCalls();

    LinphoneCall invite(String destination, LinphoneCallParams params) throws LinphoneCoreException;

    void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException;

    LinphoneCallParams createCallParams(LinphoneCall call);

    void terminateCall(LinphoneCall call);

    boolean isInConference();

    void terminateConference();

    void terminateAllCalls();

    void pauseAllCalls();

    void muteMic(boolean mute);

    boolean isMicMuted();

    void enableSpeaker(boolean enable);

    boolean isSpeakerEnabled();

    void setNetworkReachable(boolean reachable);

    void setVideoWindow(Object window);

    void setPreviewWindow(Object window);

    void addListener(LinphoneCoreListenerBase listener);

    void refreshRegisters();

    void destroy();

    enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    enum GlobalState {
        GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown, GlobalConfiguring
    }

    enum AuthMethod {
        HttpDigest, Tls
    }

    enum RemoteProvisioningState {
        ConfiguringSuccessful, ConfiguringFailed, ConfiguringSkipped
    }

    enum EcCalibratorStatus {
        InProgress, Done, Failed, DoneNoEcho
    }

    enum LogCollectionUploadState {
        LogCollectionUploadStateInProgress, LogCollectionUploadStateDelivered, LogCollectionUploadStateNotDelivered
    }
}
