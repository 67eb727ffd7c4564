/*
 * Draws a circular volume meter: an empty image with a full image shown only inside a circle whose
 * radius grows with the volume. init centers both drawables on the origin. onDraw moves the origin
 * to the view's center and clips the full image to mPath. setVolume rebuilds mPath and asks for a
 * redraw.
 */
package com.iflytek.itma.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.itma.customer.R;

/**
 * @desc RecImageView.java 选录线圈
 */
public class RecImageView extends ImageView {

    private Drawable mDrawableEmpty;
    private Drawable mDrawable;
    private Path mPath;

    public RecImageView(Context context) {
        super(context);
        init();
    }

    public RecImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecImageView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPath = new Path();
        mDrawable = getResources().getDrawable(
                R.drawable.voice_full);
        mDrawableEmpty = getResources().getDrawable(
                R.drawable.voice_empty);
        // Bounds straddle the origin so the image is centered once onDraw translates the canvas.
        // Integer halving drops a pixel on odd sizes: width 51 gives -25 to 25.
        mDrawableEmpty.setBounds(new Rect(-mDrawableEmpty.getIntrinsicWidth()/2, -mDrawableEmpty.getIntrinsicHeight()/2, mDrawableEmpty.getIntrinsicWidth()/2, mDrawableEmpty
                .getIntrinsicHeight()/2));

        mDrawable.setBounds(new Rect(-mDrawable.getIntrinsicWidth()/2, -mDrawable.getIntrinsicHeight()/2, mDrawable.getIntrinsicWidth()/2, mDrawable
                .getIntrinsicHeight()/2));
        // Volume 0 is clamped to 30, so the circle starts with radius 0 and only the empty image
        // shows.
        setVolume(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG,
                Paint.FILTER_BITMAP_FLAG));
        canvas.translate(getWidth()/2, getHeight()/2);
        mDrawableEmpty.draw(canvas);
        // The clip is applied after the empty image is drawn, so it limits only the full image.
        canvas.clipPath(mPath);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    public void setVolume(int volume ){
        // volumes up to 30 give an empty circle
        if(volume - 30 < 0) volume = 30;
        mPath.reset();
        // Integer math: an empty image 100 wide at volume 80 gives radius 100 * 50 / 100 = 50, a
        // circle as wide as the image. The clamp above keeps the radius from going negative.
        mPath.addCircle(0, 0, mDrawableEmpty.getIntrinsicWidth() * (volume - 30)/100, Path.Direction.CCW);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable != null) {
            // A background's minimum size replaces the spec sizes. resolveSize then fits that size
            // to the parent's constraints.
            widthSpecSize = backgroundDrawable.getMinimumWidth();
            heightSpecSize = backgroundDrawable.getMinimumHeight();
        }

        widthMeasureSpec = resolveSize(widthSpecSize, widthMeasureSpec);
        heightMeasureSpec = resolveSize(heightSpecSize, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

}
