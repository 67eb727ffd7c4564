package com.iflytek.itma.customer.ui.my.custom.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.itma.customer.ui.my.custom.SwipeView;

/**
 * Swipe row of the bind history list: the device's alias and name, a delete button behind.
 */
public class BindHistorySwipeView extends SwipeView {

    public BindHistorySwipeView(Context context) {
        super(context);
    }

    public BindHistorySwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
