package com.iflytek.pushclient.core.connection.frame;

/** One frame of the push connection: a heartbeat (type 0, no body) or a message (type 1 with its body). */
public class Frame {
    public static final int TYPE_HEARTBEAT = 0;
    public static final int TYPE_MESSAGE = 1;

    private final int type;
    private final byte[] body;

    public Frame(int type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    public boolean isHeartbeat() {
        return type == TYPE_HEARTBEAT;
    }

    public byte[] getBody() {
        return body;
    }
}
