/*
 * Adds two helpers to the cropper library's view, each walking only its direct children. One hides
 * or shows every child that is not an ImageView, and the other applies a scale type to every
 * ImageView child.
 */
package com.iflytek.itma.customer.ui.app.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The cropper's view with a switch for its crop frame and the scale type of its picture.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmDoDraw(boolean doDraw) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof ImageView)) {
				// INVISIBLE rather than GONE keeps the hidden children's space, so the layout does
				// not shift.
				child.setVisibility(doDraw ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		for (int i = 0; i < getChildCount(); i++) {
			// Image views nested deeper than one level are not reached.
			if (getChildAt(i) instanceof ImageView) {
				((ImageView) getChildAt(i)).setScaleType(scaleType);
			}
		}
	}
}
