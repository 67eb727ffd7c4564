/*
 * Draws a countdown circle sized to the drawable's bounds: a filled disc, a ring, a clockwise arc
 * from the top covering the fraction progress, and a centred number. setProgress and setShowNumber
 * store their value and invalidate, so an animator driving them redraws each frame. setAlpha and
 * setColorFilter apply to all four paints alike.
 */
package com.iflytek.itma.customer.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A countdown circle: a filled disc, a ring track, an arc showing the remaining part (progress 1
 * to 0) and the seconds left as a number. "progress" and "showNumber" are meant for ObjectAnimator.
 */
public class CountdownDrawable extends Drawable {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Kept so that draw() can inset the radius by half the stroke and the ring is not clipped at
     * the bounds.
     */
    private final int stroke;
    /**
     * 1 draws a full arc and 0 none; values are not clamped.
     */
    private float progress = 1f;
    private int showNumber;

    public CountdownDrawable(int strokeWidth, int trackColor, int fillColor, int arcColor, int showNumber, int numberColor) {
        this.stroke = strokeWidth;
        this.showNumber = showNumber;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(trackColor);
        fillPaint.setColor(fillColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(arcColor);
        numberPaint.setColor(numberColor);
        numberPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        // With 100x80 bounds and stroke 8, r = 40 - 4 = 36.
        float r = Math.min(b.width(), b.height()) / 2f - stroke / 2f;
        canvas.drawCircle(cx, cy, r, fillPaint);
        canvas.drawCircle(cx, cy, r, trackPaint);
        // Uses the same square as the ring, so the arc sits on the track.
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        // -90 degrees starts at the top; progress 0.25 sweeps 90 degrees clockwise.
        canvas.drawArc(arcRect, -90, 360 * progress, false, arcPaint);
        // Text scales with the circle: r 36 gives text size 28.8.
        numberPaint.setTextSize(r * 0.8f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs vertically on cy.
        canvas.drawText(String.valueOf(showNumber), cx, cy - (numberPaint.descent() + numberPaint.ascent()) / 2, numberPaint);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public int getShowNumber() {
        return showNumber;
    }

    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        trackPaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
        arcPaint.setAlpha(alpha);
        numberPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
        arcPaint.setColorFilter(colorFilter);
        numberPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the paints are antialiased and their alpha can change.
        return PixelFormat.TRANSLUCENT;
    }
}
