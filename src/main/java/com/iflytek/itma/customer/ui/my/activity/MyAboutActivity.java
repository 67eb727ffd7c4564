/*
 * Shows the app's about screen: the version text, a new-version hint when the stored "update" flag
 * is set, and rows that open the feedback, help, protocol and after-service screens or start a
 * version check. The check goes through the IFlytekUpdate singleton, whose listener packs the
 * error code and UpdateInfo into a Message for a static handler that holds the activity only
 * weakly. The handler shows a toast or an update dialog and rewrites the "update" flag, which
 * initView reads the next time this screen opens. onDestroy drops queued messages and hands null
 * listener and activity values to the singleton.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.utils.NetUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 关于界面
 *
 */
public class MyAboutActivity extends BaseActivity {

    /**
     * MyHandler is static and keeps only a WeakReference, so a result still queued does not keep a
     * finished activity reachable.
     */
    private Handler handler=new MyHandler(MyAboutActivity.this);
    private TextView tv_my_about_updateInfo;
    @Override
    public int getLayout() {
        return R.layout.my_about_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.my_main_about));
        TextView versionTextView = (TextView) findViewById(R.id.tv_my_about_version);
        versionTextView.setText(App.getApp().getVersion());
        // The flag is written only by MyHandler, so the hint appears on a later opening after a
        // check found an update; tv_my_about_updateInfo is assigned only in this branch and stays
        // null otherwise.
        if(pu.getBool("update",false)){
            tv_my_about_updateInfo = (TextView) findViewById(R.id.tv_my_about_updateInfo);
            tv_my_about_updateInfo.setText(getText(R.string.my_about_new_version));
            ImageView updateView = (ImageView) findViewById(R.id.iv_my_about_updateInfo);
            updateView.setVisibility(View.VISIBLE);
        }
        setViewClick(R.id.rl_my_about_feedback);
        setViewClick(R.id.rl_my_about_updater);
        setViewClick(R.id.rl_my_about_protocol);
        setViewClick(R.id.rl_my_about_help);
        setViewClick(R.id.rl_my_xiaoyi_user_service);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_about_feedback:
                startActivity(MyFeedbackActivity.class);
                break;
            case R.id.rl_my_about_updater:
                // With no connection no update request is made and the error dialog is shown
                // instead.
                if(NetUtil.isConnected(this)) {
                    checkUpdate();
                }else{
                    showNoNetWorkErrorDialog();
                }
                break;
            case R.id.rl_my_xiaoyi_user_service:
                startActivity(MyTransMachineAfterServiceActivity.class);
                break;
            case R.id.rl_my_about_help:
                startActivity(MyHelperActivity.class);
                break;
            case R.id.rl_my_about_protocol:
                startActivity(MyAboutSecretActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 检查新版本
     */
    private void checkUpdate() {
        // The callback does no UI work itself; it puts errorcode in arg1 and the UpdateInfo in obj
        // and passes the message to handler, which decides what to show.
        IFlytekUpdate updManager = IFlytekUpdate.getInstance(App.getApp());
        updManager.forceUpdate(App.getApp(),new IFlytekUpdateListener() {
            @Override
            public void onResult(int errorcode, UpdateInfo result) {
                Message message=Message.obtain();
                message.obj=result;
                message.arg1=errorcode;
                handler.sendMessage(message);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so no toast or dialog is
        // produced for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // These two calls give the singleton a null listener and a null activity, so the anonymous
        // listener and this activity are no longer handed to it from here.
        IFlytekUpdate.getInstance(App.getApp()).forceUpdate(App.getApp(),null);
        IFlytekUpdate.getInstance(App.getApp()).showUpdateInfo(null,null);
    }
    private static class MyHandler extends Handler {
        private WeakReference<MyAboutActivity> ref;
        MyHandler(MyAboutActivity mContext) {
            ref = new WeakReference<MyAboutActivity>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success means errorcode 0 with a non-null result; any other code, or a null result,
            // falls to the error toast.
            int errorcode=msg.arg1;
            UpdateInfo result= (UpdateInfo) msg.obj;
            try{
                LogUtils.i("errorcode = %s,UpdateInfo = %s Version",errorcode,result);
                if (errorcode == 0 && result != null) {
                    if (result.getUpdateType() == UpdateType.NoNeed) {
                        // The language comes from the "app_language" preference, defaulting to the
                        // device locale's language; only "en" gets the fixed English text,
                        // anything else gets the string resource.
                        if(App.getApp().pu.getString("app_language", Locale.getDefault().getLanguage()).equals("en")) {
                            App.getApp().showToast("The Latest Version Already!");
                        } else {
                            App.getApp().showToast(App.getApp().getString(R.string.my_about_had_update));
                        }
                        // Clearing the flag stops initView from showing the new-version hint on
                        // later visits.
                        App.getApp().pu.putBool("update",false);
                        return;
                    }
                    Log.d("itma10", "update_url=" + result.getDownloadUrl());
                    Log.d("itma10", "update_version=" + result.getUpdateVersion());
                    Log.d("itma10", "update_getUpdateInfo=" + result.getUpdateInfo());
                    Log.d("itma10", "update_getUpdateDetail=" + result.getUpdateDetail());
                    // For any update type other than NoNeed the flag is set before the dialog, so
                    // the hint keeps showing even if the dialog is dismissed.
                    App.getApp().pu.putBool("update",true);
                    IFlytekUpdate iFlytekUpdate=IFlytekUpdate.getInstance(App.getApp());
                    iFlytekUpdate.setParameter("update_style","dialog");
                    // ref.get() returns null once the activity has been collected, and that null
                    // is passed on as it is.
                    iFlytekUpdate.showUpdateInfo(ref.get(), result);
                } else {
                    App.getApp().showToast(App.getApp().getString(R.string.my_about_update_error));
                }
                if (result != null) {
                    LogUtils.d(result.getDownloadUrl());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
