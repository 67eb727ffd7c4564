/*
 * Callbacks reporting whether a sent message went out, with an error code and error text on
 * failure.
 */
package com.iflytek.itma.android.connect;

public interface OnMessageSendListener {

    void onMessageSendSuccess(String connectAddress,String msg);

    void onMessageSendFail(String content,String deviceAddress,int errorCode,String errorMessage);
}
