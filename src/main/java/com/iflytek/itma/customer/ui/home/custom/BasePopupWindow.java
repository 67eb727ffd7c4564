/*
 * A popup window that takes focus, closes on touches outside it, and dims its host activity window
 * to 0.7 alpha while shown. It restores full alpha on dismiss.
 */
package com.iflytek.itma.customer.ui.home.custom;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.widget.ViewUtils;

public class BasePopupWindow extends PopupWindow {

	private BaseActivity mContext;

	public BasePopupWindow(BaseActivity context) {
		super(context);
		mContext = context;
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0)); // 删除背景图，实现半透明效果
		setOutsideTouchable(true); //设置点击popupwindow外屏幕其它地方消失
		setTouchable(true);
	}

	/**
	 * Only this overload and showAsDropDown(View) dim the window; other show methods leave the
	 * activity at its current alpha.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		ViewUtils.setWindowAlpha(mContext, 0.7f);
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		ViewUtils.setWindowAlpha(mContext, 0.7f);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after the popup has closed, so the host window returns to alpha 1 however the
		// dismissal was started.
		ViewUtils.setWindowAlpha(mContext, 1f);
	}

}
