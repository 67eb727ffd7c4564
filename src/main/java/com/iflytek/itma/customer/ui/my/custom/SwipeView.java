/*
 * A horizontally scrolling row that uncovers its trailing children as it scrolls. Layout puts the
 * first child at full width and the others side by side past its right edge. The caller drags the
 * row through startDrag, then dragBy for each move, then endDrag, and these set scrollX between 0
 * and the combined width of the trailing children. endDrag and shrink hand the final open or close
 * to a Scroller, which computeScroll advances frame by frame. The optional listener is told about
 * drag steps, opening and closing.
 */
package com.iflytek.itma.customer.ui.my.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row whose first child fills the width; the other children (e.g. a delete button) sit to its
 * right and are shown by swiping the row left. SwipeListView feeds it the drag.
 */
public class SwipeView extends ViewGroup {

    /**
     * Runs the animated open and close; computeScroll reads its position on each frame.
     */
    private Scroller mScroller;
    private OnSlideListener mOnSlideListener;
    /**
     * scrollX when the current drag began; dragBy measures from here, not from the previous step.
     */
    private int mStartScrollX;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /**
     * Width that a full swipe uncovers: all children after the first.
     */
    private int getHolderWidth() {
        int width = 0;
        // Children marked GONE are skipped, as onLayout skips them. Measured widths are used, so
        // the result is only valid after a measure pass.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isOpen() {
        // True for any non-zero scroll, including part-way through a drag or an animation.
        return getScrollX() != 0;
    }

    void startDrag() {
        // Stopping a running open or close first freezes scrollX, so the drag starts where the row
        // is now instead of fighting the scroller.
        mScroller.forceFinished(true);
        mStartScrollX = getScrollX();
    }

    void dragBy(float dx) {
        // dx is the total finger movement since startDrag and is negative when moving left. With a
        // holder width of 160 and a start of 0, dx -50 gives 50, dx -300 is clamped to 160, and dx
        // +30 is clamped to 0.
        int x = Math.max(0, Math.min(getHolderWidth(), (int) (mStartScrollX - dx)));
        scrollTo(x, 0);
        if (mOnSlideListener != null) {
            // Sent on every drag step, not only the first.
            mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
        }
    }

    void endDrag() {
        // Snaps by the halfway point. With a holder width of 160, scrollX 90 opens the row fully,
        // and scrollX 80 closes it.
        if (getScrollX() > getHolderWidth() / 2) {
            smoothScrollTo(getHolderWidth());
            if (mOnSlideListener != null) {
                mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_ON);
            }
        } else {
            // shrink reports OFF only when the row was not already closed.
            shrink();
        }
    }

    /**
     * Closes the row again.
     */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
            if (mOnSlideListener != null) {
                mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_OFF);
            }
        }
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // The animation takes two milliseconds per pixel, so 160 px takes 320 ms.
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 2);
        // The redraw this requests is what calls computeScroll and starts the animation loop.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Returns false once the scroller has finished, which ends the chain of postInvalidate
        // calls.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // The first child gets exactly the row width so that it fills the row. The others may
            // use at most the row width, following their own layout width.
            int childWidthSpec = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            // The row is as tall as its tallest visible child.
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children go left to right from x 0, so the trailing ones start at the row's right
            // edge and stay out of view until scrollX brings them in. Each child is stretched to
            // the row's height.
            child.layout(left, 0, left + child.getMeasuredWidth(), height);
            left += child.getMeasuredWidth();
        }
    }
}
