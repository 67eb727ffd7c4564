/*
 * Base page fragment that inflates its layout once and reuses it while it stays reachable through
 * a weak reference. On first creation it injects views, calls the subclass hooks initView,
 * setListener and initData in that order, and then inserts the shared title layout as the first
 * child. Later calls only detach the kept view from its old parent. On each start the host
 * activity's window gets a custom title layout, and navigation is passed on to the PageManager
 * singleton.
 */
package com.iflytek.itma.android.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.iflytek.itma.android.common.R;
import com.iflytek.itma.android.inject.ViewInjectTool;
import com.iflytek.itma.android.log.LogTag;
import com.iflytek.itma.android.log.LogUtils;

import java.lang.ref.WeakReference;

/******************************************************************************
 *
 *
 * App项目Page.包含操作Page控制的操作
 *
 *****************************************************************************/
public abstract class AppPage extends BaseFragment {

	private static final String TAG = "AppPage";

	/**
	 * Held weakly, so once the view is collected the whole inflate and init sequence runs again on
	 * the next onCreateView.
	 */
	protected WeakReference<View> contentView;
	private int contentViewResource;
	private Bundle data;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "## onCreateView class= " + getClass().getSimpleName());
		
		if (null == contentView || null == contentView.get()) {
            
            // attachToRoot is false because the fragment framework adds the returned view to
            // container itself.
            View view = inflater.inflate(getLayoutResource(), container, false);
            
            this.contentView = new WeakReference<View>(view);
            
            // Injection runs before the three subclass hooks, so whatever it sets on this page is
            // in place when they run.
            ViewInjectTool.inject(this, contentView.get());
			
			initView();
			setListener();
			initData();
			// The cast needs the root of getLayoutResource() to be a ViewGroup, or it throws
			// ClassCastException.
			ViewGroup parentViewGroup = (ViewGroup)contentView.get();
            View headView = inflater.inflate(R.layout.title_layout, null);
            // Index 0 places the title layout above the subclass content, and it is added after
            // initData, so the hooks see the layout without it.
            parentViewGroup.addView(headView, 0);
            
         } else {
            // 已创建过的视图需先从原父布局中移除
            ViewGroup parent = (ViewGroup) contentView.get().getParent();
            if (parent != null) {
               parent.removeView(contentView.get());
            }
         }
         return contentView.get();
	}

	@Override
	public void onStart() {
		super.onStart();
		setContentView();
	}

	/**
	 * 设置界面，若标题布局不是默认布局，使用此方法重写
	 */
	public void setContentView() {
		int titleLayoutId = getCustomTitleLayoutId();
		// Runs again on every onStart and always applies the same common title layout to the host
		// activity's window.
		getActivity().getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayoutId);
	}

	/**
	 * 获得自定义的标题布局id
	 */
	private int getCustomTitleLayoutId() {
		return R.layout.common_title_view_layout;
	}

	/**
	 * 返回布局的资源ID
	 * 
	 * @return
	 */
	public abstract int getLayoutResource();
	
	/**
	 * 初始化
	 */
	public abstract void initView();

	/**
	 * 设置事件监听器
	 */
	public abstract void setListener();

	/**
	 * 初始化Page数据
	 */
	public abstract void initData();
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isLoggable check avoids building the message string when this level is off.
		if (LogUtils.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
			LogUtils.v(LogTag.FRAMEWORK, " -->> onDestroy:" + AppPage.this, new Object[0]);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (LogUtils.isLoggable(LogTag.FRAMEWORK, Log.DEBUG)) {
			LogUtils.d(LogTag.FRAMEWORK, "onResume -->> ", new Object[0]);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (LogUtils.isLoggable(LogTag.FRAMEWORK, Log.DEBUG)) {
			LogUtils.d(LogTag.FRAMEWORK, "onPause -->> ", new Object[0]);
		}
	}

	protected void goPage(Class<? extends AppPage> appPage) {

		PageManager.getInstance().goPage(appPage);
	}

	/**
	 * 统一处理返回结果事件
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
    /**
     * Returns null once the view has been collected, and throws NullPointerException if
     * onCreateView has never run, because contentView itself is still null then.
     */
    public View getContentView() {
        return contentView.get();
    }

    public void setContentView(int contentViewResource) {
        this.contentViewResource = contentViewResource;
    }
    
    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // false tells the caller the key event was not consumed.
        return false;
    }
}
