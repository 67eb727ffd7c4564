/*
 * Receives the answer whose id matches a pending request's id.
 */
package com.iflytek.pushclient.core.message;

public interface ResponseHandler {
    void onResponse(PushMessage response);
}
