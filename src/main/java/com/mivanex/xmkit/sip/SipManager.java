/*
 * Wraps the Linphone SIP core for the kit. Construction configures logging, creates the shared
 * core through LinphoneManager, schedules a one-shot keep-alive alarm and attaches two listeners,
 * so it must happen before any other method, since each reaches the core through LinphoneManager
 * statics. login either reports success at once or hands off to doRegister, which saves a new
 * account. The core's registration callback then reports the state and clears the
 * registrationStarted guard. Call-state callbacks are mapped to CallState and passed to the single
 * call listener.
 */
package com.mivanex.xmkit.sip;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.mivanex.xmkit.XMEngine;
import com.mivanex.xmkit.XMEngineImpl;
import com.mivanex.xmkit.config.ServerConfig;
import com.mivanex.xmkit.sip.linphone.KeepAliveReceiver;
import com.mivanex.xmkit.sip.linphone.LinphoneConfig;
import com.mivanex.xmkit.sip.linphone.LinphoneManager;
import com.mivanex.xmkit.sip.linphone.LinphoneUtils;
import com.mivanex.xmkit.sip.linphone.compat.AlarmScheduler;

import java.nio.ByteBuffer;

import org.linphone.core.LinphoneAccountCreator;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneContent;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.LinphoneFriendList;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.SubscriptionState;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

public class SipManager {

    /**
     * Kept for the bandwidth check and the error toast in acceptCall.
     */
    private Context context;
    private String logTag = getClass().getSimpleName();

    /**
     * Once true, doRegister does nothing until the core reports a registration state other than
     * progress. It is set only after an account is saved.
     */
    private boolean registrationStarted = false;

    /**
     * Replaced by each login call and read by the registration callback; while it is null, state
     * changes are only logged.
     */
    private RegistrationListener registrationListener;

    /**
     * While null, call-state callbacks only log; a later set replaces the earlier listener.
     */
    private XMEngine.XMCallListener callListener;

    /**
     * Bound to the core and the XMLRPC URL from LinphoneConfig; its listener only logs.
     */
    private LinphoneAccountCreator accountCreator;

    /**
     * Same LinphoneConfig singleton the constructor configures; used to enumerate and delete
     * accounts.
     */
    private LinphoneConfig sipConfig;

    /**
     * Last state passed to the registration listener; null until the first callback, so that
     * callback always reports. One field covers every proxy config.
     */
    public LinphoneCore.RegistrationState registrationState;

    public SipManager(Context context) {
        this.context = context;
        LinphoneConfig.getInstance().setContext(context);
        // Log collection is pointed at the files directory but switched off, and debug output is
        // disabled.
        LinphoneCoreFactory.instance().setLogCollectionPath(context.getFilesDir().getAbsolutePath());
        LinphoneCoreFactory.instance().enableLogCollection(false);
        LinphoneCoreFactory.instance().setDebugMode(false, "XMKFSip");

        // Creates the shared core; the account creator and listener below need it, so they must
        // come after this call.
        LinphoneManager.create(context);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, KeepAliveReceiver.class), PendingIntent.FLAG_ONE_SHOT);
        // FLAG_ONE_SHOT lets the intent be used once; the alarm fires 10 * 60 * 1000 = 600000 ms
        // (ten minutes) from now on the elapsed-realtime clock and may wake the device.
        AlarmScheduler.scheduleAlarm((AlarmManager)context.getSystemService(Context.ALARM_SERVICE), AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (10 * (60 * 1000)), pendingIntent);

        accountCreator = LinphoneCoreFactory.instance().createAccountCreator(LinphoneManager.getCore(), LinphoneConfig.getInstance().getXmlrpcUrl());
        accountCreator.setDomain("sip.linphone.org");
        accountCreator.setListener(accountCreatorListener);
        // From here on, every core event reaches coreListener below.
        LinphoneManager.getCore().addListener(coreListener);
        sipConfig = LinphoneConfig.getInstance();
        sipConfig.setEnabled(true);
    }

    /**
     * Destroys the shared core through LinphoneManager, the same call BootReceiver makes on
     * shutdown.
     */
    public void destroy(){
        Log.d(logTag,"doDestroy");
        LinphoneManager.destroy();
    }

    public void removeAccounts(){
        int s = sipConfig.getAccountCount();
        // Deletes from the highest index down so a deletion cannot shift indices still to visit;
        // with 3 accounts it deletes 2, then 1, then 0, and with none the loop does not run.
        for(int i = s-1 ; i >= 0 ; i--){
            String name = sipConfig.getAccountUsername(i);
            Log.d(logTag,"getDefaultAccountIndex "+i+" name = "+name+" count = "+s);
            sipConfig.deleteAccount(i);
        }
    }

    public void setCallListener(XMEngine.XMCallListener listener) {
        this.callListener = listener;
    }

    /**
     * Returns true if any proxy config is in RegistrationOk with a user name exactly equal to
     * username; the scan does not stop at a match.
     */
    private boolean isAccountRegistered(String username) {
        boolean isRegistered = false;
        for (LinphoneProxyConfig lpc : LinphoneManager.getCore().getProxyConfigList()) {
            if (lpc.getState() == LinphoneCore.RegistrationState.RegistrationOk && lpc.getAddress().getUserName().equals(username)) {
                isRegistered = true;
            }
        }
        return isRegistered;
    }

    /**
     * Stores the listener before anything else, so even the immediate LoginOK and the doRegister
     * failure path report to it.
     */
    public void login(RegistrationListener registrationListener,String host,String account,String password) {
        this.registrationListener = registrationListener;
        if (isAccountRegistered(account)) {
            registrationListener.onRegistrationStateChanged(LoginState.LoginOK, "already logined", account);
        } else {
            // A null or empty host falls back to the server host from ServerConfig for this app
            // type; registration then always uses UDP, with no display name or domain.
            String host2 = !TextUtils.isEmpty(host) ? host : ServerConfig.imServerHost(XMEngineImpl.getAppType());
            doRegister(account, password, null, null, host2, LinphoneAddress.TransportType.LinphoneTransportUdp);
        }
    }

    /**
     * Normalizes the user name and address, then builds and saves a new account on the core; while
     * registrationStarted is true the whole call is a no-op.
     */
    private void doRegister(String username, String password, String displayName, String domain, String address, LinphoneAddress.TransportType transport) {
        if (registrationStarted == false) {

            String username1 = LinphoneUtils.normalize(username);
            String address1 = LinphoneUtils.normalize(address);
            String prefix = "";


            LinphoneConfig.AccountBuilder builder = new LinphoneConfig.AccountBuilder(LinphoneManager.getCore())
                    .setUsername(username1)
                    .setAddress(address1)
                    .setDomain(domain)
                    .setPassword(password);

            if (displayName != null) {
                builder.setDisplayName(displayName);
            }

            // the prefix is always empty, so this branch never runs
            if (!TextUtils.isEmpty(prefix)) {
                builder.setPrefix(prefix).setAvpfEnabled(true).setAvpfRrInterval(5);
            }

            // A null transport keeps the builder's default.
            if (transport != null) {
                builder.setTransport(transport);
            }

            try {
                builder.saveNewAccount();
                // Set only after a successful save; the registration callback clears it once the
                // state leaves progress.
                registrationStarted = true;
            } catch (LinphoneCoreException e) {
                // The guard stays false on failure, so a later login can retry at once.
                Log.e(logTag, e.getLocalizedMessage());
                registrationListener.onRegistrationStateChanged(LoginState.LoginFailed, e.getLocalizedMessage(), username);
            }
        }
    }

    public void makeCall(String number) {
        // false asks for an audio-only call; makeVideoCall passes true.
        LinphoneManager.getInstance().newOutgoingCall(number, false);
    }

    public void makeVideoCall(String number) {
        LinphoneManager.getInstance().newOutgoingCall(number, true);
    }

    public void acceptCall() {
        // Starts from the current call, then switches to the first call still in IncomingReceived;
        // if none is ringing, the current call is the one accepted.
        LinphoneCall call = LinphoneManager.getCore().getCurrentCall();
        // prefer a call that is still ringing over the current one
        if (null != LinphoneManager.peekInstance()) {
            for (LinphoneCall c : LinphoneUtils.getCalls(LinphoneManager.getCore())) {
                if (LinphoneCall.State.IncomingReceived == c.getState()) {
                    call = c;
                    break;
                }
            }
        }

        LinphoneCallParams params = LinphoneManager.getCore().createCallParams(call);

        // Low-bandwidth mode is enabled whenever the connection is not judged high bandwidth.
        boolean isLowBandwidthConnection = !LinphoneUtils.isHighBandwidthConnection(context);

        if (params != null) {
            params.enableLowBandwidth(isLowBandwidthConnection);
        } else {
            Log.e(logTag, "Could not create call params for call");
        }

        // With null params the accept is never attempted, and the toast shows; it also shows when
        // the manager refuses the accept.
        if (params == null || !LinphoneManager.getInstance().acceptCallWithParams(call, params)) {
            Toast.makeText(context, "An error occurred while accepting the call", Toast.LENGTH_LONG).show();
        }
    }

    public void hangUp(){
        // Tries the narrowest target first: the current call, then an active conference, and only
        // then every call.
        LinphoneCore core = LinphoneManager.getCore();
        if (core != null) {
            LinphoneCall currentCall = core.getCurrentCall();

            if (currentCall != null) {
                core.terminateCall(currentCall);
            } else if (core.isInConference()) {
                core.terminateConference();
            } else {
                core.terminateAllCalls();
            }
        }
    }

    public void setSpeakerOn(boolean on){
        // Each audio and video setter below returns silently when the core is null.
        if (LinphoneManager.getCore() != null) {
            if(on){
                LinphoneManager.getInstance().routeAudioToSpeaker();
            }else{
                LinphoneManager.getInstance().routeAudioToReceiver();
            }
        }
    }

    public void setMicMuted(boolean mute){
        if (LinphoneManager.getCore() != null) {
            LinphoneManager.getCore().muteMic(mute);
        }
    }

    public void setVideoWindow(AndroidVideoWindowImpl window) {
        if (LinphoneManager.getCore() != null) {
            LinphoneManager.getCore().setVideoWindow(window);
        }
    }

    public void setPreviewWindow(SurfaceView window) {
        if (LinphoneManager.getCore() != null) {
            LinphoneManager.getCore().setPreviewWindow(window);
        }
    }

    public boolean isSpeakerOn() {
        // Both getters return false while no core exists.
        return LinphoneManager.getCore() != null ? LinphoneManager.getCore().isSpeakerEnabled() : false;
    }

    public boolean isMicMuted() {
        return LinphoneManager.getCore() != null ? LinphoneManager.getCore().isMicMuted() : false;
    }

    /**
     * Any state not listed, such as RegistrationFailed, becomes LoginFailed.
     */
    private LoginState toLoginState(LinphoneCore.RegistrationState state){
        return state == LinphoneCore.RegistrationState.RegistrationNone ? LoginState.LoginNone
                : state == LinphoneCore.RegistrationState.RegistrationProgress ? LoginState.LoginProgress
                : state == LinphoneCore.RegistrationState.RegistrationCleared ? LoginState.LoginCleared
                : state == LinphoneCore.RegistrationState.RegistrationOk ? LoginState.LoginOK
                : LoginState.LoginFailed;
    }

    /**
     * Maps each listed core state to the CallState of the same name; any other state becomes
     * Error.
     */
    private CallState toCallState(LinphoneCall.State state) {
        return state == LinphoneCall.State.Idle ? CallState.Idle
                : state == LinphoneCall.State.IncomingReceived ? CallState.IncomingReceived
                : state == LinphoneCall.State.OutgoingProgress ? CallState.OutgoingProgress
                : state == LinphoneCall.State.OutgoingRinging ? CallState.OutgoingRinging
                : state == LinphoneCall.State.OutgoingEarlyMedia ? CallState.OutgoingEarlyMedia
                : state == LinphoneCall.State.Connected ? CallState.Connected
                : state == LinphoneCall.State.StreamsRunning ? CallState.StreamsRunning
                : state == LinphoneCall.State.Pausing ? CallState.Pausing
                : state == LinphoneCall.State.Paused ? CallState.Paused
                : state == LinphoneCall.State.Resuming ? CallState.Resuming
                : state == LinphoneCall.State.Refered ? CallState.Refered
                : state == LinphoneCall.State.CallEnd ? CallState.CallEnd
                : state == LinphoneCall.State.PausedByRemote ? CallState.PausedByRemote
                : state == LinphoneCall.State.CallUpdatedByRemote ? CallState.CallUpdatedByRemote
                : state == LinphoneCall.State.CallIncomingEarlyMedia ? CallState.CallIncomingEarlyMedia
                : state == LinphoneCall.State.CallUpdating ? CallState.CallUpdating
                : state == LinphoneCall.State.CallReleased ? CallState.CallReleased
                : state == LinphoneCall.State.CallEarlyUpdatedByRemote ? CallState.CallEarlyUpdatedByRemote
                : state == LinphoneCall.State.CallEarlyUpdating ? CallState.CallEarlyUpdating
                : CallState.Error;
    }

    /**
     * Every callback only logs; no status is acted on.
     */
    private LinphoneAccountCreator.LinphoneAccountCreatorListener accountCreatorListener = new LinphoneAccountCreator.LinphoneAccountCreatorListener() {
        @Override
        public void onAccountCreatorIsAccountUsed(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorIsAccountUsed");
        }

        @Override
        public void onAccountCreatorAccountCreated(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorAccountCreated");
        }

        @Override
        public void onAccountCreatorAccountActivated(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorAccountActivated");
        }

        @Override
        public void onAccountCreatorAccountLinkedWithPhoneNumber(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorAccountLinkedWithPhoneNumber");
        }

        @Override
        public void onAccountCreatorPhoneNumberLinkActivated(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorPhoneNumberLinkActivated");
        }

        @Override
        public void onAccountCreatorIsAccountActivated(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorIsAccountActivated");
        }

        @Override
        public void onAccountCreatorPhoneAccountRecovered(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorPhoneAccountRecovered");
        }

        @Override
        public void onAccountCreatorIsAccountLinked(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorIsAccountLinked");
        }

        @Override
        public void onAccountCreatorIsPhoneNumberUsed(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorIsPhoneNumberUsed");
        }

        @Override
        public void onAccountCreatorPasswordUpdated(LinphoneAccountCreator creator, LinphoneAccountCreator.Status status) {
            Log.d(logTag,"onAccountCreatorPasswordUpdated");
        }
    };

    /**
     * Only callState and registrationState act on events; globalState only logs, and the other
     * overrides call the base implementation and log.
     */
    private LinphoneCoreListenerBase coreListener = new LinphoneCoreListenerBase(){
        @Override
        public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
            Log.d(logTag,"callState state = ["+state+"] , message = "+message);
            // Fresh params are built for the call just to read the video flag; if they cannot be
            // created, the call counts as audio.
            LinphoneCallParams params = LinphoneManager.getCore().createCallParams(call);
            boolean isVideo = params != null && params.getVideoEnabled();
            CallState callState = toCallState(state);
            Log.d(logTag,"callState isVideo = "+isVideo);
            if(callListener != null){
                // Only the states tested here reach the listener; ringing, streaming, paused and
                // the rest are logged but not reported.
                if(callState == CallState.OutgoingProgress){
                    if(isVideo){
                        callListener.onVideoCallOutGoing();
                    }else{
                        callListener.onAudioCallOutGoing();
                    }
                }else if(callState == CallState.OutgoingEarlyMedia){
                    callListener.onCallOutGoingEarlyMedia();
                }else if(callState == CallState.IncomingReceived){
                    if(isVideo){
                        callListener.onVideoCallIncoming();
                    }else {
                        callListener.onAudioCallIncoming();
                    }
                    // Unmutes the mic on every incoming call so a mute from an earlier call does
                    // not carry over.
                    setMicMuted(false);
                }else if(callState == CallState.Connected){
                    callListener.onCallConnected();
                }else if(callState == CallState.CallEnd){
                    callListener.onCallEnd();
                }else if(callState == CallState.Error){
                    callListener.onCallEnd();
                }
            }
        }
        @Override
        public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, final String message) {
            Log.d(logTag,"globalState state = ["+state+"] , message = "+message);
        }
        @Override
        public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
            // only report actual changes of the registration state
            if (registrationState != state) {
                // Reports once per distinct state, so Progress, Progress, Ok gives two reports;
                // the account name comes from the proxy config that changed.
                Log.d(logTag,"registrationState state = ["+state+"] , message = "+message);
                LoginState loginState = toLoginState(state);
                if(registrationListener != null){
                    registrationListener.onRegistrationStateChanged(loginState,message,cfg.getAddress().getUserName());
                }
                registrationState = state;
            }
            // Any state but progress, repeated or not, clears the guard; after RegistrationFailed,
            // a new login can save another account.
            if (state != LinphoneCore.RegistrationState.RegistrationProgress) {
                registrationStarted = false;
            }
        }

        @Override
        public void authInfoRequested(LinphoneCore lc, String realm, String username, String Domain) {
            // Base behaviour is kept; the username and domain are only logged.
            super.authInfoRequested(lc, realm, username, Domain);
            Log.d(logTag,"authInfoRequested "+username+" domain = "+Domain);
        }

        @Override
        public void authenticationRequested(LinphoneCore lc, LinphoneAuthInfo authInfo, LinphoneCore.AuthMethod method) {
            super.authenticationRequested(lc, authInfo, method);
            Log.d(logTag,"authenticationRequested method = "+method.toString());
        }
        // Only delegates to the base implementation, without logging.
        @Override
        public void callStatsUpdated(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats) {
            super.callStatsUpdated(lc, call, stats);
        }

        @Override
        public void newSubscriptionRequest(LinphoneCore lc, LinphoneFriend lf, String url) {
            super.newSubscriptionRequest(lc, lf, url);
            Log.d(logTag,"newSubscriptionRequest "+url);
        }

        @Override
        public void notifyPresenceReceived(LinphoneCore lc, LinphoneFriend lf) {
            super.notifyPresenceReceived(lc, lf);
            Log.d(logTag,"notifyPresenceReceived");
        }
        @Override
        public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
            super.dtmfReceived(lc, call, dtmf);
            Log.d(logTag,"dtmfReceived");
        }

        @Override
        public void notifyReceived(LinphoneCore lc, LinphoneCall call, LinphoneAddress from, byte[] event) {
            super.notifyReceived(lc, call, from, event);
            Log.d(logTag,"notifyReceived");
        }
        @Override
        public void transferState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State newCallState) {
            super.transferState(lc, call, newCallState);
            Log.d(logTag,"transferState newState = "+newCallState.toString());
        }
        @Override
        public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {
            super.infoReceived(lc, call, info);
            Log.d(logTag,"infoReceived");
        }

        // Subscription and publish events are left to the base implementation.
        @Override
        public void subscriptionStateChanged(LinphoneCore lc, LinphoneEvent ev, SubscriptionState state) {
            super.subscriptionStateChanged(lc, ev, state);
            Log.d(logTag,"subscriptionStateChanged");
        }

        @Override
        public void publishStateChanged(LinphoneCore lc, LinphoneEvent ev, PublishState state) {
            super.publishStateChanged(lc, ev, state);
            Log.d(logTag,"publishStateChanged");
        }
        @Override
        public void show(LinphoneCore lc) {
            super.show(lc);
            Log.d(logTag,"show");
        }

        @Override
        public void displayStatus(LinphoneCore lc, String message) {
            super.displayStatus(lc, message);
            Log.d(logTag,"displayStatus "+message);
        }

        @Override
        public void displayMessage(LinphoneCore lc, String message) {
            super.displayMessage(lc, message);
            Log.d(logTag,"displayMessage");
        }
        @Override
        public void displayWarning(LinphoneCore lc, String message) {
            super.displayWarning(lc, message);
            Log.d(logTag,"displayWarning");
        }
        @Override
        public void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, int progress) {
            super.fileTransferProgressIndication(lc, message, content, progress);
            Log.d(logTag,"fileTransferProgressIndication");
        }

        @Override
        public void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer, int size) {
            super.fileTransferRecv(lc, message, content, buffer, size);
            Log.d(logTag,"fileTransferRecv");
        }
        @Override
        public int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer, int size) {
            Log.d(logTag,"fileTransferSend");
            return super.fileTransferSend(lc, message, content, buffer, size);
        }
        @Override
        public void configuringStatus(LinphoneCore lc, LinphoneCore.RemoteProvisioningState state, String message) {
            super.configuringStatus(lc, state, message);
            Log.d(logTag,"configuringStatus");
        }
        @Override
        public void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {
            super.messageReceived(lc, room, message);
            Log.d(logTag,"messageReceived");
        }
        @Override
        public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken) {
            super.callEncryptionChanged(lc, call, encrypted, authenticationToken);
            Log.d(logTag,"callEncryptionChanged");
        }

        @Override
        public void notifyReceived(LinphoneCore lc, LinphoneEvent ev, String eventName, LinphoneContent content) {
            super.notifyReceived(lc, ev, eventName, content);
            Log.d(logTag,"notifyReceived");
        }

        @Override
        public void isComposingReceived(LinphoneCore lc, LinphoneChatRoom cr) {
            super.isComposingReceived(lc, cr);
            Log.d(logTag,"isComposingReceived");
        }

        @Override
        public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data) {
            super.ecCalibrationStatus(lc, status, delay_ms, data);
            Log.d(logTag,"ecCalibrationStatus");
        }
        @Override
        public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {
            super.uploadProgressIndication(lc, offset, total);
            Log.d(logTag,"uploadProgressIndication");
        }

        @Override
        public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {
            super.uploadStateChanged(lc, state, info);
            Log.d(logTag,"uploadStateChanged");
        }
        @Override
        public void friendListCreated(LinphoneCore lc, LinphoneFriendList list) {
            super.friendListCreated(lc, list);
            Log.d(logTag,"friendListCreated");
        }
        @Override
        public void friendListRemoved(LinphoneCore lc, LinphoneFriendList list) {
            super.friendListRemoved(lc, list);
            Log.d(logTag,"friendListRemoved");
        }
    };


    /**
     * States the kit reports to RegistrationListener, produced by toLoginState or set directly for
     * an existing registration or a failed save.
     */
    public enum LoginState {
        LoginNone,
        LoginProgress,
        LoginOK,
        LoginCleared,
        LoginFailed
    }

    /**
     * Mirrors the core call states by name; Error also stands for any state toCallState does not
     * list.
     */
    public enum CallState {
        Idle,
        IncomingReceived,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        Pausing,
        Paused,
        Resuming,
        Refered,
        Error,
        CallEnd,
        PausedByRemote,
        CallUpdatedByRemote,
        CallIncomingEarlyMedia,
        CallUpdating,
        CallReleased,
        CallEarlyUpdatedByRemote,
        CallEarlyUpdating,
    }

    public interface RegistrationListener {
        /**
         * The account is the raw login name for the immediate reports, and the proxy config's user
         * name when the core callback reports.
         */
        public void onRegistrationStateChanged(SipManager.LoginState state,String message,String account);
    }

}
