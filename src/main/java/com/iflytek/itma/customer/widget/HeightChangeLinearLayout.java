/*
 * LinearLayout that reports each size change to an optional listener. It also judges whether the
 * soft keyboard was shown or hidden from how much its height changed. A drop larger than a fifth
 * of the window height counts as the keyboard showing, and a rise of that size as it hiding;
 * smaller changes reach only the size listener.
 */
package com.iflytek.itma.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iflytek.itma.android.log.LogUtils;

public class HeightChangeLinearLayout extends LinearLayout {
    public boolean isClick = true;
    private OnSizeChangedListener listener;
    private OnKeyBoardChangedListener softkeyListener;
    /**
     * Computed once at construction: a 1920 px window gives a 384 px threshold.
     */
    private int softKeyHeight = ViewUtils.getWindowsHeight() / 5;

    public HeightChangeLinearLayout(Context context) {
        super(context);
    }

    public HeightChangeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    //if you wanna do something in some specific view before onLayout
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In the layout editor preview it returns before any listener runs.
        if (isInEditMode()) return;
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }

        if (softkeyListener != null) {
            // Example: height 1800 → 1100 is a 700 px drop, more than 384, so onshowSoftKey fires.
            // The test is strict, so a change exactly equal to the threshold does nothing. On the
            // first sizing oldh is 0, so a listener already set gets onHideSoftKey.
            if (h < oldh && (oldh - h) > softKeyHeight) {
                softkeyListener.onshowSoftKey();
                LogUtils.i("b-onSizeChanged==== h= %d , oldh= %d , oldh-h=%d > %d", h, oldh, (oldh - h),softKeyHeight);
            } else if (h > oldh && (h - oldh) > softKeyHeight) {
                softkeyListener.onHideSoftKey();
                LogUtils.i("b-onSizeChanged==== h= %d , oldh= %d , h-oldh=%d >%d", h, oldh, (h - oldh),softKeyHeight);
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    public void setOnSoftKeyChangedListener(OnKeyBoardChangedListener softkeyListeners) {
        this.softkeyListener = softkeyListeners;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnKeyBoardChangedListener {
        void onshowSoftKey();

        void onHideSoftKey();
    }
}
