/*
 * Lets the user replace the account's phone number in two steps: request a verification code for
 * the new number, then submit the number and code together. The send-code button starts disabled
 * and is handed to a text listener on the number field. After a successful send, its label and
 * enabled state come from countdown events on the shared Otto bus, which is why the activity
 * registers on create and unregisters on destroy. On a successful change, the new number and a
 * masked display name are written to the inherited preference store pu, RESULT_OK is set and the
 * screen closes.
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
import com.iflytek.itma.customer.utils.Tools;
import com.squareup.otto.Subscribe;

/**
 * 更改手机号
 *
 */
public class MyInfoChangephoneActivity extends BaseActivity {

    //更改手机号新手机
    private EditText et_my_info_change_phone_newp_value;
    //更改手机号新手机验证码
    private EditText et_my_info_change_phone_vcode;
    //新手机发送验证码按钮
    private TextView tv_my_info_change_phone_new_sendCode;

    @Override
    public int getLayout() {
        return R.layout.my_info_change_phone_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        // Registering after initView means any countdown event delivered to onReceiveBusEvent
        // finds the send-code button already looked up.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register in OnActCreate; Otto keeps registered objects, so without
        // it countdown ticks would still reach this destroyed activity's views.
        BusProvider.getInstance().unregister(this);
    }

    private void initView() {
        setTitle(getString(R.string.my_info_change_phone));

        et_my_info_change_phone_newp_value = findViewById(R.id.et_my_info_change_phone_newp_value);
        et_my_info_change_phone_vcode = findViewById(R.id.et_my_info_change_phone_vcode);
        tv_my_info_change_phone_new_sendCode = findViewById(R.id.tv_my_info_change_phone_new_sendCode);
        // The number field's listener is given a limit of 11 and the send-code button; the button
        // is then disabled, so it starts off until the listener or a countdown event enables it.
        et_my_info_change_phone_newp_value.
                addTextChangedListener(new EditTextWordListener(et_my_info_change_phone_newp_value,11).
                        setViewEnableByWordLimit(tv_my_info_change_phone_new_sendCode));
        tv_my_info_change_phone_new_sendCode.setEnabled(false);
        setViewClick(R.id.tv_my_info_change_phone_new_sendCode);
        setViewClick(R.id.bt_my_info_change_phone_confirm);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_info_change_phone_new_sendCode:
                sendCode(et_my_info_change_phone_newp_value.getText().toString());
                break;
            case R.id.bt_my_info_change_phone_confirm:
                modifyPhone();
                break;
        }
    }

    private void sendCode(String phoneNumber) {
        // Checked in order, empty text and then Tools.isMobile; either failure shows its own toast
        // and sends no request, so no countdown starts.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(getString(R.string.my_info_phone_not_be_null));
            return;
        } else if (!Tools.isMobile(phoneNumber)) {
            showToast(getString(R.string.my_info_phone_error));
            return;
        } else {
            // Every callback, success or failure, dismisses the dialog, so whichever path the
            // request ends on closes it.
            ApiRequestUtils.myModifyPhoneSendCode(new CallBack<NetResponse<Object>>() {
                @Override
                public void onSuccess(NetResponse<Object> response) {
                    disMissDialog();
                    showToast(getString(R.string.my_info_change_phone_vcode_send));
                    // Focus moves to the code field so the user can type the code that was just
                    // sent.
                    et_my_info_change_phone_vcode.requestFocus();
                    // The type must match the filter in onReceiveBusEvent. Otherwise this screen
                    // ignores its own countdown ticks.
                    GetCodeCountDown codeCount = new GetCodeCountDown(GetCodeCountDown.TYPE_CHANGEPHONE, 70000, 1000);
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button enabled for another try.
                    codeCount.start();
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
            }, phoneNumber, 1);
        }
    }

    private void modifyPhone() {
        String phoneNum = et_my_info_change_phone_newp_value.getText().toString();
        String idCode = et_my_info_change_phone_vcode.getText().toString();
        // Unlike sendCode, this only checks that the number and the code are non-empty before
        // submitting.
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(getString(R.string.my_info_phone_not_be_null));
            return;
        } else if (TextUtils.isEmpty(idCode)) {
            showToast(getString(R.string.my_info_phone_vcode_not_be_null));
            return;
        } else {
            ApiRequestUtils.myModifyPhone(this, new CallBack<NetResponse<Object>>() {
                @Override
                public void onSuccess(NetResponse<Object> response) {
                    disMissDialog();
                    showToast(getString(R.string.my_info_change_phone_modify_success));
                    // The number is read again from the field when the response arrives rather
                    // than taken from the submitted phoneNum; it is saved under phoneNum, the key
                    // MyInfoDetailActivity shows when no email is stored.
                    String phoneNum = et_my_info_change_phone_newp_value.getText().toString();
                    pu.putString("phoneNum", phoneNum);
                    if (Tools.isMobile(phoneNum)) {
                        // The display name keeps the first three and last four characters:
                        // substring(3) is length minus 3 long, so the first part is substring(0,
                        // 3). For 12345678901 this gives 123****8901. If Tools.isMobile rejects
                        // the number, the stored userName is left unchanged.
                        String userName = phoneNum.substring(0, phoneNum.length() - phoneNum.substring(3).length()) + "****" + phoneNum.substring(7);
                        pu.putString("userName", userName);
                    }
                    // RESULT_OK tells the starting activity the number changed before this screen
                    // finishes.
                    setResult(RESULT_OK);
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

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    disMissDialog();
                }
            }, phoneNum, idCode);
        }
    }

    @Subscribe
    public void onReceiveBusEvent(GetCodeCountDown.CountDownBusEventContent eventContent) {
        // Countdown events are shared on the bus, so only TYPE_CHANGEPHONE (started in sendCode)
        // updates this button. It stays disabled until the event reports the countdown finished.
        if (eventContent.mType == GetCodeCountDown.TYPE_CHANGEPHONE) {
            // mCountDownTimer becomes the button label on every tick, so the label is whatever the
            // countdown last reported, including at finish.
            tv_my_info_change_phone_new_sendCode.setText(eventContent.mCountDownTimer);
            tv_my_info_change_phone_new_sendCode.setEnabled(eventContent.mCountDownFinish);
        }
    }
}
