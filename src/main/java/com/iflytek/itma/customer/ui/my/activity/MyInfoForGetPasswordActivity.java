/*
 * Resets a forgotten password in two steps: request a verification code for a phone number or
 * email, then submit that code with a new password. A successful code request starts a 60-second
 * GetCodeCountDown that reports through the event bus. The activity registers on the bus when
 * created and unregisters in onDestroy, and onReceiveBusEvent relabels and enables or disables the
 * send button from those events. Submission checks the network and each field in a fixed order,
 * shows the first problem as a toast, and sends only when all checks pass. A successful reset
 * closes the screen.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.custom.EditTextWordListener;
import com.iflytek.itma.customer.ui.my.custom.GetCodeCountDown;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.EncryptUtil;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.Tools;
import com.squareup.otto.Subscribe;

/**
 * 通过手机邮箱获取验证码重置密码
 * 
 */
public class MyInfoForGetPasswordActivity extends BaseActivity {

    private EditText et_my_forget_password_phone;
    private EditText et_my_forget_password_vCode;
    private EditText et_my_forget_password_password;
    private EditText et_my_forget_password_repassword;

    private TextView tv_my_forget_password_sendCode;

    @Override
    public int getLayout() {
        return R.layout.my_login_forget_password_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        // Registered after initView, so tv_my_forget_password_sendCode is already assigned before
        // onReceiveBusEvent can run.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed activity and go on
        // delivering countdown events to it.
        BusProvider.getInstance().unregister(this);
    }

    private void initView() {
        setTitle(getString(R.string.my_info_find_password));

        et_my_forget_password_phone = (EditText) findViewById(R.id.et_my_forget_password_phone);
        et_my_forget_password_vCode = (EditText) findViewById(R.id.et_my_forget_password_vCode);
        et_my_forget_password_password = (EditText) findViewById(R.id.et_my_forget_password_password);
        et_my_forget_password_repassword = (EditText) findViewById(R.id.et_my_forget_password_repassword);

        tv_my_forget_password_sendCode = (TextView) findViewById(R.id.tv_my_forget_password_sendCode);

        setViewClick(R.id.tv_my_forget_password_sendCode);
        setViewClick(R.id.bt_my_forget_password_confirm);
        // The account field gets an EditTextWordListener with a limit of 40.
        et_my_forget_password_phone.addTextChangedListener(new EditTextWordListener(et_my_forget_password_phone, 40));
        
        // Starts enabled; after this only countdown events change the button's enabled state.
        tv_my_forget_password_sendCode.setEnabled(true);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
        case R.id.tv_my_forget_password_sendCode:
            // 获取验证码
            sendCode(et_my_forget_password_phone.getText().toString());
            break;
        case R.id.bt_my_forget_password_confirm:
            // 确认
            confirmGetPassWord();
            break;

        default:
            break;
        }

    }

    /**
     * Checks run in order: with no network only the network toast shows. The text must then pass
     * Tools.isEmail or Tools.isMobile before a code is requested.
     */
    private void sendCode(String phoneNumber) {
        if (!NetUtil.isConnected(this)) {
            showToast(getString(R.string.my_register_network_error));
        } else if (!Tools.isEmail(phoneNumber) && !Tools.isMobile(phoneNumber)) {
            showToast(getString(R.string.my_register_input_phone_email_to_get_code));
        } else {
            // Every callback that can end the request calls disMissDialog, so the dialog is closed
            // on success, on request failure, on a rejected response and on completion.
            ApiRequestUtils.myModifyPhoneSendCode(new CallBack<NetResponse<Object>>() {

                @Override
                public void onSuccess(NetResponse<Object> response) {
                    disMissDialog();
                    showToast(getString(R.string.my_info_change_phone_vcode_send));
                    et_my_forget_password_vCode.requestFocus();
                    // 倒计时60s
                    new GetCodeCountDown(GetCodeCountDown.TYPE_FORGETPASSWORD, 60 * 1000L, 1000L).start();
                }

                @Override
                public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                    disMissDialog();
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    disMissDialog();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    disMissDialog();
                }

            }, phoneNumber, 2);

        }
    }

    /**
     * 确定找回密码
     */
    private void confirmGetPassWord() {

        String phone = et_my_forget_password_phone.getText().toString();
        String vCode = et_my_forget_password_vCode.getText().toString();
        String pass = et_my_forget_password_password.getText().toString();
        String rePass = et_my_forget_password_repassword.getText().toString();

        // The first failing check wins. For example, an empty code with every other field filled
        // shows only the code toast.
        if (!NetUtil.isConnected(this)) {
            showToast(getString(R.string.my_register_network_error));
        } else if (TextUtils.isEmpty(phone)) {
            // 手机是否输入 提示
            showToast(getString(R.string.my_info_find_pw_input_phone));
        } else if (TextUtils.isEmpty(vCode)) {
            // 验证码是否输入 提示
            showToast(getString(R.string.my_info_find_pw_input_vcode));
        } else if (TextUtils.isEmpty(pass)) {
            // 密码是否输入 提示
            showToast(getString(R.string.my_info_find_pw_input_pw));
        } else if (TextUtils.isEmpty(rePass)) {
            // 重复密码是否输入 提示
            showToast(getString(R.string.my_info_find_pw_input_confim_pw));
        }  else if (!pass.equals(rePass)) {
            // 两次输入密码是否相同 提示
            showToast(getString(R.string.my_info_find_pw_pw_not_same));
            // On a mismatch both password fields are emptied so they are typed again together.
            et_my_forget_password_password.setText("");
            et_my_forget_password_repassword.setText("");
        } else if (!Tools.isPassword(rePass)) {
            // 提示密码格式不正确
            showToast(getString(R.string.my_info_password_input_format));
            // The format check above used rePass, which equals pass at this point. Focus goes to
            // the first password field for correction.
            et_my_forget_password_password.requestFocus();
        } else {
            // The password goes through EncryptUtil.md5 before sending, so the request carries
            // that result rather than the typed text. If the request fails, the screen stays open
            // with the fields intact.
            ApiRequestUtils.myForgetPassword(this, new CallBack<NetResponse<Object>>() {

                @Override
                public void onSuccess(NetResponse<Object> response) {
                    disMissDialog();
                    finish();
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    disMissDialog();
                }

                @Override
                public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                    disMissDialog();
                }
                
            }, phone, vCode, EncryptUtil.md5(pass));

        }
    }

    // 接收倒计时时间
    @Subscribe
    public void onReceiveBusEvent(GetCodeCountDown.CountDownBusEventContent eventContent) {
        // Events from countdowns of other types are ignored. The button's label follows the
        // countdown text, and its enabled state follows mCountDownFinish.
        if (eventContent.mType == GetCodeCountDown.TYPE_FORGETPASSWORD) {
            tv_my_forget_password_sendCode.setText(eventContent.mCountDownTimer);
            tv_my_forget_password_sendCode.setEnabled(eventContent.mCountDownFinish);
        }
    }

}
