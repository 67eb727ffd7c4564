/*
 * SeekBar that draws up to three short vertical marks, at a quarter, a half and three quarters of
 * its width, on top of the normal bar. Marks are dropped as progress moves past them. Each mark is
 * as tall as the seekbar_bg drawable and centred vertically.
 */
package com.iflytek.itma.customer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.iflytek.itma.customer.R;

public class CustomerSeekBar extends SeekBar {
    Paint paint1 = new Paint();
    Paint paint2 = new Paint();
    Paint paint3 = new Paint();
    public CustomerSeekBar(Context context) {
        super(context);
    }

    public CustomerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 滚动条画线
    @SuppressLint("ResourceAsColor")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The standard track and thumb are drawn first, so the marks sit on top of them.
        super.onDraw(canvas);
        paint1.setStrokeWidth(3);
        paint1.setColor(getResources().getColor(R.color.font_tab_gray));
        paint2.setStrokeWidth(3);
        paint2.setColor(getResources().getColor(R.color.font_tab_gray));
        paint3.setStrokeWidth(3);
        paint3.setColor(getResources().getColor(R.color.font_tab_gray));
        int width = getWidth();
        int height = getHeight();
        // Decoded on each draw only to read its height, which sets the length of each mark.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.seekbar_bg);
        int height2 = bitmap.getHeight();
        // 在三个对应的地方画线
        if (getProgress() <= 43 && getProgress() > 14) {
            canvas.drawLine(width / 2, height / 2 - height2 / 2, width / 2,
                    height / 2 + height2 / 2, paint2);
            canvas.drawLine(width / 4 * 3, height / 2 - height2 / 2, width/4*3,
                    height / 2 + height2/2, paint3);
        } else if (getProgress() <= 14) {
            canvas.drawLine(width / 4, height / 2 - height2 / 2, width / 4,
                    height / 2 + height2/2, paint1);
            canvas.drawLine(width / 2, height / 2 - height2 / 2, width/2,
                    height / 2 + height2/2, paint2);
            canvas.drawLine(width /4  * 3, height / 2 - height2 / 2, width/4*3,
                    height / 2 + height2/2, paint3);
        } else if (getProgress() <= 72 && getProgress() > 40) {
            canvas.drawLine(width / 4 * 3, height / 2 - height2 / 2, width/4*3,
                    height / 2 + height2/2, paint3);
        }
    }
}
