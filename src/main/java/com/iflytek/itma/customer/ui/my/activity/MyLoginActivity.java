/*
 * Signs the user in by one of three paths. Account login sends the name and an MD5 hash of the
 * password through ApiRequestUtils.myLogin. Third-party login authorizes with ShareSDK; its
 * listener results travel as handler messages to getHandleMessage, which builds a uuid and gender
 * for ApiRequestUtils.myThirdPartUserLogin. Fast login asks for Bluetooth to be enabled and then
 * opens FastSetWifiWithoutlogin. Both server paths end in loginSuccess, which copies the returned
 * MyInfoBean into UserManager and preferences, posts a login event and returns to MainActivity.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.iflytek.itma.android.connect.bluetooth.BluetoothManagerBle;
import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.fast.FastSetWifiWithoutlogin;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.bean.LoginEvent;
import com.iflytek.itma.customer.ui.my.bean.MyInfoBean;
import com.iflytek.itma.customer.ui.my.manager.UserManager;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.Constants;
import com.iflytek.itma.customer.utils.EncryptUtil;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.ToastUtils;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.widget.ViewUtils;
import com.mob.MobApplication;
import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyLoginActivity extends BaseActivity {
    private EditText et_my_login_name;
    private EditText et_my_login_password;
    private ImageView iv_my_login_username_delete;
    private ImageView iv_my_login_password_delete;
    private TextView my_fastLogin_tv;
    private boolean isFromStartupActivity;
    private LinearLayout third;
    private LinearLayout linearLayout1;
    private final int REQUEST_ENABLE_BT = 112;

    /**
     * Message.what codes that carry ShareSDK results from the listener to getHandleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    @Override
    public int getLayout() {
        return R.layout.my_login_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        // 隐藏标题栏左侧 返回箭头按钮
        hideTitleLeftBackImg();
        isFromStartupActivity = getIntent().getBooleanExtra("start_login_from_startup", false);
    }

    private void initView() {
        // The Bluetooth manager singleton is initialized with this activity before any views are
        // set up.
        BluetoothManagerBle.getInstance().init(this);
        setTitle(getString(R.string.my_login_title));

        showTitleRightText(getString(R.string.my_regiest_title));
        // The register text in the title bar is handled by the ll_title_right_text case in
        // OnViewClick.
        setTitleRightTextListener(this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        third = (LinearLayout) findViewById(R.id.third);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        et_my_login_name = (EditText) findViewById(R.id.et_my_login_name);
        et_my_login_password = (EditText) findViewById(R.id.et_my_login_password);
        iv_my_login_username_delete = (ImageView) findViewById(R.id.iv_my_login_username_delete);
        iv_my_login_password_delete = (ImageView) findViewById(R.id.iv_my_login_password_delete);

        my_fastLogin_tv = (TextView) findViewById(R.id.my_fastLogin_tv);
        TextView Wechat_tv = (TextView) findViewById(R.id.wechat_tv);
        TextView QQ_tv = (TextView) findViewById(R.id.QQ_tv);
        TextView Weobo_tv = (TextView) findViewById(R.id.weobo_tv);


        setViewClick(R.id.iv_my_login_username_delete);
        setViewClick(R.id.iv_my_login_password_delete);
        setViewClick(R.id.tv_my_login_login);
        setViewClick(R.id.tv_my_login_forget_password);
        setViewClick(R.id.wechat_tv);
        setViewClick(R.id.QQ_tv);
        setViewClick(R.id.weobo_tv);
        setViewClick(R.id.my_fastLogin_tv);
        // Each field gets its own watcher, so each clear icon follows only its own field.
        et_my_login_name.addTextChangedListener(new LoginTextWatcher(iv_my_login_username_delete));
        et_my_login_password.addTextChangedListener(new LoginTextWatcher(iv_my_login_password_delete));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /***
     * 用传入的用户名填充登录框，并将焦点移到密码框
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The name is replaced only when the new intent carries a non-empty "userName"; otherwise
        // both fields keep their text.
        if (intent != null && intent.getExtras() != null) {
            String userName = intent.getExtras().getString("userName");
            if (!TextUtils.isEmpty(userName)) {
                et_my_login_name.setText(userName);
                et_my_login_password.requestFocus();
            }
        }
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right_text:
                // 用户注册
                startActivity(MyRegisterActivity.class);
                break;
            case R.id.iv_my_login_username_delete:
                // 用户名清除
                et_my_login_name.setText("");
                break;
            case R.id.iv_my_login_password_delete:
                // 密码清除
                et_my_login_password.setText("");
                break;
            case R.id.tv_my_login_forget_password:
                // 找回密码
                startActivity(MyInfoForGetPasswordActivity.class);
                break;
            case R.id.tv_my_login_login:
                // 登录
                login();
                break;
            case R.id.my_fastLogin_tv:

                questBluetooth();

                break;
            case R.id.wechat_tv:
                // Wechat and SinaWeibo pass the SDK's NAME constants, while QQ passes the literal
                // "QQ"; checkPlatform and checkPlatforms match these same strings.
                shareADKlogin(Wechat.NAME);
                break;
            case R.id.QQ_tv:
                shareADKlogin("QQ");
                break;
            case R.id.weobo_tv:
                shareADKlogin(SinaWeibo.NAME);
                break;
        }
    }

    /**
     * Fast-login entry: with Bluetooth already on, it opens the Wi-Fi setup screen directly;
     * otherwise it asks the system to enable Bluetooth first.
     */
    public void questBluetooth() {
        // 蓝牙权限
        BluetoothAdapter mBluetoothAdapter = null;
        // Without a Bluetooth adapter the click does nothing and no message is shown.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The request code 11 * 5 * 7, which is 385, must match the value tested in
                // onActivityResult.
                startActivityForResult(enableBtIntent, 11 * 5 * 7);
            } else {
                startActivity(FastSetWifiWithoutlogin.class);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("onActivityResult", "requestCode= " + requestCode + "  resultCode=   " + resultCode);

        //蓝牙权限
        if (11 * 5 * 7 == requestCode) {
            // The fast-login screen opens only when the user agreed to turn Bluetooth on; a
            // refusal is just logged and the login screen stays.
            if (resultCode == RESULT_OK) {
                startActivity(FastSetWifiWithoutlogin.class);
            } else {
                LogUtils.e("bluetooth permission fail");
            }
        }
    }

    /**
     * 检查平台
     */
    private int checkPlatform(String platform) {
        // Names not listed return 0, the same value account login passes to loginSuccess.
        int retValue = 0;
        switch (platform) {
            case "QQ":
                retValue = Constants.QQ_LOGIN;
                break;

            case "Wechat":
                retValue = Constants.WECHAT_LOGIN;
                break;

            case "SinaWeibo":
                retValue = Constants.WEOBO_LOGIN;
                break;
            default:
                break;
        }
        return retValue;
    }

    /**
     * Sends the platform-prefixed uuid, the converted gender and the numeric login type to the
     * server; success continues in loginSuccess with that same type.
     */
    private void myThirdPartUserLogin(String platform, String uuid, String sex) {

        // Maps the "m" and "f" gender codes to Chinese words; any other value, including null, is
        // sent unchanged.
        if (TextUtils.equals(sex, "m")) {
            sex = "男";
        } else if (TextUtils.equals(sex, "f")) {
            sex = "女";
        }
        // Computed once and captured as final, so the success callback stores the same login type
        // that was sent.
        final int loginType = checkPlatform(platform);

        ApiRequestUtils.myThirdPartUserLogin(MyLoginActivity.this, uuid, sex, loginType, new CallBack<NetResponse<MyInfoBean>>() {
            @Override
            public void onSuccess(NetResponse<MyInfoBean> req) {
                // Each callback dismisses the progress dialog opened in shareADKlogin, so
                // whichever of success, failure or completion fires closes it.
                disMissDialog();
                Log.e("三方登陆111", "loginType= " + loginType);
                loginSuccess(req, loginType);
            }

            @Override
            public void onRequestFailure(String message) {
                super.onRequestFailure(message);
                disMissDialog();
            }

            @Override
            public void onResponseDateFailure(NetResponse<MyInfoBean> baseResponse) {
                super.onResponseDateFailure(baseResponse);
                disMissDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                disMissDialog();
            }
        });
    }

    /***
     * Weixin--" Wechat"
     * （2）	微信朋友  "WechatMoments"
     * QQ--"QQ"
     * 新浪微博 "SinaWeibo"
     */
    public void shareADKlogin(String platform) {
        Log.e("三方登陆", "platform= " + platform);
        if (!(getApplication() instanceof MobApplication)) {
            MobSDK.init(getApplicationContext());
        }

        // A null platform means authorization cannot start; the toast reports failure and no
        // dialog is opened.
        Platform plat = ShareSDK.getPlatform(platform);
        if (plat == null) {
            Toast.makeText(MyLoginActivity.this, "授权失败,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // When the platform's client app is not valid, a per-platform hint from checkPlatforms is
        // shown and login stops before the dialog appears.
        if (!plat.isClientValid()) {// 判断指定平台的客户端是否有效。
            ToastUtils.showText(this, checkPlatforms(platform), Toast.LENGTH_SHORT);
            return;
        } else {
            if (plat.isAuthValid()) {
            }

            // This dialog stays up until getHandleMessage or a server callback of
            // myThirdPartUserLogin dismisses it.
            showProgressDialog(App.getApp().getString(R.string.my_login_logining));

            plat.SSOSetting(false);// :false使用SSO授权方式
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                    /*
                     * 这里拿到参数，去接口取访问 Action如果是8
                     * (Platform.ACTION_USER_INFOR)表示成功访问用户资料
                     */
                    if (action == Platform.ACTION_USER_INFOR) {
                        Message msg = new Message();
                        msg.what = MSG_AUTH_COMPLETE;
                        // Only ACTION_USER_INFOR results are forwarded; the platform and result
                        // map travel in one Object array that getHandleMessage unpacks in the same
                        // order.
                        msg.arg2 = action;
                        msg.obj = new Object[]{plat, res};
                        handler.sendMessage(msg);
                    }

                }

                @Override
                public void onError(Platform plat, int action, Throwable t) {

                    if (action == Platform.ACTION_USER_INFOR) {
                        Message msg = new Message();
                        msg.what = MSG_AUTH_ERROR;
                        msg.arg2 = action;
                        // The Throwable is passed on so getHandleMessage can show its message in a
                        // toast.
                        msg.obj = t;
                        handler.sendMessage(msg);
                    }
                    t.printStackTrace();
                }

                @Override
                public void onCancel(Platform plat, int action) {
                    if (action == Platform.ACTION_USER_INFOR) {
                        Message msg = new Message();
                        msg.what = MSG_AUTH_CANCEL;
                        msg.arg2 = action;
                        msg.obj = plat;
                        handler.sendMessage(msg);
                    }

                }

            });

            // Starts the user-info request whose outcome reaches the listener above.
            plat.showUser(null);
            plat.removeAccount(true);// 移除授权状态和本地缓存，下次授权会重新授权
        }
    }

    private String checkPlatforms(String platform) {

        if (Wechat.NAME.equals(platform)) {
            return getResources().getString(R.string.wechat_noinstall);
        } else if (SinaWeibo.NAME.equals(platform)) {
            return getResources().getString(R.string.weibo_noinstall);
        } else if ("QQ".equals(platform)) {
            return getResources().getString(R.string.qq_noinstall);
        }
        // Any other platform yields null, which is what ToastUtils.showText then receives.
        return null;
    }

    /**
     * Static, so it holds no reference to the activity, only to the icon it toggles.
     */
    static class LoginTextWatcher implements TextWatcher {
        ImageView iv_delete;

        LoginTextWatcher(ImageView iv_delete) {
            this.iv_delete = iv_delete;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The icon shows as soon as the field has one character and hides again when the field
            // becomes empty.
            if (s.length() > 0) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void login() {
        final String userName = et_my_login_name.getText().toString();
        final String userPassword = et_my_login_password.getText().toString();
        // Checks run in order: network, then name, then password; only the first failing check
        // shows a toast.
        if (!NetUtil.isConnected(this)) {
            showToast(getString(R.string.my_register_network_error));
        } else if (TextUtils.isEmpty(userName)) {
            showToast(getString(R.string.my_login_please_input_username));
        } else if (TextUtils.isEmpty(userPassword)) {
            showToast(getString(R.string.my_info_find_pw_input_pw));
        } else {
            ViewUtils.hideSoftInput(this, et_my_login_password);
            // Only the MD5 hash goes into preferences, and the same hash is what is sent as the
            // credential.
            pu.putString("password", EncryptUtil.md5(userPassword));
            ApiRequestUtils.myLogin(this, new CallBack<NetResponse<MyInfoBean>>() {
                @Override
                public void onSuccess(NetResponse<MyInfoBean> req) {
                    disMissDialog();
                    int loginType = 0;// 0：本地登录 1 QQ登录 2微信登录
                    loginSuccess(req, loginType);
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    Log.e("Failure", "message " + message);
                    disMissDialog();
                }

                @Override
                public void onResponseDateFailure(NetResponse<MyInfoBean> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                    Log.e("Failure", "baseResponse= " + baseResponse.toString());

                    disMissDialog();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    disMissDialog();
                }
            }, userName, EncryptUtil.md5(userPassword), true);
        }
    }

    /**
     * Shared end of account and third-party login; loginType is stored on the bean and under
     * "logintype" so later screens can tell how the user signed in.
     */
    private void loginSuccess(NetResponse<MyInfoBean> req, int loginType) {
        // If the data payload is null, nothing is stored, but the success toast, the login event
        // and the return to MainActivity still happen.
        MyInfoBean data = req.getData();
        Log.e("三方登陆222", "loginType= " + loginType);
        Log.e("login success data ", "=  " + data);
        // 保存用户信息
        if (data != null) {
            data.setLoginType(loginType);// 设置登陆方式
            UserManager.getInstance().setUserInfo(data);// 内存存了一份
            pu.putString("nickname", data.nickname);
            pu.putBool("userFree", data.authorize);
            pu.putInt("remainLicenseDays", data.remainLicenseDays);
            pu.putString("phoneNum", data.phoneNum);
            pu.putInt("logintype", loginType);
            String userName;
            // A mobile number is masked for display: the prefix length is length minus length of
            // substring(3), which is 3, so "12345678901" becomes "123" + "****" + "8901"; a number
            // that fails the check falls back to the email.
            if (Tools.isMobile(data.phoneNum)) {
                userName = data.phoneNum.substring(0, data.phoneNum.length() - data.phoneNum.substring(3).length()) + "****" + data.phoneNum.substring(7);
                pu.putString("userName", userName);
            } else {
                pu.putString("userName", data.email);
            }

            pu.putString("id", data.id);
            pu.putString("email", data.email);
            pu.putString("age", data.age);
            pu.putString("birthday", data.birthday);
            pu.putString("sex", data.sex);
            pu.putString("emailVerified", data.emailVerified);
            pu.putString("industry", data.industry);
            pu.putString("occupation", data.occupation);
            pu.putString("address", data.address);

        }
        showToast(getString(R.string.my_login_login_success));
        // 通知订阅者，通知登陆成功
        BusProvider.getInstance().post(new LoginEvent(LoginEvent.EVENTCODE_LOGIN_IN));
        LogUtils.i("setResult RESULT_OK, start finish 12223331...");
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops activities
        // above it instead of creating a second one; finish then removes this screen.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever this screen is paused, e.g. when registration is
        // opened.
        hideInputMethod();
        super.onPause();
    }

    @Override
    public void getHandleMessage(android.os.Message msg) {
        // The base handler runs first for every message, then the ShareSDK codes are handled here.
        super.getHandleMessage(msg);
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                Toast.makeText(MyLoginActivity.this, "取消", Toast.LENGTH_SHORT).show();
                disMissDialog();
            }
            break;
            case MSG_AUTH_ERROR: {
                Throwable t = (Throwable) msg.obj;
                String text = "caught error: " + t.getMessage();
                Toast.makeText(MyLoginActivity.this, text, Toast.LENGTH_SHORT).show();
                t.printStackTrace();
                disMissDialog();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                // objs[0] is the Platform and objs[1] the result map, matching the array built in
                // onComplete.
                Object[] objs = (Object[]) msg.obj;
                Platform plat = (Platform) objs[0];
                @SuppressWarnings("unchecked")
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                // Prints every returned profile field to standard output; the loop's values are
                // not used further.
                Iterator<Map.Entry<String, Object>> ite = res.entrySet().iterator();
                while (ite.hasNext()) {
                    Map.Entry<String, Object> entry = ite.next();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    System.out.println(key + "： " + value);
                }

                PlatformDb platformDb = plat.getDb();
                // getName supplies the string that checkPlatform and the uuid prefix rely on.
                String platform = plat.getName();

                // 拼接参数
                String uuid = platform + "_" + platformDb.getUserId();
                String sex = platformDb.getUserGender();
                // 三方注册、登录
                myThirdPartUserLogin(platform, uuid, sex);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the launcher is brought up and the process is killed,
        // so leaving login exits the whole app instead of returning to an earlier screen.
        super.onBackPressed();
        LogUtils.i("in Login onBackPressed, do exit...");
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
