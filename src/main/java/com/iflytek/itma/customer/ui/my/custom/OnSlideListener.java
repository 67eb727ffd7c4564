package com.iflytek.itma.customer.ui.my.custom;

import android.view.View;

/**
 * status is one of the SLIDE_STATUS_ constants: 0 for off, 1 for scrolling, 2 for on.
 */
public interface OnSlideListener {
    /** 关闭状态 */
    public static final int SLIDE_STATUS_OFF = 0;
    /** 滑动中 */
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    /** 开启状态 */
    public static final int SLIDE_STATUS_ON = 2;
    /**
     * 返回状态
     * @param view
     *            滑动的视图
     * @param status
     *            滑动状态
     */
    void onSlide(View view, int status);
}
