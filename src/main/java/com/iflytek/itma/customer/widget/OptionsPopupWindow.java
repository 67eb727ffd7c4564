/*
 * Shows a full-width popup with Cancel and OK buttons above a single WheelView of strings.
 * setPicker gives the list to the wheel through an adapter, and setSelectOptions moves the wheel
 * to an index. A tap on OK passes the wheel's current index to the listener, and then the popup
 * closes. Call setPicker before setSelectOptions, because the wheel's range of indices comes from
 * the adapter.
 */
package com.iflytek.itma.customer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.itma.customer.widget.pickerview.WheelAdapter;
import com.iflytek.itma.customer.widget.pickerview.WheelView;

import java.util.ArrayList;

/**
 * A bottom popup with one wheel of options and Cancel / OK; OK reports the chosen index.
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Keeps a three-index signature, but this popup fills only the first index and always passes 0
     * for the other two.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final WheelView wheel;
    private final TextView btnOk;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        super(context);
        // This is 12dp in pixels, rounded. At density 2.0 it is 24px, so the buttons get 48px
        // padding at the sides and 24px at top and bottom.
        int pad = ViewUtils.dip2px(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView btnCancel = button(context, android.R.string.cancel, pad);
        btnOk = button(context, android.R.string.ok, pad);
        View space = new View(context);
        bar.addView(btnCancel);
        // A zero-width view with weight 1 takes all the spare width, which pushes OK to the right
        // edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(btnOk);
        bar.setBackgroundColor(0xFFF4F5F7);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel = new WheelView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(wheel, lp);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a non-null background, lets a back press or
        // a tap outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView button(Context context, int text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF2D8CF0);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        return tv;
    }

    public void setPicker(final ArrayList<String> options) {
        // The adapter reads the list on demand, but WheelView.setAdapter copies the items once.
        // Later edits to the list therefore need another setPicker call.
        wheel.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return options.size();
            }

            @Override
            public String getItem(int index) {
                return options.get(index);
            }

            @Override
            public int getMaximumLength() {
                // Length of the longest entry, or 0 for an empty list.
                int max = 0;
                for (String s : options) {
                    max = Math.max(max, s.length());
                }
                return max;
            }
        });
    }

    public void setSelectOptions(int option1) {
        wheel.setCurrentItem(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk && listener != null) {
            // Only the first index carries the choice. With no listener set, OK just closes the
            // popup.
            listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0);
        }
        // Runs for both buttons, so Cancel closes the popup without reporting anything.
        dismiss();
    }
}
