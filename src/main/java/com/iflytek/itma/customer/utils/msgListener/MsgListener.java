/*
 * Callback for keyed messages that carry a sender and any number of extra values.
 */
package com.iflytek.itma.customer.utils.msgListener;

/**
 * 消息监听
 */
public interface MsgListener {
    void onMsg(Object sender, String msgKey, Object... objs);
}
