/*
 * Callback pair signalling when a wheel's scrolling starts and when it finishes.
 */
package com.iflytek.itma.customer.ui.my.custom.view.wheelview;

//滑轮开始完成事件
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
