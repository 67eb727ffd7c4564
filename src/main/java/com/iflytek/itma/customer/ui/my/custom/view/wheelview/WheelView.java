/*
 * A single-column picker drawn by hand. currentItem is the centred item, and offset is how far the
 * content has moved from rest. Drags, flings, tap-to-select and the final snap all pass pixel
 * distances to scrollByPixels, which moves currentItem by one item each time offset passes half an
 * item height and stops at the first and last items. Flings and snaps run on a Scroller whose
 * position computeScroll turns into per-frame deltas through lastScrollY. Listeners are told each
 * time currentItem changes.
 */
package com.iflytek.itma.customer.ui.my.custom.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或轻扫选择一项，松手后对齐到最近的一项，点击某项滚动到该项
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Number of whole rows the measured height holds.
     */
    private int visibleItems = 5;
    /**
     * 2.2 times the text size; it sets the row spacing, the snap distance and the measured height.
     */
    private int itemHeight;
    //当前项相对中心的偏移（像素），正数表示内容向下移
    private float offset;
    private float lastY, downY;
    /**
     * The Scroller position already applied, so computeScroll feeds only the new distance.
     */
    private int lastScrollY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFling;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        itemHeight = (int) (paint.getTextSize() * 2.2f);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getCount();
        // When the new list is shorter, moves to its last item; setCurrentItem does nothing when
        // the list is empty.
        if (currentItem >= count) {
            setCurrentItem(count - 1);
        }
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Clamps instead of rejecting, so out-of-range indexes select the nearest end.
        index = Math.max(0, Math.min(count - 1, index));
        // Cancels any fling or snap and zeroes the offset so the item lands exactly centred.
        scroller.forceFinished(true);
        offset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrent(int index) {
        // Listeners fire only on a real change, so repeated calls with the same index are silent.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, old, index);
        }
    }

    /**
     * @return false when the wheel hit its first or last item
     */
    private boolean scrollByPixels(float dy) {
        offset += dy;
        int count = getCount();
        int index = currentItem;
        // Positive dy moves content down and brings earlier items to the centre. With an item
        // height of 40, offset 0 and dy +25: offset is 25 > 20, so it becomes -15 and index goes
        // down by one.
        while (offset > itemHeight / 2f && index > 0) {
            offset -= itemHeight;
            index--;
        }
        while (offset < -itemHeight / 2f && index < count - 1) {
            offset += itemHeight;
            index++;
        }
        boolean inside = true;
        // At either end, movement past the end item is dropped, and false tells the caller to stop
        // a fling.
        if ((index == 0 && offset > 0) || (index >= count - 1 && offset < 0)) {
            offset = 0;
            inside = false;
        }
        changeCurrent(index);
        invalidate();
        return inside;
    }

    private void startScroll(int dy) {
        lastScrollY = 0;
        // Always runs from 0 to dy over 300 ms; lastScrollY is reset so the first frame's delta
        // starts from zero.
        scroller.startScroll(0, 0, 0, dy, 300);
        invalidate();
    }

    private void finishScroll() {
        if (Math.abs(offset) >= 1) {
            // Scrolls the remaining offset back to zero so the item under the centre lines up. A
            // sub-pixel remainder is simply zeroed.
            startScroll(Math.round(-offset));
        } else {
            offset = 0;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        // Applies only the distance moved since the last frame.
        boolean inside = scrollByPixels(y - lastScrollY);
        lastScrollY = y;
        if (!inside) {
            scroller.forceFinished(true);
        }
        if (scroller.isFinished()) {
            // When a fling or snap ends, another snap starts. That one ends with an offset under
            // one pixel, so the next call zeroes it and the chain stops.
            finishScroll();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the width for the longest item text, at least 2 characters, with room for 2 more;
        // without an adapter it assumes 4.
        int maxLength = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 2);
        int width = (int) (paint.getTextSize() * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int count = getCount();
        // One extra row beyond the visible half on each side, so items sliding in during a scroll
        // are already drawn. For example, 5 visible rows draw indexes -3 to 3.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Fades with distance from the centre, never below 40. With half 3, an item one row
            // away has 255 - 255/3.5, which truncates to 72, giving 183.
            paint.setAlpha(Math.max(40, 255 - (int) (Math.abs(y - centerY) * 255 / (itemHeight * (half + 0.5f)))));
            canvas.drawText(adapter.getItem(index), centerX, y + baseline, paint);
        }
        paint.setColor(Color.LTGRAY);
        // The two lines frame the selection band one item high around the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty passes the gesture on to other views.
        if (!isEnabled() || getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching stops a running fling so the finger catches the wheel.
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over vertical drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollByPixels(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second. The tracker is recycled on each release, and the
                // next touch obtains a new one.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(event.getY() - downY) < touchSlop && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap scrolls the tapped row to the centre. With a height of 200 and an item
                    // height of 40, a tap at y 170 gives round(1.75) = 2 steps, and a scroll of
                    // -80 minus the current offset.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    int target = Math.max(0, Math.min(getCount() - 1, currentItem + steps));
                    startScroll(Math.round(-(target - currentItem) * itemHeight - offset));
                } else if (Math.abs(velocity) > minFling) {
                    lastScrollY = 0;
                    // The fling is bounded to the full list height either way; scrollByPixels
                    // still stops it at the end items.
                    scroller.fling(0, 0, 0, (int) velocity, 0, 0, -itemHeight * getCount(), itemHeight * getCount());
                    invalidate();
                } else {
                    finishScroll();
                }
                break;
        }
        return true;
    }
}
