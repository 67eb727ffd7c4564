/*
 * Callbacks for a push connection's connect, close and error events and for its incoming server
 * messages.
 */
package com.iflytek.pushclient.core.connection;

import com.iflytek.pushclient.core.message.PushMessage;

public interface ConnectionListener2 {
    void onConnected();

    void onClosed();

    void onError(Exception ex);

    void onMessage(PushMessage message);
}
