/*
 * Full-width popup with three text choices: save picture, save result and cancel. Each choice
 * forwards its tap to a SaveCallback supplied by the caller. The constructor does all the setup:
 * animation and size, dismissal on outside touch, inflating the layout, wiring the three listeners
 * and setting the content view. Choosing an option does not close the window here, so closing is
 * left to the callback or to a touch outside.
 */
package com.iflytek.itma.customer.ui.app.custom.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

/**
 * 图像识别保存选择框
 * 
 */
public class AppImageRecognizeSaveWindow extends PopupWindow {
	private View view;

	/**
	 * Has one method per button, called on every tap of that button.
	 */
	public interface SaveCallback {
		void onClickSavePic();

		void onClickSaveRes();

		void onClickSaveCancel();
	}

	/**
	 * callback must not be null, because each click listener calls it with no check.
	 */
	public AppImageRecognizeSaveWindow(BaseActivity context,
			final SaveCallback callback) {
		super(context);
		setAnimationStyle(R.style.popupAnimation);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// Outside touches close a PopupWindow only when it has a background. An empty
		// BitmapDrawable meets that need without drawing anything.
		setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.app_image_recognize_save_layout, null);
		TextView tvSavePic = (TextView) view
				.findViewById(R.id.tv_app_image_rec_save_pic);
		TextView tvSaveRes = (TextView) view
				.findViewById(R.id.tv_app_image_rec_save_result);
		TextView tvSaveCancel = (TextView) view
				.findViewById(R.id.tv_app_image_rec_save_cancel);
		tvSavePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onClickSavePic();
			}
		});
		tvSaveRes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onClickSaveRes();
			}
		});
		tvSaveCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onClickSaveCancel();
			}
		});
		setContentView(view);
	}
}
