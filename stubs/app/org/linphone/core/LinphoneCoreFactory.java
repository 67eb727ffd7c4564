// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): no native SIP engine exists here, so createLinphoneCore fails.
package org.linphone.core;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public void setLogCollectionPath(String path) {
    }

    public void enableLogCollection(boolean enable) {
    }

    public void setDebugMode(boolean enable, String tag) {
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListenerBase listener, String userConfig, Object context)
            throws LinphoneCoreException {
        throw new LinphoneCoreException("no SIP engine in this build");
    }

    public LinphoneAccountCreator createAccountCreator(LinphoneCore core, String xmlrpcUrl) {
        return new LinphoneAccountCreator();
    }

    public LpConfig createLpConfig(String path) {
        return new LpConfig(path);
    }
}
