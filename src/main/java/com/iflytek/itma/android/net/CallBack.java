package com.iflytek.itma.android.net;

/**
 * 提供默认空实现的回调，只需实现onSuccess
 */
public abstract class CallBack<E> implements BaseNetCallBack<E> {
    /**
     * 请求服务器成功,处理正常
     * @param e
     */
    @Override
    public abstract void onSuccess(E e);

    /**
     * 请求服务器成功,但服务器上处理出错
     * @param baseResponse
     */
    @Override
    public void onResponseDateFailure(E baseResponse) {
    }

    /**
     * 请求服务器失败
     *
     * @param ex
     */
    @Override
    public void onRequestFailure(String ex) {
    }

    /**
     * 请求完成执行的回调函数
     */
    @Override
    public void onCompleted() {

    }
}
