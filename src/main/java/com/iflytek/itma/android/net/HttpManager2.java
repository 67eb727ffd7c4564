package com.iflytek.itma.android.net;

/**
 * Sends HttpHandler2 requests through HttpManager: the handler's fields go over to an HttpHandler.
 */
public class HttpManager2 {
    private static final HttpManager2 INSTANCE = new HttpManager2();

    public static HttpManager2 getInstance() {
        return INSTANCE;
    }

    public <E> void get(HttpHandler2<E> httpHandler, BaseNetCallBack<E> baseNetCallBack) {
        HttpManager.getInstance().get(toHttpHandler(httpHandler), baseNetCallBack);
    }

    public <E> void post(HttpHandler2<E> httpHandler, BaseNetCallBack<E> baseNetCallBack) {
        HttpManager.getInstance().post(toHttpHandler(httpHandler), baseNetCallBack);
    }

    public <E> void put(HttpHandler2<E> httpHandler, BaseNetCallBack<E> baseNetCallBack) {
        HttpManager.getInstance().put(toHttpHandler(httpHandler), baseNetCallBack);
    }

    private static <E> HttpHandler<E> toHttpHandler(HttpHandler2<E> httpHandler2) {
        HttpHandler<E> httpHandler = new HttpHandler<E>();
        httpHandler.setBaseUrl(httpHandler2.getBaseUrl());
        httpHandler.setUrl(httpHandler2.getUrl());
        httpHandler.setParams(httpHandler2.getParams());
        httpHandler.setJsonObject(httpHandler2.getJsonObject());
        httpHandler.setDealErrorResponse(httpHandler2.isDealErrorResponse());
        return httpHandler;
    }
}
