/*
 * Feeds a WheelAdapter's strings to NumberPicker as its displayed values, so an item's index is
 * the picker's value. setAdapter copies the items once and sets the range 0 to count-1. The
 * listener adapters turn picker callbacks into wheel callbacks.
 */
package com.iflytek.itma.customer.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A scrolling wheel of the adapter's items, on the platform's NumberPicker.
 */
public class WheelView extends NumberPicker {

    private WheelAdapter adapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps NumberPicker's child views, including its text field, from taking focus, so values
        // are chosen by scrolling rather than typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Always at least one slot. With no items the wheel shows a single blank entry at index 0,
        // and a non-empty adapter overwrites that entry.
        String[] items = new String[Math.max(count, 1)];
        items[0] = "";
        for (int i = 0; i < count; i++) {
            items[i] = adapter.getItem(i);
        }
        // Cleared first so that raising the maximum cannot index past the old, shorter array.
        setDisplayedValues(null);
        setMinValue(0);
        // Five items give a range of 0 to 4.
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        // NumberPicker clamps an out-of-range index, or wraps it when wrapping is on.
        setValue(index);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // NumberPicker holds only one such listener, so each call replaces the previous one.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(WheelView.this, oldVal, newVal);
            }
        });
    }

    public void addScrollingListener(final OnWheelScrollListener listener) {
        setOnScrollListener(new OnScrollListener() {
            private int last = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // Only moves into and out of idle are reported. Idle to touch-scroll reports a
                // start, touch-scroll to fling reports nothing, and fling to idle reports a
                // finish.
                if (last == SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE) {
                    listener.onScrollingStarted(WheelView.this);
                } else if (scrollState == SCROLL_STATE_IDLE && last != SCROLL_STATE_IDLE) {
                    listener.onScrollingFinished(WheelView.this);
                }
                last = scrollState;
            }
        });
    }
}
