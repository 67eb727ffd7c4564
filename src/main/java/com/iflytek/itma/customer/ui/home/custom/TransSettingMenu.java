/*
 * Shows a small popup with two entries, each of which starts a different activity through the host
 * BaseActivity and then dismisses the menu. The constructor sizes the window to its content,
 * inflates the layout, wires both click listeners and sets the inflated view as content last.
 */
package com.iflytek.itma.customer.ui.home.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.activity.TransHumanCallActivity;
import com.iflytek.itma.customer.ui.home.activity.TranslateLandActivity;

/**
 * @Description 用于翻译界面右上角setting菜单
 * 
 */
public class TransSettingMenu extends
		BasePopupWindow {

	/**
	 * Host activity, used both to get the inflater and to launch the chosen screen.
	 */
	private BaseActivity mContext;
	private View shView;

	public TransSettingMenu(BaseActivity context) {
		super(context);
		mContext = context;
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popupAnimation);
		
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shView = mInflater.inflate(R.layout.trans_right_menu_layout, null);
		shView.findViewById(R.id.ll_right_menu_limit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the human call screen, then closes the menu so it does not stay open over
				// the new activity.
				mContext.startActivity(TransHumanCallActivity.class);
				dismiss();
			}
		});
		//横屏翻译
		shView.findViewById(R.id.ll_right_menu_translate_land).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(TranslateLandActivity.class);
				dismiss();
			}
		});
		this.setContentView(shView);
	}
}
