/*
 * Draws a battery icon sized to the view: a stroked body, a filled cap on the right a tenth of the
 * width wide, and an inner bar whose length follows the stored charge.
 */
package com.iflytek.itma.customer.ui.device.deviceView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the charge level (red at 20 % and below).
 */
public class BatteryView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPower = 100;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param power 0..100 */
    public void setPower(int power) {
        // Clamps the value, so -5 draws an empty bar and 130 a full one. invalidate then schedules
        // a redraw.
        mPower = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float cap = w / 10;
        // The stroke is a tenth of the height, but never below 1 px.
        float stroke = Math.max(1, h / 10);
        mPaint.setColor(0xFF666666);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole outline inside the view bounds.
        canvas.drawRect(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The cap covers the middle half of the height.
        canvas.drawRect(w - cap, h / 4, w, h * 3 / 4, mPaint);
        mPaint.setColor(mPower <= 20 ? 0xFFE53935 : 0xFF43A047);
        float inner = stroke * 1.5f;
        // For w=100 and h=40: cap is 10, stroke 4 and inner 6, and at 50 % the bar runs from 6 to
        // 6 + (100-10-12)*0.5 = 45.
        canvas.drawRect(inner, inner, inner + (w - cap - 2 * inner) * mPower / 100f, h - inner, mPaint);
    }
}
