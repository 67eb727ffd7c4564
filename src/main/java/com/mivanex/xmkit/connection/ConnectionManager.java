/*
 * Manages one XMPP client connection for a customer-service chat: it connects and logs in, opens a
 * session, requests an agent, and sends and receives chat messages and files. Control runs login,
 * then connectToServer, then connected (login), then authenticated (session-init IQ), then
 * iqHandler and handleSessionInit, ending in onSessionReady. After that, requestAgent leads to
 * handleAllocAgent, a subscribe presence and a roster update that reports the agent as connected.
 * The listeners share mutable state (userInfo, sessionInfo, agentInfo, rosterItemType,
 * unsubscribePending) with the public methods, and requestAgent and sendMessage expect
 * authentication and session setup to have finished first. Ending a session with an active agent
 * first unsubscribes, and only disconnects once the roster confirms it.
 */
package com.mivanex.xmkit.connection;

import android.text.TextUtils;

import com.mivanex.xmkit.XMEngine;
import com.mivanex.xmkit.XMEngineImpl;
import com.mivanex.xmkit.config.ErrorCode;
import com.mivanex.xmkit.config.ErrorMessages;
import com.mivanex.xmkit.config.ServerConfig;
import com.mivanex.xmkit.filter.MessageFilter;
import com.mivanex.xmkit.filter.PresenceFilter;
import com.mivanex.xmkit.filter.UnparsedIQFilter;
import com.mivanex.xmkit.listener.MessageListener;
import com.mivanex.xmkit.listener.PresenceListener;
import com.mivanex.xmkit.listener.UnparsedIQListener;
import com.mivanex.xmkit.provider.MessageExtensionProvider;
import com.mivanex.xmkit.extension.MessageExtension;
import com.mivanex.xmkit.iq.AllocAgentIQ;
import com.mivanex.xmkit.iq.SessionInitIQ;
import com.mivanex.xmkit.iq.response.AgentResponse;
import com.mivanex.xmkit.iq.response.RobotResponse;
import com.mivanex.xmkit.presence.PresenceStanza;
import com.mivanex.xmkit.model.XMAgentInfo;
import com.mivanex.xmkit.model.XMError;
import com.mivanex.xmkit.model.XMMessage;
import com.mivanex.xmkit.model.XMSessionInfo;
import com.mivanex.xmkit.model.XMUserInfo;
import com.mivanex.xmkit.util.HttpFileUploader;
import com.mivanex.xmkit.util.MessageUtils;
import com.mivanex.xmkit.util.PreferenceHelper;
import com.mivanex.xmkit.util.XMLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager {
    /**
     * Tag prefix for every log line written here, taken from the runtime class name.
     */
    private String logTag = getClass().getSimpleName();
    /**
     * Sent as the channel key in the session-init and agent-allocation IQs and in each outgoing
     * message extension, and used as a folder in upload paths; requestAgent refuses to run when it
     * is empty.
     */
    private String clientId;
    private String hostName;

    private XMPPTCPConnection xmppConnection;
    /**
     * Kept between logins; each connectToServer builds a fresh configuration from it, so setter
     * changes made here apply only to the next login.
     */
    private XMPPTCPConnectionConfiguration.Builder connectionConfigBuilder;

    /**
     * Set only when an agent allocation succeeds. Cleared when an allocation reply is invalid, or
     * when the roster shows that agent unsubscribed (the latter only if a connect listener is
     * set). sendMessage uses it to attach the session id, and endSession uses it to decide whether
     * to unsubscribe first.
     */
    private XMAgentInfo agentInfo;
    /**
     * Replaced on every session-init reply, including failed ones, so a non-null value alone does
     * not mean a session exists; requestAgent also checks its session id.
     */
    private XMSessionInfo sessionInfo;
    private XMEngine.XMReceiverListener receiverListener;
    private XMEngine.XMConnectListener connectListener;
    private ConnectionCallback connectionCallback;
    /**
     * Type of the most recently added or updated roster entry, one value shared across all
     * entries; the presence handler reads it to decide whether to send an unsubscribe back.
     */
    private RosterPacket.ItemType rosterItemType;
    private XMUserInfo userInfo;
    /**
     * Stored by sendMessage after validation, so onStart, onComplete and send errors reach the
     * caller of the latest send.
     */
    private XMEngine.XMMessageListener messageListener; //消息发送回调Listener
    /**
     * True between the unsubscribe sent by endSession and the roster update that removes the
     * agent; while true, a second endSession call disconnects at once instead of sending another
     * unsubscribe.
     */
    private boolean unsubscribePending = false;

    /**
     * Connection的回调函数
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        // Smack calls these methods on connection events; they drive login and turn connection
        // loss into ConnectionCallback errors.
        @Override
        public void connected(XMPPConnection connection) {
            // Login runs right after the socket connects, using the username and empty password
            // set in login(); success arrives later in authenticated().
            try {
                xmppConnection.login();
            } catch (SmackException | XMPPException | IOException e1) {
                e1.printStackTrace();
                if (connectionCallback != null)
                    connectionCallback.onError(ErrorCode.XMSystem_Error,
                            ErrorMessages.loginServerFailed);
            }
            // Runs even when login failed, so the roster listener is attached to every connection
            // that reached this point.
            registerRosterListener();
        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            XMLogger.debug(logTag, "authenticated");
            // A fresh user record is made per authentication; the id is the part of the JID before
            // '@', e.g. "alice@host/res" becomes "alice".
            userInfo = new XMUserInfo();
            userInfo.setUserId(toBareJid(connection.getUser()));
            // Agents cached from an earlier run are unsubscribed before the new session is
            // requested, so a stale subscription does not linger.
            removeSubscribedAgents();
            // The reply arrives as an unparsed IQ handled by iqHandler, which ends in
            // onSessionReady.
            sendAuthRequest();
        }

        @Override
        public void connectionClosed() {
            XMLogger.debug(logTag, "connectionClosed");
            // The connection reference is cleared only when a callback is set; sendMessage catches
            // the resulting NullPointerException and reports the connection as closed.
            if (connectionCallback != null) {
                xmppConnection = null;
                connectionCallback.onDisconnected();
            }
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            XMLogger.debug(logTag,
                    "connectionClosedOnError " + e.getLocalizedMessage());
            if (e instanceof XMPPException.StreamErrorException) {
                StreamError error = ((XMPPException.StreamErrorException) e).getStreamError();
                // A stream conflict means the same account logged in elsewhere; it is reported as
                // already-logged-in and the generic closed error is skipped.
                if (error.getCondition() == StreamError.Condition.conflict) {
                    if (connectionCallback != null)
                        connectionCallback.onError(ErrorCode.XMLogin_AlreadyLogined, ErrorMessages.loginConflict);
                    return;
                }
            }
            if (connectionCallback != null)
                connectionCallback.onError(ErrorCode.XMConnectClosed,
                        ErrorMessages.connectionClosed);
        }

        @Override
        public void reconnectionSuccessful() {
            XMLogger.debug(logTag, "reconnectionSuccessful");
        }

        @Override
        public void reconnectingIn(int seconds) {
            XMLogger.debug(logTag, "reconnectingIn");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            // A failed automatic reconnect is reported the same way as a normal close.
            if (connectionCallback != null)
                connectionCallback.onDisconnected();
        }
    };

    /**
     * Answers subscription presences from agents; the current session id, or an empty string
     * before any session, goes with each reply.
     */
    private PresenceListener.PresenceCallback presenceListener = new PresenceListener.PresenceCallback() {
        @Override
        public void onPresence(Presence presence) {
            XMLogger.debug(logTag, "receivePresence | " + presence.getType() + " from " + presence.getFrom());
            String sessionId = "";
            if (sessionInfo != null)
                sessionId = sessionInfo.getSessionId();
            if (presence.getType() == Presence.Type.subscribe) {
                // Every incoming subscription request is accepted without checks.
                sendPresence(Presence.Type.subscribed, presence.getFrom(), sessionId);
            } else if (presence.getType() == Presence.Type.subscribed) {
            } else if (presence.getType() == Presence.Type.unsubscribe) {
                // unsubscribed & self unsubscribe
                sendPresence(Presence.Type.unsubscribed, presence.getFrom(), sessionId);
                // When the last known roster entry was mutual, the client also drops its own
                // subscription, so both directions end.
                if (rosterItemType == RosterPacket.ItemType.both)
                    sendPresence(Presence.Type.unsubscribe, presence.getFrom(), sessionId);
            } else if (presence.getType() == Presence.Type.unsubscribed) {
                // unsubscribed ack
            }
        }
    };

    /**
     * Converts each incoming chat stanza into an XMMessage and hands it to the receiver listener;
     * without the custom extension, only sender and receiver are filled in.
     */
    private MessageListener.MessageCallback messageHandler = new MessageListener.MessageCallback() {
        @Override
        public void onMessage(Message message) {
            XMLogger.debug(logTag, "receiveMessage | " + message.toXML());
            MessageExtension extension = MessageExtensionProvider.getMessageExtension(message);
            XMMessage msg = new XMMessage();
            // Sender and receiver keep only the part before '@', matching the ids held in
            // agentInfo and userInfo.
            msg.setMsgFrom(toBareJid(message.getFrom()));
            msg.setMsgTo(toBareJid(message.getTo()));
            if (extension != null) {
                msg.setMsgTime(extension.getTimestamp());
                XMMessage.Type sendType = MessageUtils.stringToType(extension.getMsgType());
                msg.setMsgType(sendType);
                msg.setMsgId(extension.getExtraText());
                msg.setMsgSessionId(extension.getSessionId());
                msg.setMsgChannel(extension.getChannel());
                msg.setMsgFromType(extension.getFromType());
                msg.setMsgToType(extension.getToType());
                msg.setMsgExt(extension.getExt());
                msg.setMsgId(extension.getExtraText());
                msg.setMsgVoiceText(extension.getVoiceText());
                // 文字消息
                if (sendType == XMMessage.Type.Type_Text) {
                    // Non-empty text bodies are trimmed and converted from HTML to plain text; an
                    // empty or missing body is copied unchanged.
                    if (!TextUtils.isEmpty(message.getBody())) {
                        msg.setMsgContent(MessageUtils.htmlToText(message.getBody().trim()));
                    } else {
                        msg.setMsgContent(message.getBody());
                    }
                } else {
                    // For every non-text type, the body carries the file location rather than
                    // content.
                    msg.setMsgRemoteUrl(message.getBody());
                }
            }
            if (receiverListener != null) {
                receiverListener.onReceiverMessage(msg);
            }
        }
    };

    /**
     * Routes raw IQ replies by the namespace of their root element; replies in any other namespace
     * are ignored without a callback.
     */
    private UnparsedIQListener.UnparsedIQCallback iqHandler = new UnparsedIQListener.UnparsedIQCallback() {
        @Override
        public void onIQ(UnparsedIQ iq) {
            XMLogger.debug(logTag, "receiveRequest | " + iq.getContent());
            try {
                // The IQ payload is re-parsed with dom4j, and the root element is passed to the
                // response parsers along with the IQ itself.
                Document doc = DocumentHelper.parseText(iq.getContent().toString());
                Element queryElement = doc.getRootElement();
                String namespace = queryElement.getNamespace().getText();
                if ("jabber:iq:sessionInit".equals(namespace)) {
                    RobotResponse response = RobotResponse.parse(iq, queryElement);
                    handleSessionInit(response);
                } else if ("jabber:iq:allocAgent".equals(namespace)) {
                    AgentResponse response = AgentResponse.parse(iq, queryElement);
                    handleAllocAgent(response);
                }
            } catch (DocumentException e1) {
                // Malformed XML is reported to both the connection callback and the agent connect
                // listener, since either flow may be waiting on the reply.
                e1.printStackTrace();
                if (connectionCallback != null)
                    connectionCallback.onError(ErrorCode.XMSystem_Error, ErrorMessages.serverException);
                if (connectListener != null)
                    connectListener.onError(new XMError(ErrorCode.XMSystem_Error, ErrorMessages.serverException));
            }
        }
    };

    /**
     * Receives connection-level events for the login flow; onSessionReady fires once per
     * session-init reply, whether it succeeded or failed, and the code in the session info tells
     * which.
     */
    public interface ConnectionCallback {
        void onError(int code, String desc);

        void onDisconnected();

        void onSessionReady(XMUserInfo userInfo, XMSessionInfo sessionInfo);
    }

    /**
     * Only stores the configuration; no network work happens until login.
     */
    public ConnectionManager(String clientId) {
        this.clientId = clientId;
        connectionConfigBuilder = XMPPTCPConnectionConfiguration.builder();
        // Host and port depend on the application type reported by the engine.
        connectionConfigBuilder.setHost(ServerConfig.chatServerHost(XMEngineImpl.getAppType()));
        connectionConfigBuilder.setPort(ServerConfig.xmppPort(XMEngineImpl.getAppType()));
        connectionConfigBuilder
                .setResource("xiaoman-client");
        connectionConfigBuilder.setServiceName(ServerConfig.defaultDomain());
        connectionConfigBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible);
        connectionConfigBuilder.setCompressionEnabled(true);
        connectionConfigBuilder.setDebuggerEnabled(false);
        // The connect timeout defaults to ten seconds; setConnectTimeout can change it before
        // login.
        connectionConfigBuilder.setConnectTimeout(10000);
        // This is a process-wide Smack setting, so it changes the reply timeout for every
        // connection, not just this one.
        SmackConfiguration.setDefaultPacketReplyTimeout(5000);
        // Registers the parser for the custom message extension so that MessageExtensionProvider
        // can read incoming messages.
        MessageExtensionProvider.registerProviders();
    }

    /**
     * Does nothing when no connection exists or it is not connected, unlike endSession, which
     * reports a not-logged-in error.
     */
    public void disconnectIfConnected() {
        if (xmppConnection != null && xmppConnection.isConnected()) {
            endSession();
        }
    }

    public void setConnectTimeout(int timeout) {
        // Takes effect only on the next login, because the configuration is built in
        // connectToServer.
        connectionConfigBuilder.setConnectTimeout(timeout);
    }

    public void setReplyTimeout(int timeout) {
        SmackConfiguration.setDefaultPacketReplyTimeout(timeout);
    }

    public void setReceiverListener(XMEngine.XMReceiverListener listener) {
        receiverListener = listener;
    }

    /**
     * 登录服务器
     */
    public void login(String loginJid, ConnectionCallback connectionCallback) {
        // Each call builds a new connection. The callback replaces any earlier one and may be
        // null; in that case, errors are only logged or dropped.
        if (connectionCallback == null) {
            XMLogger.warn(logTag, "you didn't set a listener to get all the callbacks");
        }
        this.connectionCallback = connectionCallback;
        // The login JID is used as the username, with an empty password.
        connectionConfigBuilder.setUsernameAndPassword(loginJid, "");
        connectToServer();
    }

    private void connectToServer() {
        xmppConnection = new XMPPTCPConnection(connectionConfigBuilder.build());
        // Listeners are attached before connect() so the connected and authenticated events and
        // the first stanzas are not missed.
        xmppConnection.addConnectionListener(connectionListener);
        // Each stanza listener runs synchronously, and only for stanzas its filter accepts.
        xmppConnection.addSyncStanzaListener(
                new PresenceListener(xmppConnection, presenceListener), new PresenceFilter());
        xmppConnection.addSyncStanzaListener(new MessageListener(messageHandler), new MessageFilter());
        xmppConnection.addSyncStanzaListener(new UnparsedIQListener(iqHandler), new UnparsedIQFilter());

        try {
            xmppConnection.connect();
        } catch (SmackException | XMPPException | IOException e) {
            e.printStackTrace();
            if (connectionCallback != null)
                connectionCallback.onError(ErrorCode.XMSystem_Error,
                        ErrorMessages.connectServerFailed);
        }
    }

    /** 注销Connection */
    public void endSession() {
        // Ending needs an authenticated user. With an available agent and no unsubscribe yet
        // pending, it only sends an unsubscribe; the roster update that shows the agent gone then
        // calls cancelPendingDisconnect, which disconnects. Otherwise it disconnects at once.
        if (userInfo != null
                && userInfo.isAvailable()) {
            if (agentInfo != null && agentInfo.isAvailable() && !unsubscribePending) {
                unsubscribePending = true;
                // sessionInfo is expected to be set here, since an agent is only assigned after a
                // session exists.
                sendPresence(Presence.Type.unsubscribe, agentInfo.getUserId(), sessionInfo.getSessionId());
            } else {
                disconnectConnection();
            }
        } else {
            if (connectionCallback != null)
                connectionCallback.onError(ErrorCode.XMUnLogin,
                        ErrorMessages.notLoggedIn);
        }
    }

    /** 注销Connection */
    private void disconnectConnection() {
        if (xmppConnection != null) {
            // Disconnecting triggers connectionClosed on the listener, which reports
            // onDisconnected.
            xmppConnection.disconnect();
        }
    }

    /** 注册代理状态变化监听 */
    private void registerRosterListener() {
        // The roster belongs to the current connection, so a new listener is attached for each
        // connection.
        final Roster roster = Roster.getInstanceFor(xmppConnection);
        roster.addRosterListener(new RosterListener() {
            @Override
            public void entriesAdded(Collection<String> addresses) {
                // Only the type of the last address in the batch remains in rosterItemType.
                for (String address : addresses) {
                    RosterEntry entry = roster.getEntry(address);
                    rosterItemType = entry.getType();
                }
            }

            @Override
            public void entriesUpdated(Collection<String> addresses) {
                for (String address : addresses) {
                    RosterEntry entry = roster.getEntry(address);
                    RosterPacket.ItemType type = entry.getType();
                    rosterItemType = type;
                    // Reduced to the part before '@' so it matches cache keys and agentInfo's user
                    // id.
                    address = toBareJid(address);
                    // A mutual subscription means the agent accepted. The agent is cached so the
                    // next authentication can unsubscribe it, and the listener is told only if it
                    // is the agent just allocated.
                    if (type == RosterPacket.ItemType.both) {
                        // 订阅
                        PreferenceHelper.addAgentToCache(address);
                        if (agentInfo != null
                                && address.equals(agentInfo.getUserId())) {
                            if (connectListener != null) {
                                connectListener.onConnect(agentInfo);
                            }
                        }
                        // Only the first entry that is mutual or fully removed is acted on;
                        // remaining addresses in the same update are skipped.
                        break;
                    } else if (type == RosterPacket.ItemType.none && entry.getStatus() != RosterPacket.ItemStatus.subscribe) {
                        // 退订
                        PreferenceHelper.deleteAgentFromCache(address);
                        // Reached for type none with no outstanding subscribe request, meaning the
                        // subscription ended rather than still being requested; the agent has just
                        // been removed from the cache.
                        if (agentInfo != null && address.equals(agentInfo.getUserId())) {
                            if (connectListener != null) {
                                connectListener.onConnectClosed(null, agentInfo);
                                // agentInfo is cleared only when a connect listener is set.
                                agentInfo = null;
                            }
                        }
                        // If endSession was waiting for this unsubscription, the connection is
                        // closed now.
                        cancelPendingDisconnect();
                        break;
                    }
                }
            }

            @Override
            public void entriesDeleted(Collection<String> addresses) {
            }

            @Override
            public void presenceChanged(Presence presence) {
            }
        });
    }

    /**
     * Sends an unsubscribe, with no session id, to every agent left in the cache and removes each
     * one from the cache; nothing happens when the cache list is null.
     */
    private void removeSubscribedAgents() {
        List<String> agentJids = PreferenceHelper.getAgents();
        if (agentJids != null) {
            for (String jid : agentJids) {
                XMLogger.debug(logTag, "removeSubedAgent : " + jid);
                sendPresence(Presence.Type.unsubscribe, jid, null);
                PreferenceHelper.deleteAgentFromCache(jid);
            }
        }
    }

    private void cancelPendingDisconnect() {
        // Acts only on a disconnect that endSession deferred; otherwise a roster removal leaves
        // the connection open.
        if (unsubscribePending) {
            disconnectConnection();
            unsubscribePending = false;
        }
    }

    /**
     * 请求分配代理
     */
    public void requestAgent(boolean chatBot, String input,
                             XMEngine.XMConnectListener connectListener) {
        if (connectListener == null) {
            XMLogger.warn(logTag, "you didn't set a listener to get all the callbacks");
        }
        // The listener is stored before validation, so later roster and allocation events reach it
        // even when this call reports an error.
        this.connectListener = connectListener;
        // Allocation needs an authenticated user and a session id from a successful session-init
        // reply; failures are reported to the listener, not thrown.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())
                || sessionInfo == null || TextUtils.isEmpty(sessionInfo.getSessionId())) {
            XMError error = new XMError(ErrorCode.XMUnLogin, "requestAgent: " + ErrorMessages.notLoggedIn);
            if (this.connectListener != null) {
                this.connectListener.onError(error);
            }
            return;
        }
        if(TextUtils.isEmpty(clientId)) {
            XMError error = new XMError(ErrorCode.XMParamsMiss, ErrorMessages.channelKeyNotFound);
            if(this.connectListener != null) {
                this.connectListener.onError(error);
            }
            return;
        }
        // input is sent as the group key; the groups in the session info carry such keys.
        if (TextUtils.isEmpty(input)) {
            XMError error = new XMError(ErrorCode.XMParamsMiss, ErrorMessages.groupKeyNotFound);
            if (this.connectListener != null) {
                this.connectListener.onError(error);
            }
            return;
        }
        AllocAgentIQ.AllocAgentIQBuilder builder = AllocAgentIQ.newBuilder();
        builder.setGroupKey(input);
        builder.setChannelKey(clientId);
        AllocAgentIQ requestIQ = new AllocAgentIQ(builder.useAllocAgent());
        try {
            // The reply is handled asynchronously by iqHandler and handleAllocAgent; this method
            // returns before it arrives.
            xmppConnection.sendStanza(requestIQ);
        } catch (SmackException.NotConnectedException e) {
            if (connectionCallback != null)
                connectionCallback.onError(ErrorCode.XMConnectClosed,
                        ErrorMessages.connectionClosed);
        }
    }

    /**
     * 发送会话初始化请求
     */
    public void sendAuthRequest() {
        // Called from authenticated(). The request carries only the channel key, and its reply
        // ends in handleSessionInit.
        SessionInitIQ.SessionInitIQBuilder builder = SessionInitIQ.newBuilder();
        builder.setChannelKey(clientId);
        SessionInitIQ requestIQ = new SessionInitIQ(builder.useSessionInit());
        try {
            xmppConnection.sendStanza(requestIQ);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            if (connectionCallback != null)
                connectionCallback.onError(ErrorCode.XMConnectClosed,
                        ErrorMessages.connectionClosed);
        }
    }

    /**
     * Sends a presence with the session id and the channel "android" attached. The target gets the
     * default domain appended when it has no '@'. A NotConnectedException is reported to the
     * connection callback and not rethrown.
     */
    private void sendPresence(Presence.Type type, String to, String sessionId) {
        String toWithResource = toFullJid(to);
        XMLogger.debug(logTag, "sendPresence " + type + " to " + toWithResource);
        PresenceStanza presence = new PresenceStanza(type);
        presence.setTo(toWithResource);
        presence.setSessionId(sessionId);
        presence.setChannel("android");
        try {
            xmppConnection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            if (connectionCallback != null)
                connectionCallback.onError(ErrorCode.XMConnectClosed,
                        ErrorMessages.connectionClosed);
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(final XMMessage msg, XMEngine.XMMessageListener messageListener) {
        // Checks run in this order: logged-in user, non-null message, receiver, type, then local
        // file. The first failure goes to the listener and nothing is sent.
        if (messageListener == null) {
            XMLogger.warn(logTag, "you didn't set a listener to get all the callbacks");
        }
        if (userInfo == null
                || !userInfo.isAvailable()) {
            XMError error = new XMError(ErrorCode.XMUnLogin, "sendMessage:"
                    + ErrorMessages.notLoggedIn);
            if (messageListener != null) {
                messageListener.onError(msg, error);
            }
            return;
        }
        // A null message reaches this check only after the login check, and the listener then
        // receives null as the message.
        if (msg == null) {
            XMError error = new XMError(ErrorCode.XMMessageError, "sendMessage: "
                    + ErrorMessages.messageEmpty);
            XMLogger.error(logTag, "XMMessage cannot be null");
            if (messageListener != null) {
                messageListener.onError(msg, error);
            }
            return;
        }
        if (TextUtils.isEmpty(msg.getMsgTo())) {
            XMError error = new XMError(ErrorCode.XMMessageError_TargetNotFound, "sendMessage: "
                    + ErrorMessages.messageReceiverNotSet);
            if (messageListener != null) {
                messageListener.onError(msg, error);
            }
            return;
        }
        if (msg.getMsgType() == null) {
            XMError error = new XMError(ErrorCode.XMMessageError, "sendMessage: "
                    + ErrorMessages.messageTypeUndefined);
            if (messageListener != null) {
                messageListener.onError(msg, error);
            }
            return;
        }
        // The session id is attached only when the receiver's part before '@' matches the
        // allocated agent's; otherwise the message keeps its own session id.
        if (agentInfo != null) {
            if (toBareJid(msg.getMsgTo()).equals(toBareJid(agentInfo.getUserId()))) {
                msg.setMsgSessionId(sessionInfo.getSessionId());
            }
        }

        // A local path, when given, must exist before any upload starts.
        if (!TextUtils.isEmpty(msg.getMsgLocalUrl())) {
            File file = new File(msg.getMsgLocalUrl());
            if (!file.exists()) {
                XMError error = new XMError(ErrorCode.XMMessageError_FileNotExist, "File not found with path:" + msg.getMsgLocalUrl());
                if (messageListener != null) {
                    messageListener.onError(msg, error);
                }
                return;
            }
        }

        this.messageListener = messageListener;
        // The extension carries the message metadata; the stanza body carries only text or a file
        // location.
        Message message = new Message();
        final MessageExtension msgExtension = new MessageExtension();
        msgExtension.setMsgType(MessageUtils.typeToString(msg.getMsgType()));
        msgExtension.setChannelKey(clientId);
        msgExtension.setSessionId(msg.getMsgSessionId());
        msgExtension.setChannel("android");
        msgExtension.setFromType("client");
        msgExtension.setToType("agent");
        msgExtension.setVoiceText(msg.getMsgVoiceText());
        msgExtension.setExt(msg.getMsgExt());

        if (TextUtils.isEmpty(msg.getMsgFrom())) {
            msg.setMsgFrom(toFullJid(userInfo.getUserId()));
        }
        // The id is the channel plus the current time in milliseconds, e.g. "android" and 12345
        // give "android12345"; two sends in the same millisecond get the same id.
        String uuid = msgExtension.getChannel() + new Date().getTime();
        msg.setMsgId(uuid);
        // The message is updated with the same values as the extension, so the listener sees what
        // is sent.
        msg.setMsgToType(msgExtension.getToType());
        msg.setMsgFromType(msgExtension.getFromType());
        msg.setMsgSessionId(msgExtension.getSessionId());
        msg.setMsgChannel(msgExtension.getChannel());
        msg.setMsgTime(new Date().getTime());

        // onStart fires before any upload, so an upload error is reported after onStart.
        if (this.messageListener != null) {
            this.messageListener.onStart(msg);
        }

        // 如果是多媒体消息
        if (msg.getMsgType() == XMMessage.Type.Type_Image
                || msg.getMsgType() == XMMessage.Type.Type_Voice
                || msg.getMsgType() == XMMessage.Type.Type_Video
                || msg.getMsgType() == XMMessage.Type.Type_File) {
            // Media types are uploaded first and then sent as a file location rather than as
            // content.
            HashMap<String, String> map = new HashMap<String, String>();
            String postfix = MessageUtils.getFileExtension(msg.getMsgLocalUrl());
            // The target folder is "android", the client id and the file extension, joined with
            // the platform separator; buildFilePath turns it into the final upload path.
            String buildPath = MessageUtils.buildFilePath(
                    "android"
                            + File.separator + clientId
                            + File.separator + postfix, postfix);
            map.put("targetPath", buildPath);
            // Shared with the upload callback: code 0 means success, and any other code is an
            // error to report.
            final XMError error = new XMError(0, "");
            // The error is read right after uploadFile returns, so only a result delivered during
            // that call counts. A false return or a non-zero code stops the send.
            if (!HttpFileUploader.uploadFile(msg.getMsgLocalUrl(), map, new HttpFileUploader.UploadListener() {

                @Override
                public void onResult(int retCode, final String result) {
                    if (retCode == 0) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String code = resultJson.getString("code");
                            // A reply without a "message" field throws JSONException here and is
                            // treated as an illegal result.
                            resultJson.getString("message");
                            // Server codes 0 and 1004 both count as success; any other code marks
                            // the upload failed.
                            if (Integer.valueOf(code) != 0
                                    && 1004 != Integer.valueOf(code)) {
                                error.setErrorCode(ErrorCode.XMMessageError_FileUpload);
                                error.setErrorMsg(ErrorMessages.uploadFailed);
                            } else {
                                MessageUtils
                                        .joinPath(ServerConfig.ossResourceUrl(XMEngineImpl.getAppType()), buildPath);

                                // The remote URL stored on the message is the upload path with a
                                // leading separator, e.g. "/" followed by the built path.
                                msg.setMsgRemoteUrl(File.separator + buildPath);

                                error.setErrorCode(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            error.setErrorCode(ErrorCode.XMMessageError_FileUpload);
                            error.setErrorMsg(ErrorMessages.uploadResultIllegal);
                        }
                    } else {
                        // A non-zero transport code passes the uploader's result text through as
                        // the error message.
                        error.setErrorCode(ErrorCode.XMMessageError_FileUpload);
                        error.setErrorMsg(result);
                    }
                }

                @Override
                public void onProgress(long completed, double percent) {
                }

            }) || error.getErrorCode() != 0) {
                // A false return with no error code set still becomes an upload failure.
                if (error.getErrorCode() == 0) {
                    error.setErrorCode(ErrorCode.XMMessageError_FileUpload);
                    error.setErrorMsg(ErrorMessages.uploadFailed);
                }
                if (messageListener != null) {
                    messageListener.onError(msg, error);
                }
                return;
            }
        }

        // 填充消息体
        if (msg.getMsgType() == XMMessage.Type.Type_Text) {
            // A text message sends its content; every other type sends the remote URL set by the
            // upload or by the caller.
            message.setBody(msg.getMsgContent());
        } else {
            message.setBody(msg.getMsgRemoteUrl());
        }
        // A receiver without '@' is addressed at the default domain.
        message.setTo(toFullJid(msg.getMsgTo()));
        message.setType(Message.Type.chat);
        message.addExtension(msgExtension);

        try {
            XMLogger.debug(logTag, "sendMessage complete" + message.toXML());
            xmppConnection.sendStanza(message);

            if (this.messageListener != null) {
                // onComplete means the stanza was handed to the connection, not that it was
                // delivered.
                this.messageListener.onComplete(msg);
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            XMLogger.debug(logTag, "sendMessage: " + e);
            // Both the connection callback and the message listener hear about a lost connection.
            if (connectionCallback != null)
                connectionCallback.onError(ErrorCode.XMConnectClosed,
                        ErrorMessages.connectionClosed);
            if (this.messageListener != null) {
                this.messageListener.onError(msg, new XMError(ErrorCode.XMConnectClosed, ErrorMessages.connectionClosed));
            }
        } catch (NullPointerException e) {
            // Reached when connectionClosed has cleared xmppConnection.
            XMLogger.error(logTag, "Connection is destroyed");
            if (this.messageListener != null) {
                this.messageListener.onError(msg, new XMError(ErrorCode.XMConnectClosed, ErrorMessages.connectionClosed));
            }
        }
    }

    /**
     * 获取机器人接待信息
     */
    private void handleSessionInit(RobotResponse response) {
        // A new session info replaces the old one on every reply, so a failed reply also drops any
        // earlier session id.
        sessionInfo = new XMSessionInfo();
        if (!TextUtils.isEmpty(response.getFailReason())) {
            // The fail reason is a numeric string: -1 maps to a server error, 2 to no agent
            // online, and any other number to all agents busy.
            switch (Integer.valueOf(response.getFailReason())) {
                case -1:
                    sessionInfo.setCode(ErrorCode.XMSystem_Error);
                    sessionInfo.setMessage(ErrorMessages.serverException);
                    break;
                case 2:
                    sessionInfo.setCode(ErrorCode.XMAgentNoOnline);
                    sessionInfo.setMessage(ErrorMessages.noAgentOnline);
                    break;
                default:
                    sessionInfo.setCode(ErrorCode.XMAgentBusy);
                    sessionInfo.setMessage(ErrorMessages.allAgentsBusy);
            }
        } else if (TextUtils.isEmpty(response.getSessionId())) {
            // With no fail reason, a missing session id still counts as a failure.
            sessionInfo.setCode(ErrorCode.XMBusiness_Error);
            sessionInfo.setMessage(ErrorMessages.businessInfoError);
        } else {
            sessionInfo.setCode(0);
            sessionInfo.setWelcome(response.getWelcome());
            sessionInfo.setSessionId(response.getSessionId());
            sessionInfo.setBusinessLogo(response.getBusinessLogo());
            sessionInfo.setBusinessName(response.getBusinessName());
            List<XMSessionInfo.Group> groupList = new ArrayList<>();
            // Groups are copied from maps keyed "name" and "groupKey"; when the reply has none,
            // the group list is left unset.
            if (response.getGroups() != null) {
                for (Map<String, String> group : response.getGroups()) {
                    XMSessionInfo.Group g = new XMSessionInfo.Group();
                    g.setName(group.get("name"));
                    g.setGroupKey(group.get("groupKey"));
                    groupList.add(g);
                }
                sessionInfo.setGroups(groupList);
            }
        }
        // Called for success and failure alike; receivers check the session info code, where 0
        // means success.
        if (connectionCallback != null)
            connectionCallback.onSessionReady(userInfo, sessionInfo);
    }

    private void handleAllocAgent(AgentResponse response) {
        // Uses the same fail-reason mapping as handleSessionInit, but reports through the connect
        // listener.
        if (!TextUtils.isEmpty(response.getFailReason())) {
            XMError error;
            switch (Integer.valueOf(response.getFailReason())) {
                case -1:
                    error = new XMError(ErrorCode.XMSystem_Error, ErrorMessages.serverException);
                    break;
                case 2:
                    error = new XMError(ErrorCode.XMAgentNoOnline, ErrorMessages.noAgentOnline);
                    break;
                default:
                    error = new XMError(ErrorCode.XMAgentBusy, ErrorMessages.allAgentsBusy);
            }
            if (connectListener != null) {
                connectListener.onError(error);
            }
        } else if (!response.isValid()) {
            // An invalid reply clears any previously allocated agent.
            agentInfo = null;
            XMError error = new XMError(ErrorCode.XMResultError, ErrorMessages.allocAgentFailed);
            if (connectListener != null) {
                connectListener.onError(error);
            }
        } else {
            agentInfo = new XMAgentInfo();
            agentInfo.setUserId(toBareJid(response.getJid()));
            agentInfo.setName(response.getName());
            agentInfo.setPhoto(response.getPhoto());
            // The agent is not reported yet; onConnect fires once the roster shows the
            // subscription as mutual.
            sendPresence(Presence.Type.subscribe, agentInfo.getUserId(), sessionInfo.getSessionId());
        }
    }

    /**
     * Returns null until an allocation succeeds.
     */
    public XMAgentInfo getAgentInfo() {
        return agentInfo;
    }

    private String toFullJid(String barejid) {
        // An '@' at index 0 also counts as missing. For example, "alice" becomes "alice@" plus the
        // default domain, while "alice@x" stays unchanged.
        if (barejid.indexOf("@") <= 0) {
            barejid = barejid + "@" + ServerConfig.defaultDomain();
        }
        return barejid;
    }

    /**
     * Keeps only the text before the first '@', dropping domain and resource, e.g.
     * "agent1@host/res" gives "agent1"; input without '@', or starting with it, is returned as is.
     */
    private String toBareJid(String jid) {
        int slash = jid.indexOf("@");
        if (slash > 0) {
            jid = jid.substring(0, slash);
        }
        return jid;
    }
}
