package com.iflytek.pushclient.core.connection;

import com.iflytek.pushclient.core.message.PushRequest;
import com.iflytek.pushclient.core.message.ResponseHandler;

/** A request waiting for its answer and the handler that takes it. */
final class HandlerEntry {
    final PushRequest request;
    final ResponseHandler handler;

    HandlerEntry(PushRequest request, ResponseHandler handler) {
        this.request = request;
        this.handler = handler;
    }
}
