package com.iflytek.pushclient.core.connection;

import com.iflytek.pushclient.core.message.PushMessage;
import com.iflytek.pushclient.core.message.PushRequest;
import com.iflytek.pushclient.log.Logger;

/** Hands a message to the handler of the request it answers, or else as a push to the connection's listener. */
final class PacketNotifier implements Runnable {
    private final PacketReader reader;
    private final PushMessage message;

    PacketNotifier(PacketReader reader, PushMessage message) {
        this.reader = reader;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            HandlerEntry entry = message.getId() == null ? null
                    : (HandlerEntry) reader.handlers.remove(new PushRequest(message.getId()));
            if (entry != null) {
                entry.handler.onResponse(message);
            } else if (reader.connection.listener != null) {
                reader.connection.listener.onMessage(message);
            }
        } catch (Exception e) {
            Logger.error("PacketNotifier", "", e);
        }
    }
}
