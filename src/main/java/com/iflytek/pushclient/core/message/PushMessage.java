package com.iflytek.pushclient.core.message;

/** A message from the push server: the id of the request it answers (null for a push), its action and data. */
public class PushMessage {
    private final String id;
    private final String action;
    private final String data;

    public PushMessage(String id, String action, String data) {
        this.id = id;
        this.action = action;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
