/*
 * Shows a recording volume level as a full icon revealed inside a growing circle over an empty
 * icon. setVolume rebuilds the circle path and schedules a redraw. onDraw paints the empty icon,
 * clips to that circle and paints the full icon on top, with both icons centred in the view. Every
 * constructor runs init, which loads both drawables and sets volume 0 so the path exists before
 * the first draw.
 */
package com.iflytek.itma.android.msc.imsc.democloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.itma.android.common.R;

/**
 * 录音音量显示view
 */
public class RecImageView extends ImageView {
    private Path mPath;

    private Drawable mDrawable;

    private Drawable mDrawableEmpty;

    private void init() {
        mPath = new Path();
        mDrawable = getResources().getDrawable(R.drawable.voice_full);
        mDrawableEmpty = getResources().getDrawable(R.drawable.voice_empty);

        // Bounds are centred on the origin, so after onDraw translates to the view centre both
        // icons and the circle share one centre.
        mDrawableEmpty.setBounds(new Rect(-mDrawableEmpty.getIntrinsicWidth() / 2, -mDrawableEmpty.getIntrinsicHeight() / 2, mDrawableEmpty.getIntrinsicWidth() / 2,
                mDrawableEmpty.getIntrinsicHeight() / 2));
        mDrawable.setBounds(new Rect(-mDrawable.getIntrinsicWidth() / 2, -mDrawable.getIntrinsicHeight() / 2, mDrawable.getIntrinsicWidth() / 2, mDrawable.getIntrinsicHeight() / 2));
        this.setVolume(0);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore undo the translate and the clip, so neither carries into later drawing.
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.FILTER_BITMAP_FLAG));

        canvas.translate(this.getWidth() / 2, this.getHeight() / 2);

        mDrawableEmpty.draw(canvas);
        canvas.clipPath(mPath);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    public void setVolume(int volume) {
        // Levels up to 30 give radius 0. Above that, radius is the empty icon's width × (volume −
        // 30) / 100 in integer math: width 100 and volume 80 give radius 50, which reaches the
        // icon's edges.
        volume = (volume - 30) < 0 ? 0 : (volume - 30);

        mPath.reset();
        mPath.addCircle(0, 0, mDrawableEmpty.getIntrinsicWidth() * volume / 100, Path.Direction.CCW);

        // postInvalidate allows this to be called off the UI thread.
        postInvalidate();
    }

    public RecImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecImageView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthResult = MeasureSpec.getSize(widthMeasureSpec);
        int heightResult = MeasureSpec.getSize(heightMeasureSpec);

        Drawable di = getBackground();
        // A background's minimum size replaces the spec size, and resolveSize then fits it to the
        // parent's constraints.
        if (di != null) {
            widthResult = di.getMinimumWidth();
            heightResult = di.getMinimumHeight();
        }
        setMeasuredDimension(resolveSize(widthResult, widthMeasureSpec), resolveSize(heightResult, heightMeasureSpec));
    }
}
