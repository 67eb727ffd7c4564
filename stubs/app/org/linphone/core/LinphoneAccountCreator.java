// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): the account creator, which only keeps its domain and listener.
package org.linphone.core;

public class LinphoneAccountCreator {
    private String domain;
    private LinphoneAccountCreatorListener listener;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setListener(LinphoneAccountCreatorListener listener) {
        this.listener = listener;
    }

    public enum Status {
        Ok, Failed, AccountExist, AccountNotExist, AccountCreated, AccountNotCreated
    }

    public interface LinphoneAccountCreatorListener {
        void onAccountCreatorIsAccountUsed(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorAccountCreated(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorAccountActivated(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorAccountLinkedWithPhoneNumber(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorPhoneNumberLinkActivated(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorIsAccountActivated(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorPhoneAccountRecovered(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorIsAccountLinked(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorIsPhoneNumberUsed(LinphoneAccountCreator creator, Status status);

        void onAccountCreatorPasswordUpdated(LinphoneAccountCreator creator, Status status);
    }
}
