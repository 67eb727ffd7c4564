package com.iflytek.itma.android.net;

/**
 * E is the server response type; HttpHandler takes callbacks of its own E.
 */
public interface BaseNetCallBack<E> {
    /**
     * 请求服务器成功,处理正常
     *
     * @param e
     */
    void onSuccess(E e);

    /**
     * 请求服务器成功,但服务器上处理出错
     *
     * @param baseResponse
     */
    void onResponseDateFailure(E baseResponse);

    /**
     * 请求服务器失败
     *
     * @param ex
     */
    void onRequestFailure(String ex);

    /**
     * 请求完成执行的回调函数
     */
    void onCompleted();
}
