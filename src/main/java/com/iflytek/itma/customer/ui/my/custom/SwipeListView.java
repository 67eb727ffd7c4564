/*
 * Intercepts touches before the list handles them, so a SwipeView row can be dragged sideways. On
 * a down it finds the SwipeView inside the touched row, closes any other tracked row and starts a
 * drag. Once a move passes the touch slop and is more horizontal than vertical, it cancels the
 * list's own handling and feeds the offset to the row until the up or cancel. The tracked row
 * lives in a static field shared by every SwipeListView, so at most one row is tracked across all
 * lists.
 */
package com.iflytek.itma.customer.ui.my.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose SwipeView rows open to the left with a horizontal drag.
 */
public class SwipeListView extends ListView {

    /**
     * The row touched last (open or being dragged).
     */
    public static SwipeView mSwipeView;
    /**
     * The row this list set as {@link #mSwipeView} last, so it can be let go on detach.
     */
    private SwipeView mOwnSwipeView;
    /**
     * When false, no drag ever starts, though a down still closes the other row.
     */
    private boolean mCanSwipe = true;
    private boolean mSwiped;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private int mTouchSlop;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled touch slop is how far, in pixels, a finger may move before the move counts as
        // a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void canSwipe(boolean canSwipe) {
        mCanSwipe = canSwipe;
        // Turning swiping off also closes the row tracked last.
        if (!canSwipe && mSwipeView != null) {
            mSwipeView.shrink();
        }
    }

    /**
     * True when the current gesture dragged a row or began while a row was open.
     */
    public boolean isSwipeed() {
        return mSwiped;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                int position = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition gives an adapter position, so the first visible position is
                // subtracted to get the child index. For example, position 12 with position 10
                // first visible is child 2.
                SwipeView touched = position == INVALID_POSITION ? null : findSwipeView(getChildAt(position - getFirstVisiblePosition()));
                // Records whether a row was already open before this gesture, so the up can close
                // it.
                mSwiped = mSwipeView != null && mSwipeView.isOpen();
                if (mSwipeView != null && mSwipeView != touched) {
                    mSwipeView.shrink();
                }
                mSwipeView = touched;
                mOwnSwipeView = touched;
                if (touched != null) {
                    touched.startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A drag starts only once per gesture. With a slop of 16, dx -30 and dy 10 start
                // it, while dx -30 and dy 40 leave the gesture to the list's scrolling.
                if (!mDragging && mCanSwipe && mSwipeView != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mSwiped = true;
                    // Sending a copy of the move as CANCEL makes the list drop its pressed and
                    // scroll tracking, so the drag does not also click or scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // dx is the total offset from the down point, not the step since the last
                    // move.
                    mSwipeView.dragBy(dx);
                    // Returning true keeps the rest of the drag away from the list.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mSwipeView.endDrag();
                    return true;
                }
                // The list still gets this up, so a click can happen, and only then is the row
                // that was open closed.
                if (mSwiped && mSwipeView != null) {
                    boolean handled = super.dispatchTouchEvent(ev);
                    mSwipeView.shrink();
                    return handled;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared field only if this list set it, so detaching one list leaves a row
        // tracked by another.
        if (mSwipeView != null && mSwipeView == mOwnSwipeView) {
            mSwipeView.shrink();
            mSwipeView = null;
        }
        mOwnSwipeView = null;
        mDragging = false;
        super.onDetachedFromWindow();
    }

    /**
     * A depth-first search that returns the first SwipeView found, checking the view itself before
     * its children.
     */
    private SwipeView findSwipeView(View view) {
        if (view instanceof SwipeView) {
            return (SwipeView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeView swipeView = findSwipeView(group.getChildAt(i));
                if (swipeView != null) {
                    return swipeView;
                }
            }
        }
        return null;
    }
}
