/*
 * Base screen for the app's activities. onCreate inflates the layout a subclass names through
 * getLayout, binds an optional shared title bar and takes the shared PreferenceUtil from App, and
 * only then hands control to the subclass's OnActCreate. Clicks routed through this listener reach
 * OnViewClick after the title back button is handled, and messages on the shared handler reach
 * getHandleMessage unless they carry the license-check code. Around this it tracks one progress
 * dialog at a time and reapplies the saved UI language on every resume. It also runs a
 * once-per-day license check that reads the current date over HTTP on a worker thread and shows
 * its dialog on the main thread.
 */
package com.iflytek.itma.customer.ui.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.page.FrameActivity;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.others.SystemStatusManager;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.device.activity.DeviceBindActivity;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.utils.PermissionsUtil;
import com.iflytek.itma.customer.utils.PreferenceUtil;
import com.iflytek.itma.customer.widget.CustomDialog;
import com.iflytek.itma.customer.widget.CustomDialog.DialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseActivity extends FrameActivity implements OnClickListener, PermissionsUtil.IPermissionsCallback {

    /**
     * Shared preference store from App, assigned in onCreate. It is null before that, so field
     * initializers and constructors must not use it.
     */
    public PreferenceUtil pu;
    /**
     * Message code that handler routes to checkLicenseDays. It is non-final and not assigned here,
     * so it stays 0 unless a subclass sets it.
     */
    public int CHECK_LICENSEDAYS_BYTIME;
    /**
     * Holds the window's own LayoutParams, taken after the content view is set. Edits take effect
     * only once they are passed back through getWindow().setAttributes.
     */
    public WindowManager.LayoutParams lp;
    private boolean isNetErrorDialogShowing;
    private CustomDialog netErrorDialog;
    private final String mPageName = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before loadTitle, because the title views are looked up in
        // it. A getLayout of 0 skips this step and leaves the title unbound.
        int layoutID = getLayout();
        if (layoutID != 0) {
            setContentView(layoutID);
        }
        loadTitle();
        // pu is assigned before OnActCreate so that subclass setup can read preferences.
        pu = App.getApp().pu;
        lp = getWindow().getAttributes();
        OnActCreate(savedInstanceState);

        // The hardware volume keys adjust the media stream while this screen is in front. The
        // permission request below runs on every creation with request code 1, and the base
        // callbacks for its result are empty.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 捕获未处理的异常
        FlowerCollector.setCaptureUncaughtException(true);
        // 调试可关闭提示
        FlowerCollector.setDebugMode(false);
        // 获取权限
        PermissionsUtil
                .with(this)
                .requestCode(1)
                .isDebug(false) // 关闭log
                .permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                        "android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.CALL_PHONE","android.permission.USE_SIP","android.permission.WRITE_CALL_LOG","com.android.voicemail.permission.ADD_VOICEMAIL",
                        "android.permission.READ_PHONE_STATE") //设置权限
                .request(); //请求权限方法(必须调用)

    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.setCaptureUncaughtException(true);
        FlowerCollector.onResume(this);
        // Reapplies the saved language every time the screen returns, so a language changed on
        // another screen affects the resources looked up from here on.
        read();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard before the screen leaves the foreground.
        hideInputMethod();
        FlowerCollector.onPause(this);
    }

    public abstract int getLayout();

    private boolean titleLoaded = false;
    private TextView tv_title;
    private LinearLayout ll_title_left_back;
    public LinearLayout ll_title_right_text;
    private View rl_title_layout;
    public TextView tv_title_right_text;
    public LinearLayout ll_title_right_img;
    private ImageView iv_title_right_img;

    private LinearLayout ll_title_right_search_img;

    private ImageView iv_title_right_search_img;

    /**
     * Looks up all title-bar views by id; each one is null on layouts without it. titleLoaded
     * becomes true only when the rl_title_view container exists, and every title setter below
     * checks it, so on other layouts those calls do nothing.
     */
    private void loadTitle() {
        rl_title_layout = this.findViewById(R.id.rl_title_view);
        ll_title_left_back = (LinearLayout) this.findViewById(R.id.ll_title_left_back);
        tv_title = (TextView) this.findViewById(R.id.title_name_text);
        ll_title_right_text = (LinearLayout) this.findViewById(R.id.ll_title_right_text);
        tv_title_right_text = (TextView) this.findViewById(R.id.tv_title_right_text);
        ll_title_right_img = (LinearLayout) this.findViewById(R.id.ll_title_right_img);
        iv_title_right_img = (ImageView) this.findViewById(R.id.iv_title_right_img);
        ll_title_right_search_img = (LinearLayout) this.findViewById(R.id.ll_title_search);
        iv_title_right_search_img = (ImageView) this.findViewById(R.id.iv_title_search);

        if (rl_title_layout != null) {
            // The back button reports to this activity's onClick, which calls onBackPressed.
            ll_title_left_back.setOnClickListener(this);
            titleLoaded = true;
        }
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (imm.isActive() && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideSoftInputForce() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's token, so this works even when no view is focused.
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 设置状态栏颜色为蓝色
     */
    private void setTranslucentStatus() {
        // The translucent-status flag exists from KitKat on. Earlier versions skip the flag but
        // still get the tint setup below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
        tintManager.setTintColor(getResources().getColor(R.color.font_tab_blue));
    }

    @SuppressLint("NewApi")
    public void hideSystemUI() {
    }

    public void setTitle(String title) {
        if (titleLoaded)
            tv_title.setText(title);
    }

    public void hideTitle() {
        if (titleLoaded)
            rl_title_layout.setVisibility(View.GONE);
    }

    public void hideTitleLeftBackImg() {
        if (titleLoaded)
            ll_title_left_back.setVisibility(View.GONE);
    }

    public void hideTitleRightSearchImg() {
        if (titleLoaded)
            ll_title_right_search_img.setVisibility(View.GONE);
    }

    public void hideTitleRightText() {
        if (titleLoaded)
            ll_title_right_text.setVisibility(View.GONE);
    }

    /**
     * Returns the view that was found, or null when the id is absent from the current layout; in
     * that case no listener is set.
     */
    public View setViewClick(int viewID, OnClickListener listener) {
        View view = this.findViewById(viewID);
        if (view != null)
            view.setOnClickListener(listener);
        return view;
    }

    /**
     * Uses this activity as the listener, so clicks land in onClick and then in OnViewClick.
     */
    public View setViewClick(int viewID) {
        return setViewClick(viewID, this);
    }

    public void showTitleRightImage(int res) {
        if (titleLoaded) {
            ll_title_right_img.setVisibility(View.VISIBLE);
            iv_title_right_img.setImageResource(res);
        }
    }

    public void showTitleRightText(String txt) {
        if (titleLoaded) {
            ll_title_right_text.setVisibility(View.VISIBLE);
            tv_title_right_text.setText(txt);
        }
    }

    public void setTitleRightTextListener(OnClickListener listener) {
        if (titleLoaded)
            ll_title_right_text.setOnClickListener(listener);
    }

    public void setTitleRightImageListener(OnClickListener listener) {
        if (titleLoaded)
            ll_title_right_img.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // The title back button triggers onBackPressed. Every click, that one included, is then
        // forwarded to OnViewClick, so subclasses see the back click too.
        switch (v.getId()) {
            case R.id.ll_title_left_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
        this.OnViewClick(v);
    }

    /**
     * These overloads build an explicit intent for a BaseActivity subclass, optionally with extras
     * and a request code.
     */
    public void startActivity(Class<? extends BaseActivity> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    public void startActivity(Class<? extends BaseActivity> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivityForResult(Class<? extends BaseActivity> clazz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Class<? extends BaseActivity> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 加载框
     */
    protected Dialog myCustomProgressDialog;

    public void showProgressDialog() {
        // Only one progress dialog is tracked, and a showing one is closed first. A dialog that
        // was created but is no longer showing is simply replaced in the field.
        if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
            myCustomProgressDialog.dismiss();
            myCustomProgressDialog = null;
        }
        myCustomProgressDialog = new AlertDialog.Builder(this).create();
        myCustomProgressDialog.setCanceledOnTouchOutside(false);
        myCustomProgressDialog.show();
        // The content layout is set after show, because an AlertDialog installs its own layout
        // when first shown and would otherwise replace this one.
        myCustomProgressDialog.setContentView(R.layout.custom_dialog_progress);
    }

    public void showProgressDialog(String text) {
        if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
            myCustomProgressDialog.dismiss();
            myCustomProgressDialog = null;
        }
        myCustomProgressDialog = new AlertDialog.Builder(this).create();
        myCustomProgressDialog.setCanceledOnTouchOutside(false);
        myCustomProgressDialog.show();
        View view = View.inflate(this, R.layout.custom_dialog_progress, null);
        TextView tv_progress_name = (TextView) view.findViewById(R.id.tv_progress_name);
        // The text goes into tv_progress_name of the inflated layout before that layout becomes
        // the dialog content.
        tv_progress_name.setText(text);
        myCustomProgressDialog.setContentView(view);
    }

    public void disMissDialog() {
        try {
            // A dialog that is tracked but not showing stays in the field. Any exception from
            // dismiss is printed and swallowed.
            if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
                myCustomProgressDialog.dismiss();
                myCustomProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 300 ms on a new thread, then dismisses on the UI thread the dialog tracked when this
     * was called, unless another has replaced it. An interrupt only shortens the wait; the
     * dismissal still happens.
     */
    public void dissMissDialogDelay() {
        final Dialog target = myCustomProgressDialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: dialog A is shown and this method is called, then 100 ms later
                        // showProgressDialog replaces A with B. At 300 ms the field holds B, the
                        // check fails and B stays open; A was already closed by the replacement.
                        if (myCustomProgressDialog == target) {
                            BaseActivity.this.disMissDialog();
                        }
                    }
                });
            }
        }).start();
    }

    public boolean isProgressDialogShowing() {
        return myCustomProgressDialog != null && myCustomProgressDialog.isShowing();
    }

    public abstract void OnViewClick(View view);

    public abstract void OnActCreate(Bundle savedInstanceState);

    public void setFullScreen(boolean isFullScreen) {
    }

    public void showToast(String s) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(s))
            return;
        App.getApp().showToast(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean isLogined(boolean isGotologin) {
        // Login state rests only on a non-empty stored id. resetLoginInfo writes an empty id,
        // which reads as logged out here.
        String strId = pu.getString("id", null);
        if (TextUtils.isEmpty(strId)) {
            if (isGotologin) {
                // Opens the login screen, but the caller gets false either way.
                startActivity(MyLoginActivity.class);
            }
            return false;
        }
        return true; // 注册登录
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... perms) {
    }


    /**
     * Default receiver for handler messages that do not carry the license code. Subclasses
     * override it, and this version only logs.
     */
    public void getHandleMessage(Message msg) {
        Log.e("getHandleMessage", "2");
    }

    /**
     * Created when the activity object is built, so the handler uses that thread's Looper, the
     * main thread for an activity. Messages posted from worker threads are therefore handled where
     * UI work is allowed.
     */
    public Handler handler = new Handler() {

        /* 接收消息,处理消息 ,此Handler会与当前主线程一块运行 */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: with CHECK_LICENSEDAYS_BYTIME at its default 0, a message with what 0 runs
            // checkLicenseDays, and a message with what 5 goes to the subclass's getHandleMessage.
            if (msg.what == CHECK_LICENSEDAYS_BYTIME) {
                checkLicenseDays();
            } else {
                getHandleMessage(msg);
            }

        }
    };

    public void checkLicenseDaysByTime() {
        new Thread() {
            public void run() {
                try {
                    // Only the response's Date header is used. getDate gives that time in
                    // milliseconds, or 0 when the header is missing, which formats as the epoch
                    // day.
                    URL url = new URL("http://www.baidu.cn");// 取得资源对象
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect(); // 发出连接
                    long ld = uc.getDate(); // 取得网站日期时间

                    Date date = new Date(ld); // 转换为标准时间对象
                    // Formats in the device's default time zone, so the day boundary follows local
                    // time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String curDate = sdf.format(date);
                    String checkLicDate = pu.getString("checkLicDate", "");
                    System.out.println("curDate = " + curDate + ", checkLicDate = " + checkLicDate);
                    // The stored day is updated before the check is posted, so each new day sends
                    // one message. Example: a first run finds an empty stored value, saves today's
                    // day and posts. A second call on the same day finds the two equal and does
                    // nothing.
                    if (!checkLicDate.equals(curDate)) {
                        pu.putString("checkLicDate", curDate);
                        Message msg1 = new Message();
                        msg1.what = CHECK_LICENSEDAYS_BYTIME;
                        // UI work is handed to handler, which runs checkLicenseDays on its own
                        // thread rather than on this worker.
                        handler.sendMessage(msg1);
                    }

                } catch (MalformedURLException e) {
                    // A malformed URL or a connection failure is printed and skipped. The stored
                    // day stays as it was, so the next call tries again.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Kept so that a repeat check does not stack a second dialog while one is open. dialog is the
     * one for zero days left, and dialog2 is the reminder shown while days remain.
     */
    CustomDialog dialog;
    CustomDialog dialog2;

    public void checkLicenseDays() {
        System.out.println("in checkLicenseDays...");
        boolean isFree = pu.getBool("userFree", false);
        int remainLicenseDays = pu.getInt("remainLicenseDays", 0);
        // There are three cases. A free user sees nothing, a non-free user with 0 or fewer days
        // left gets the first dialog, and one with days left gets the second. Example: userFree
        // false with remainLicenseDays 0 picks the first dialog, and with 5 it picks the second.
        if (!isFree && remainLicenseDays <= 0) {
            if (dialog == null || !dialog.isShowing()) {
                LogUtils.i("baseActivity：弹出退出框");
                dialog = new CustomDialog(this);
                dialog.showDoubleButtonDialog(getString(R.string.my_trans_machine_band_tips),
                        getString(R.string.my_trans_machine_band_tips_exit),
                        getString(R.string.my_trans_machine_band_tips_band), new OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                // Back on this dialog sends the user to the home screen and then
                                // kills this process, so the app ends instead of returning to the
                                // screen underneath.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    Intent i = new Intent(Intent.ACTION_MAIN);
                                    i.addCategory(Intent.CATEGORY_HOME);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    Process.killProcess(Process.myPid());
                                }
                                // Returns false so the key is not consumed, and other keys reach
                                // the dialog's normal handling.
                                return false;
                            }
                        }, new DialogListener() {

                            @Override
                            public void onConfirmClick() {
                                LogUtils.i("in checkLicenseDays onConfirmClick");
                                // 去登录
                                startActivity(MyLoginActivity.class);
                                // After this reset isLogined reads false, and the cleared license
                                // fields make the next check pick this dialog again.
                                resetLoginInfo();
                            }

                            @Override
                            public void onCancleClick() {
                                // 去绑定
                                startActivity(DeviceBindActivity.class);

                            }
                        }, false);
            }
        } else {
            if (!isFree && remainLicenseDays > 0) {
                LogUtils.i("baseActivity：弹出忽略框");
                if (dialog2 == null || !dialog2.isShowing()) {
                    dialog2 = new CustomDialog(this);
                    // Confirm opens device binding, and the other button does nothing, so the user
                    // continues where they were.
                    dialog2.showDoubleButtonDialog(getString(R.string.my_trans_machine_band_tips),
                            getString(R.string.my_trans_machine_band_tips_band),
                            getString(R.string.my_trans_machine_band_tips_ignore), new DialogListener() {

                                @Override
                                public void onConfirmClick() {
                                    // 去绑定
                                    startActivity(DeviceBindActivity.class);
                                }

                                @Override
                                public void onCancleClick() {
                                }
                            });
                }
            }
        }
    }

    /**
     * Clears the stored account fields to empty strings, false or 0. remainLicenseDays 0 together
     * with userFree false means a later checkLicenseDays shows the first dialog again.
     */
    protected void resetLoginInfo() {
        pu.putString("nickname", "");
        pu.putBool("userFree", false);
        pu.putInt("remainLicenseDays", 0);// 授权剩余使用天数
        pu.putString("phoneNum", "");
        pu.putString("userName", "");
        pu.putString("id", "");
        pu.putString("email", "");
        pu.putString("age", "");
        pu.putString("sex", "");
        pu.putString("emailVerified", "");
        pu.putString("birthday", "");
        pu.putString("industry", "");
        pu.putString("occupation", "");
        pu.putString("address", "");
    }

    public void showTitleRightSearchImg(int res) {
        if (titleLoaded) {
            ll_title_right_search_img.setVisibility(View.VISIBLE);
            iv_title_right_search_img.setImageResource(res);
        }
    }

    public void setTitleRightSearchImageListener(OnClickListener listener) {
        if (titleLoaded)
            ll_title_right_search_img.setOnClickListener(listener);
    }

    /**
     * 读取语言配置
     */
    private void read() {
        // 1 selects Simplified Chinese, 2 English and 3 Uyghur. 0 or any other value uses the system
        // default. The shared Configuration is changed in place; views already inflated keep their
        // old text until reloaded.
        int languageId = pu.getInt("languageId", 0);

        Resources resources = getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。

        switch (languageId) {
            case 0:
                config.locale = Locale.getDefault();
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.ENGLISH;
                break;
            case 3:
                // Built from the language and country codes exactly as written, with an empty
                // variant.
                config.locale = new Locale("UYG", "uyg", "");
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }
        // Writes the edited locale back together with the current display metrics. Resource
        // lookups after this return strings for that locale.
        resources.updateConfiguration(config, dm);
    }
}
