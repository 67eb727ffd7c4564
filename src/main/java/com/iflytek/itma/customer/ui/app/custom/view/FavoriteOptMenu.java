/*
 * Popup menu with two entries, sync and edit. Each forwards to an OptListener and then dismisses
 * the menu. Its width is ViewUtils.dip2px(mContext, 140) and its height wraps the content.
 * setmListener must be called before the menu is shown, since both clicks call mListener without a
 * null check.
 */
package com.iflytek.itma.customer.ui.app.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.custom.BasePopupWindow;
import com.iflytek.itma.customer.widget.ViewUtils;

@SuppressLint("ViewConstructor")
public class FavoriteOptMenu extends BasePopupWindow {
	private OptListener mListener;
	private BaseActivity mContext;
	private View setView;
	public FavoriteOptMenu(BaseActivity context) {
		super(context);
		mContext = context;
		
		setWidth(ViewUtils.dip2px(mContext, 140));
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popupAnimation);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setView = inflater.inflate(R.layout.app_favorite_right_menu_layout,
				null);
		setView.findViewById(R.id.ll_app_favorite_sync).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener runs before dismiss, so its work starts while the menu is
						// still on screen.
						mListener.dataSync();
						dismiss();
					}
				});

		setView.findViewById(R.id.ll_app_favorite_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The edit entry triggers the batch-delete event rather than an edit
						// callback.
						mListener.batchDelClickEvent();
						dismiss();
					}
				});
		setContentView(setView);
	}


	public void setmListener(OptListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * dataSync serves the sync entry and batchDelClickEvent serves the edit entry. Each is called
	 * once per tap.
	 */
	public interface OptListener {
		void batchDelClickEvent();
		void dataSync();
	}
}
