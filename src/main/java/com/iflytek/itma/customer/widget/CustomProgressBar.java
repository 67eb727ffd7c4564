/*
 * Draws a pill-shaped bar inside the padding: a grey track, then a blue fill whose width follows
 * curProgress. The setter clamps curProgress to 0..100.
 */
package com.iflytek.itma.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat rounded bar filled to the current progress (0..100).
 */
public class CustomProgressBar extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int curProgress;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0xFFDDE1E6);
        progressPaint.setColor(0xFF2D8CF0);
    }

    public void setCurProgress(int progress) {
        // Out-of-range input is clamped: 150 stores 100, and -5 stores 0.
        curProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getCurProgress() {
        return curProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the height makes both ends fully round.
        float radius = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (curProgress > 0) {
            // The fill is at least h wide, so a small value still draws round ends. For example,
            // width 200, height 10 and progress 2 give 4, but the fill draws 10.
            rect.right = getPaddingLeft() + Math.max(h, w * curProgress / 100f);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
