/*
 * A vertical strip of the LETTERS index, drawn in equal-height cells. Touch position picks a cell.
 * mChoose tracks the highlighted one, the listener and the optional hint TextView are told each
 * time it changes, and lifting the finger clears it and hides the hint. Every touch event redraws
 * the strip so the highlight follows the finger.
 */
package com.iflytek.itma.customer.ui.my.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z (and #) index. Touching a letter reports it and shows it in the hint TextView.
 */
public class QuickIndexSideBar extends View {

    /**
     * 27 entries; their order sets their top-to-bottom position, and their count sets the cell
     * height.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener mListener;
    private TextView my_trans_machine_dialog;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is pressed, and no cell is highlighted.
     */
    private int mChoose = -1;

    public QuickIndexSideBar(Context context) {
        this(context, null);
    }

    public QuickIndexSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp, converted to pixels with the font scale so it follows the user's text size
        // setting.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMy_trans_machine_dialog(TextView dialog) {
        my_trans_machine_dialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            // Subtracting half of ascent plus descent centres each glyph vertically within its
            // cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps Y to a cell. With a height of 540, each of the 27 cells is 20 px, and y 105 gives
        // 5.25, which truncates to 5, "F". A finger dragged outside the view can give an index
        // outside the array, and the range check below rejects it.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (my_trans_machine_dialog != null) {
                    my_trans_machine_dialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Reports only when the cell changes, so holding a finger on one letter fires
                // once.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (my_trans_machine_dialog != null) {
                        my_trans_machine_dialog.setText(LETTERS[index]);
                        my_trans_machine_dialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture so that move and up events keep arriving.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
