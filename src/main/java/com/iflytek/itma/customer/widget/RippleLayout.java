/*
 * Draws three rings behind the children. Each ring grows from the centre to half the shorter side
 * while fading out, a third of a cycle behind the next. startRippleAnimation runs a looping
 * 2.4-second linear animator that stores its value in phase and redraws. stopRippleAnimation, or
 * detaching from the window, cancels it, and onDraw draws nothing while no animator is held.
 */
package com.iflytek.itma.customer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A layout that, while animating, draws rings spreading from its centre behind its children.
 */
public class RippleLayout extends RelativeLayout {

    private static final int RIPPLES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the rings would never be drawn.
        setWillNotDraw(false);
        paint.setColor(0xFF2D8CF0);
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startRippleAnimation() {
        // A second start while the animation runs is ignored, so animators are never stacked.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        // True from start until stop or detach, since only stopRippleAnimation clears animator.
        return animator != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // Largest ring radius, for example 50px for a 200x100 view.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        int alpha = paint.getAlpha();
        for (int i = 0; i < RIPPLES; i++) {
            // Ring i is shifted by i/3 and wrapped into [0,1). At phase 0.5 the rings sit at 0.5,
            // 0.83 and 0.17 of the radius.
            float f = (phase + (float) i / RIPPLES) % 1f;
            // Opacity falls as the ring grows: with base alpha 255 and f 0.5 the ring gets 127.
            paint.setAlpha((int) (alpha * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
        // Restores the base alpha, which the next frame scales again.
        paint.setAlpha(alpha);
    }
}
