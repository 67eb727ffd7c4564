/*
 * Reports whether a text message sent to a target succeeded, with error details.
 */
package com.iflytek.itma.customer.connect;

public interface OnMessageSendListener {
    void onMessageSendSuccess(String sendTo, String message);
    void onMessageSendFail(String sendTo, String message, int errorCode, String errorMessage);
}
