package com.iflytek.pushclient.core.message;

/** A request sent on the push connection; its answer carries the same id. Requests are equal by id. */
public class PushRequest {
    private final String id;

    public PushRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PushRequest && id.equals(((PushRequest) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
