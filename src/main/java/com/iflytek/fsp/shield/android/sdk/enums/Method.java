package com.iflytek.fsp.shield.android.sdk.enums;

/** HTTP methods of a gateway call. */
public enum Method {
    GET, POST, PUT, DELETE;

    public String getName() {
        return name();
    }
}
