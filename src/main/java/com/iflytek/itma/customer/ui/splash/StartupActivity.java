/*
 * Shows the welcome screen and then opens the next screen: after three seconds or a tap on the
 * start button, it opens the login screen when no user id is stored, or the main screen otherwise,
 * and finishes itself. The delay runs through a Handler, where message 1 means login and message 2
 * means main. The button clears pending messages before navigating, and onDestroy clears them too.
 * Each path then starts the app update check through APPUpdateUtil with this activity. While it is
 * shown, the screen is immersive full screen and ignores the back key.
 */
package com.iflytek.itma.customer.ui.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.utils.APPUpdateUtil;

/**
 * 类描述：欢迎页面
 */
public class StartupActivity extends BaseActivity{

    private ImageView iv_splash;
    private Button bt_start;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(StartupActivity.this, MyLoginActivity.class);
                    // The login path adds the start_login_from_startup extra; the main-screen path
                    // below sends none.
                    intent.putExtra("start_login_from_startup",true);
                    startActivity(intent);
                    finish();
                    //初始化升级模块
                    APPUpdateUtil.initUpdateManager(StartupActivity.this);
                    LogUtils.i("跳转到登录页面");
                    break;
                case 2:
                    Intent intent2 = new Intent(StartupActivity.this, MainActivity.class);
                    startActivity(intent2);
                    finish();
                    //初始化升级模块
                    APPUpdateUtil.initUpdateManager(StartupActivity.this);
                    LogUtils.i("跳转到主页面");
                    break;
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.welcome_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUI();
        // This is the same App flag that APPUpdateUtil.showUpdate sets when it starts a check.
        App.getApp().isShowedAPPUpdate = true;
    }

    @Override
    public void onDestroy() {
        // Drops the delayed navigation message, so a destroyed activity does not start another
        // screen or call finish three seconds later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        initStartImage();
        // 欢迎页停留3秒后自动跳转
        if (isFirstLogin()) {
            mHandler.sendEmptyMessageDelayed(1, 3000L);
        } else {
            mHandler.sendEmptyMessageDelayed(2, 3000L);
        }
    }

    /**
     * Returns true when the stored lastVersion is empty or differs from this build's versionName,
     * and records the current name so the next call returns false. For example, stored "1.0" with
     * current "1.1" writes "1.1" and returns true. If the package lookup fails, the empty name is
     * what gets compared and stored.
     */
    private boolean gotoGuideActivity() {
        boolean flag = false;
        String curVersion = "";
        try {
            curVersion = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String lastVersion = pu.getString("lastVersion", "");
        LogUtils.i("lastVersion = " + lastVersion + ", curVersion = " + curVersion);
        if (TextUtils.isEmpty(lastVersion) || !lastVersion.equals(curVersion)) {
            pu.putString("lastVersion", curVersion);
            flag = true;
        }
        return flag;
    }

    //是否未登录过
    private boolean isFirstLogin() {
        String id = pu.getString("id", "");
        LogUtils.i("id:" + id);
        // The user counts as not logged in when the id is empty or is the literal text "null".
        if ("".equals(id) || "null".equals(id)) {
            return true;
        }
        return false;
    }

    private void initStartImage() {
       //需要欢迎动画在这里实现
    }


    @SuppressLint("NewApi")
    @Override
    public void hideSystemUI() {
        int sdkApiVersion = Build.VERSION.SDK_INT;
        LogUtils.i("sdkApiVersion = " + sdkApiVersion);
        // The immersive sticky flag exists from API 19 (KITKAT), so older versions keep the normal
        // system bars.
        if (sdkApiVersion >= Build.VERSION_CODES.KITKAT) {
            LogUtils.i("sdkApiVersion > 19, setSystemUiVisibility");
            // The layout flags let content draw behind the hidden bars. Sticky immersive mode lets
            // a swipe show the bars briefly before they hide again.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //hide navigation bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | //hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void initView() {
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        bt_start = (Button) findViewById(R.id.startbtnId);
        // The start button id registered here is the one OnViewClick handles.
        setViewClick(R.id.startbtnId);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.startbtnId://立即体验
                // Cancels the pending timer message first, so the next screen is not opened a
                // second time when the delay ends.
                mHandler.removeCallbacksAndMessages(null);
                if (isFirstLogin()) {
                    LogUtils.i("点击立即体验:MyLoginActivity");
                    Intent intent = new Intent(this, MyLoginActivity.class);
                    intent.putExtra("start_login_from_startup",true);
                    startActivity(intent);
                    finish();
                } else {
                    LogUtils.i("点击立即体验:MainActivity");
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                //初始化升级模块
                APPUpdateUtil.initUpdateManager(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            // Returning without calling super keeps the back key from the default handling, so the
            // user cannot leave the splash screen this way.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
