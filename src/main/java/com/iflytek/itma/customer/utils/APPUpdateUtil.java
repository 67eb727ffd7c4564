package com.iflytek.itma.customer.utils;

import android.os.Handler;

import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;

/**
 * Keeps the last activity passed in until its result arrives. The update result is written to that
 * activity's preferences, and the update dialog is shown on it.
 */
public class APPUpdateUtil {

    /**
     * Created when this class is first loaded, on that thread's looper; listener results are
     * posted back to it.
     */
    private static Handler handler = new Handler();
    private static IFlytekUpdate updManager;
    private static BaseActivity activity;

    /**
     * 初始化升级模块
     */
    public static void initUpdateManager(BaseActivity act) {
        // Overwrites any earlier activity, so a result that arrives late is reported on the newest
        // one.
        activity = act;
        updManager = IFlytekUpdate.getInstance(App.getApp());
        updManager.setDebugMode(false);
        updManager.setParameter("update_wifi", "false");
        showUpdate("dialog");
    }

    private static IFlytekUpdateListener updateListener = new IFlytekUpdateListener() {
        @Override
        public void onResult(final int errorcode, final UpdateInfo result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    // On an error or a null result, the stored "update" flag keeps its previous
                    // value.
                    if (errorcode == 0 && result != null) {
                        //无更新
                        if (result.getUpdateType() == UpdateType.NoNeed) {
                            activity.pu.putBool("update", false);
                        } else {//需要升级
                            activity.pu.putBool("update", true);
                            updManager.showUpdateInfo(activity, result);
                        }
                    } else {
                        LogUtils.i("请求更新失败");
                    }
                    // Released once its result is handled, so the finished screen is not kept.
                    activity = null;
                }
            });
        }
    };

    /**
     * Only called after initUpdateManager has set updManager.
     */
    private static void showUpdate(String style) {
        updManager.setParameter("update_style", style);
        updManager.autoUpdate(App.getApp(), updateListener);
        App.getApp().isShowedAPPUpdate = true;
    }
}
