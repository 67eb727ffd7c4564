/*
 * Shows a short-lived banner across the top of the screen as an overlay window, with a title line
 * and a content line. One view and one WindowManager are created on first use and reused after
 * that, and isAddView records whether the view is attached right now. Each call replaces any
 * banner already showing, and the banner goes away on a tap or after five seconds, whichever comes
 * first.
 */
package com.iflytek.itma.android.net;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.itma.android.common.R;
import com.iflytek.itma.android.utils.GlobalConfig;

public class UINetCallBack {

	/**
	 * True only while layoutContent is attached; every removeView is guarded by it, since removing
	 * a view that is not attached throws.
	 */
	private boolean isAddView;
	private View layoutContent;
	private WindowManager windowManager;
	private boolean isStartLocation;
	private String locationMessage;
	/**
	 * Hide task from the latest call, kept so the next call can cancel it and so an older task can
	 * tell it is no longer current.
	 */
	private Runnable hideRunnable;

	public void showCustomNotification(String title, String address){
		// Setup runs once, so the text views found below are the same objects on every call.
		if(windowManager == null){
			windowManager = (WindowManager)GlobalConfig.getAppContext()
				   .getSystemService(Context.WINDOW_SERVICE);
			 layoutContent = View.inflate(GlobalConfig.getAppContext(), R.layout.custom_notification, null);
		}
		TextView tv_title = (TextView) layoutContent.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) layoutContent.findViewById(R.id.tv_content);
		// The window type follows the API level: application overlay from O on, system alert from
		// KitKat, phone before that.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,// 显示的宽
				WindowManager.LayoutParams.WRAP_CONTENT,// 显示的高
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
						WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT:
						WindowManager.LayoutParams.TYPE_PHONE,// 显示在所有界面之上
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不获取焦点
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				PixelFormat.TRANSLUCENT); // 对背景支持透明
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		layoutParams.gravity =  Gravity.TOP;

		// Screen width minus 100 pixels, so a 1080-pixel-wide screen gives a 980-pixel banner.
		layoutParams.width = dm.widthPixels - 100;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		tv_title.setText(title);
		tv_content.setText(address);
		// Each call installs a new listener; a tap hides the banner only if it is still attached.
		layoutContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAddView){
					windowManager.removeView(layoutContent);
					isAddView = false;
				}
			}
		});
		// a notification still on screen has to be removed before the view is added again
		if(isAddView){
			windowManager.removeView(layoutContent);
		}
		windowManager.addView(layoutContent, layoutParams);
		isAddView = true ;
		// Cancels the previous hide task while it is still queued on this view, so a new banner
		// gets its full time.
		tv_content.removeCallbacks(hideRunnable);
		hideRunnable = new Runnable() {
			@Override
			public void run() {
				// an earlier removal posted through the view's previous window is not cancelled above
				if(isAddView && hideRunnable == this){
					windowManager.removeView(layoutContent);
					isAddView = false;
				}
			}
		};
		// 5*1000 milliseconds gives five seconds after this call.
		tv_content.postDelayed(hideRunnable,5*1000);
	}

}
