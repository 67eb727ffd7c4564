/*
 * Base activity that records the most recently constructed instance in a static weak reference and
 * owns a LoadingView overlay on the window's decor view, used as the no-network prompt. Confirm
 * opens system settings and dismisses the overlay, while cancel only dismisses it. The HTTP error
 * entry point routes to the no-network prompt, which rebuilds the overlay if onDestroy has cleared
 * it.
 */
package com.iflytek.itma.android.page;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 该类为项目当中的基类Activity
 * 
 * 负责Page控制的操作
 * 
 */
public class FrameActivity extends FragmentActivity {

	private static final String TAG = "FrameActivity";

	/**
	 * Set in the constructor, so it points to the last FrameActivity built, which need not be the
	 * one in front. It is weak so it does not keep a destroyed activity alive.
	 */
	private static WeakReference<FrameActivity> mActivity;
	private LoadingView mLoadingView;
	private boolean isNetErrorDialogShowing;

	public static WeakReference<FrameActivity> getInstance() {
		return mActivity;
	}

	protected FrameActivity() {
		mActivity = new WeakReference<FrameActivity>(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Attaching to the decor view lets the overlay cover the whole window, title included.
		mLoadingView = LoadingView.newInstanceOnDecorView((ViewGroup) getWindow().getDecorView());
		mLoadingView.setCancelable(true);
		mLoadingView.setLoadviewClickListener(new LoadingView.LoadingviewClickListener() {

			@Override
			public void confirm() { 
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				// FLAG_ACTIVITY_NEW_TASK opens settings in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				mLoadingView.dismiss();
				
			}

			@Override
			public void cancel() {
				mLoadingView.dismiss();
			}
			
		});
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 显示网络超时错误提示框
	 */
	public void showHttpErrorDialog() {
		
		//目前统一显示无网络提示框
		showNoNetWorkErrorDialog();
		
	}

	/**
	 * 显示无网络或网络设置的提示框  
	 */
	public void showNoNetWorkErrorDialog() {		
		// The prompt is shown only while the flag is false and the static instance is still alive.
		if (!isNetErrorDialogShowing && getInstance() != null && getInstance().get() != null) {
			
			// onDestroy nulls the field, so it is rebuilt here with the same listener, though
			// without setCancelable(true).
			if(mLoadingView==null){
				mLoadingView = LoadingView.newInstanceOnDecorView((ViewGroup) getWindow().getDecorView());
				mLoadingView.setLoadviewClickListener(new LoadingView.LoadingviewClickListener() {

					@Override
					public void confirm() {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						mLoadingView.dismiss();

					}

					@Override
					public void cancel() {
						mLoadingView.dismiss();
					}

				});
			}
			mLoadingView.show();
			
		}

	}
	


	@Override
	protected void onDestroy() {

		// Dismissing before dropping the reference keeps the overlay from staying attached to the
		// decor view.
		if (mLoadingView != null) {
			mLoadingView.dismiss();
			mLoadingView = null;
		}
		super.onDestroy();
	}
	
	
	
}
