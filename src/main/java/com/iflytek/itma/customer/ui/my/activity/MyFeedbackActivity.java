/*
 * Hosts an H5 feedback page in a CustomWebview built in code and added to fl_feedback, picking the
 * English or default page from the stored language. WebViewClient and WebChromeClient callbacks
 * show and dismiss a progress dialog and set isError on load errors or on error-looking titles.
 * Once isError is set, the title-bar back button and the Back key close the screen instead of
 * stepping back through page history. A JavaScript bridge named "android" lets the page read the
 * app version, show a toast and hide the keyboard, and the layout's keyboard-hidden event is
 * passed to the page's hideKeyboard function. onDestroy detaches and destroys the web view.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.NetConfig;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.widget.CustomWebview;
import com.iflytek.itma.customer.widget.HeightChangeLinearLayout;

import java.util.Locale;

public class MyFeedbackActivity extends BaseActivity {
    CustomWebview mWebView;
    //标题栏容器
    private View rl_title_layout;
    private LinearLayout ll_title_left_back;
    private boolean isError;
    FrameLayout fl_feedback;
    private HeightChangeLinearLayout mHcllMyTransMachineFeedback;

    @Override
    public int getLayout() {
        return R.layout.my_feedback_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.my_about_feedback));
        ll_title_left_back= (LinearLayout) findViewById(R.id.ll_title_left_back);
        rl_title_layout= findViewById(R.id.rl_title_view);
        // Built with the application context and added to the layout in code, so onDestroy has to
        // remove it from its parent and destroy it.
        mWebView = new CustomWebview(getApplicationContext());
        // Added before loadUrl so the "android" object is present on the first page that loads.
        mWebView.addJavascriptInterface(new JsInteration(), "android");
        // The "app_language" preference, defaulting to the device language, decides the page: only
        // "en" loads feedback-en.html.
        if(App.getApp().pu.getString("app_language", Locale.getDefault().getLanguage()).equals("en")) {
            mWebView.loadUrl(NetConfig.BASE_URL + "/H5Pages/translate-app/feedback-en.html");
        } else {
            mWebView.loadUrl(NetConfig.BASE_URL + "/H5Pages/translate-app/feedback.html");
        }

        fl_feedback = (FrameLayout) findViewById(R.id.fl_feedback);
        fl_feedback.addView(mWebView);
        //添加webView事件监听事件
        setmWebViewClient();

        // setConfigCallback gets the application WindowManager here and null again in onDestroy.
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        //安装mWebView自定义配置类
        mWebView.setConfigCallback(windowManager);
        // The back listener is attached only when the title container exists in the layout.
        if (rl_title_layout != null) {
            ll_title_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as onKeyDown: after an error back closes the screen; otherwise it
                    // steps back through page history and closes only from the first page.
                    if (isError) {
                        finish();
                    } else {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();// 返回前一个页面
                        } else {
                            finish();
                        }
                    }
                }
            });
        }
        mHcllMyTransMachineFeedback = (HeightChangeLinearLayout) findViewById(R.id.hcll_my_trans_machine_feedback);
        mHcllMyTransMachineFeedback.setOnSoftKeyChangedListener(new HeightChangeLinearLayout.OnKeyBoardChangedListener() {
            @Override
            public void onshowSoftKey() {
                LogUtils.d("onshowSoftKey() called");
            }
            @Override
            public void onHideSoftKey() {
                LogUtils.d("onHideSoftKey() called");
                // Posted to the web view so the script runs on its queue; it tells the page that
                // the soft keyboard has been hidden.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:hideKeyboard()");
                    }
                });

            }
        });
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void setmWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at every page start, including the about:blank loads done after errors,
                // and dismissed in onPageFinished.
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                disMissDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //再这里增加了拦截方法，实现了加载网页的方法
                mWebView.loadUrl(url);
                //返回true，不实现父类方法，就不会调用系统浏览器在本页面加载
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // These are WebViewClient's host-lookup, connect and timeout codes; only they swap
                // in about:blank and show the network toast, while every error code marks the view
                // failed and sets isError.
                if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
                    view.loadUrl("about:blank");
                    showToast(getString(R.string.my_register_network_error));
                }
                mWebView.setIsError(1);
                mWebView.invalidate();
                isError = true;
            }
        });
        //加载网页标题错误
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Matching is case-sensitive on the title, e.g. "500 Internal Server Error"
                // matches but "error" alone does not.
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                    mWebView.setIsError(1);
                    mWebView.invalidate();
                    showToast(getString(R.string.my_load_failed_error));
                    isError = true;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so the default handling never runs for it;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isError) {
                finish();
            } else {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();// 返回前一个页面
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The view is detached before destroy and the field is set to null, which is why onKeyDown
        // checks mWebView for null.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.setConfigCallback(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
            // isError is reset together with the view it described.
            isError = false;
        }
        super.onDestroy();
    }

    class JsInteration {

        /**
         * Returns the installed versionName, or the empty default when the package lookup throws
         * NameNotFoundException.
         */
        @JavascriptInterface
        public String getInfo(){
            String version="";
            try {
                version=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return version;
        }

        @JavascriptInterface
        public void showMessage(String message){
            showToast(message);
            LogUtils.i("message:"+message);
        }

        /**
         * Lets the page close the keyboard through hideSoftInputForce, while onHideSoftKey handles
         * the opposite direction by calling into the page.
         */
        @JavascriptInterface
        public void hideSoftKeyboard(){
            hideSoftInputForce();
        }
    }
}
