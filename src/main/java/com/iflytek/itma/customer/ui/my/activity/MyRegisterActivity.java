/*
 * Runs a three-step account registration screen. Step 1 takes a phone number or email and sends a
 * verification code. Step 2 sends a six-character code to the server for checking. Step 3 takes a
 * password and submits the registration with the password's MD5 hash. Only one of the three step
 * layouts is shown at a time; turnToStep1/2/3 switch between them and recolour the step
 * indicators. The phoneOrMail and vCode fields carry values from earlier steps into later
 * requests, and countdown events arriving on the Otto bus refresh the "get code again" label.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.custom.view.GetCodeCountDown;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.DipPixUtil;
import com.iflytek.itma.customer.utils.EncryptUtil;
import com.iflytek.itma.customer.utils.LanguageUtil;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.widget.CustomDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.squareup.otto.Subscribe;

import java.util.Locale;

/**
 * Registers itself on the bus in OnActCreate and unregisters in onDestroy, so bus events only
 * reach it between those two calls.
 */
public class MyRegisterActivity extends BaseActivity {


    private TextView tv_my_register_iflytek_protocol;
    private TextView tv_my_register_iflytek_protocol_en;
    private EditText et_my_register_phoneormail, et_my_register_code, et_my_register_password;
    private CheckBox cb_my_register_checkprotocol;
    //发送验证码，提交验证码，注册按钮
    private Button bt_my_register_send_code, bt_my_register_commite_code,
            bt_my_register_regist;
    private TextView tv_register_step1_num, tv_register_step2_num, tv_register_step3_num,
            tv_register_step1_text, tv_register_step2_text, tv_register_step3_text, tv_register_regain_code;
    private TextView tv_title_left_back_text;
    /**
     * Code typed in step 2, captured when it is submitted and sent again with the final
     * registration request.
     */
    private String vCode;
    /**
     * Trimmed address captured when the send button is pressed; reused for resending the code,
     * checking it and registering.
     */
    private String phoneOrMail;
    private LinearLayout ll_register_step1, ll_register_step2, ll_register_step3, ll_title_left_back_text;
    private boolean isFirstSendCode = true;
    /**
     * Set to true by turnToStep1.
     */
    private boolean isBackToStep1 = false;
    /**
     * Created lazily by confirmTurnToLogin and reused for every confirmation prompt.
     */
    private CustomDialog dialog;
    private boolean isCountDownFinsh = false;
    private ImageView iv_show_or_hide_password;

    @Override
    public int getLayout() {
        return R.layout.my_register_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        BusProvider.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Binds all views, installs the text watchers and click handlers, and picks which protocol
     * link to show for the current language.
     */
    private void initView() {
        setTitle(getString(R.string.my_regiest_title));
        showTitleRightText(getString(R.string.my_login_title));

        // Clicks on the title's right-hand login text are routed to OnViewClick as
        // ll_title_right_text.
        setTitleRightTextListener(this);
        et_my_register_phoneormail = (EditText) findViewById(R.id.et_my_register_phoneormail);
        et_my_register_code = (EditText) findViewById(R.id.et_my_register_code);
        et_my_register_password = (EditText) findViewById(R.id.et_my_register_password);
        cb_my_register_checkprotocol = (CheckBox) findViewById(R.id.cb_my_register_checkprotocol);
        bt_my_register_send_code = (Button) findViewById(R.id.bt_my_register_send_code);
        bt_my_register_commite_code = (Button) findViewById(R.id.bt_my_register_commite_code);
        bt_my_register_regist = (Button) findViewById(R.id.bt_my_register_regist);

        tv_register_step1_num = (TextView) findViewById(R.id.tv_register_step1_num);
        tv_register_step2_num = (TextView) findViewById(R.id.tv_register_step2_num);
        tv_register_step3_num = (TextView) findViewById(R.id.tv_register_step3_num);

        tv_register_step1_text = (TextView) findViewById(R.id.tv_register_step1_text);
        tv_register_step2_text = (TextView) findViewById(R.id.tv_register_step2_text);
        tv_register_step3_text = (TextView) findViewById(R.id.tv_register_step3_text);

        tv_register_regain_code = (TextView) findViewById(R.id.tv_my_register_regain);
        tv_title_left_back_text = (TextView) findViewById(R.id.tv_title_left_back_text);
        tv_my_register_iflytek_protocol = (TextView) findViewById(R.id.tv_my_register_iflytek_protocol);
        tv_my_register_iflytek_protocol_en = (TextView) findViewById(R.id.tv_my_register_iflytek_protocol_en);

        ll_register_step1 = (LinearLayout) findViewById(R.id.ll_register_step1);
        ll_register_step2 = (LinearLayout) findViewById(R.id.ll_register_step2);
        ll_register_step3 = (LinearLayout) findViewById(R.id.ll_register_step3);
        ll_title_left_back_text = (LinearLayout) findViewById(R.id.ll_title_left_back_text);

        iv_show_or_hide_password = (ImageView) findViewById(R.id.im_my_register_show_password);

        // Hides the standard back arrow; moving back between steps uses tv_title_left_back_text
        // instead.
        findViewById(R.id.ll_title_left_back).setVisibility(View.GONE);

        setPhoneOrMailInputLinstener();
        setCodeInputListener();
        setPasswordInputListener();

        setViewClick(R.id.bt_my_register_send_code);
        setViewClick(R.id.tv_my_register_iflytek_protocol);
        setViewClick(R.id.tv_my_register_iflytek_protocol_en);
        setViewClick(R.id.tv_my_register_regain);
        setViewClick(R.id.bt_my_register_regist);
        setViewClick(R.id.tv_title_left_back_text);
        setViewClick(R.id.cb_my_register_checkprotocol);
        setViewClick(R.id.bt_my_register_commite_code);
        setViewClick(R.id.im_my_register_show_password);

        // Turning off long-press and text selection on the password field keeps the copy/paste
        // selection menu from appearing there.
        et_my_register_password.setLongClickable(false);
        et_my_register_password.setTextIsSelectable(false);

        // The saved app language wins; an empty value falls back to the device locale's language
        // code.
        String language = App.getApp().pu.getString("app_language", "");
        if ("".equals((language))) {
            language = Locale.getDefault().getLanguage();
        }
        LogUtils.i("language：" + language);
        // Only "en" shows the English protocol link; any other language, such as "fr", shows the
        // default link.
        switch (language) {
            case "en":
                tv_my_register_iflytek_protocol.setVisibility(View.GONE);
                tv_my_register_iflytek_protocol_en.setVisibility(View.VISIBLE);
                break;
            default:
                tv_my_register_iflytek_protocol.setVisibility(View.VISIBLE);
                tv_my_register_iflytek_protocol_en.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            // The login text in the title does not open a login screen directly; it asks for
            // confirmation and then finishes this activity.
            case R.id.ll_title_right_text:
                FlowerCollector.onEvent(this, "EVENT_CB_LOGIN");
                confirmTurnToLogin(getString(R.string.my_register_confirm_leave_register),
                        getString(R.string.dialog_confirm), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                            @Override
                            public void onConfirmClick() {
                                finish();
                            }

                            @Override
                            public void onCancleClick() {

                            }
                        });
                break;
            case R.id.bt_my_register_send_code:
                // The address is read and trimmed twice: once for the request and once to store in
                // phoneOrMail. The code field is cleared so an old code is never resubmitted.
                sendRegisterCode(et_my_register_phoneormail.getText().toString().trim());
                phoneOrMail = et_my_register_phoneormail.getText().toString().trim();
                //每次发送验证码清除之前输入的验证码
                et_my_register_code.setText("");
                break;
            //将发送验证码按钮状态与复选框状态联系起来,条件：1.电话或者是邮箱不为空；2.复选框被选中
            case R.id.cb_my_register_checkprotocol:
                // Repeats the rule from the address watcher: the send button is enabled only when
                // the trimmed address is non-empty and the box is checked, so toggling either
                // input updates it.
                if (!"".equals(et_my_register_phoneormail.getText().toString().trim()) && cb_my_register_checkprotocol.isChecked()) {
                    bt_my_register_send_code.setEnabled(true);
                } else {
                    bt_my_register_send_code.setEnabled(false);
                }
                break;
            case R.id.tv_my_register_iflytek_protocol:
                startActivity(MyAboutSecretActivity.class);
                break;
            case R.id.tv_my_register_iflytek_protocol_en:
                startActivity(MyAboutSecretActivity.class);
                break;
            // Resends to the stored phoneOrMail rather than re-reading the address field.
            case R.id.tv_my_register_regain:
                LogUtils.d("重新获取验证码");
                sendRegisterCode(phoneOrMail);
                break;
            case R.id.bt_my_register_commite_code:
                // Stored in the vCode field because regist sends it again after the password step.
                vCode = et_my_register_code.getText().toString().trim();
                checkCode(vCode);
                break;
            case R.id.im_my_register_show_password:
                // The tag tracks visibility: "hide" means masked and "show" means plain text.
                // turnToStep3 sets it to "hide" the first time, so before that neither branch
                // runs.
                if ("hide".equals(iv_show_or_hide_password.getTag())) {
                    et_my_register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_show_or_hide_password.setTag("show");
                    iv_show_or_hide_password.setImageResource(R.drawable.ic_my_trans_machine_pwd_visible);
                } else if ("show".equals(iv_show_or_hide_password.getTag())) {
                    et_my_register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_show_or_hide_password.setTag("hide");
                    iv_show_or_hide_password.setImageResource(R.drawable.ic_my_trans_machine_pwd_invisible);
                }
                // Moves the caret back to the end of the text after the transformation method
                // changes.
                et_my_register_password.setSelection(et_my_register_password.getText().length());
                break;
            case R.id.bt_my_register_regist:
                regist();
                break;
            case R.id.tv_title_left_back_text:
                // The back link walks one step backwards: step 2 goes to step 1 and step 3 goes to
                // step 2. On step 1 the link is hidden.
                if (ll_register_step2.getVisibility() == View.VISIBLE) {
                    turnToStep1();
                } else if (ll_register_step3.getVisibility() == View.VISIBLE) {
                    turnToStep2();
                }
                break;
        }
    }

    /**
     * Keeps Chinese characters out of the address field and keeps the send button's enabled state
     * in sync with the field and the protocol box.
     */
    private void setPhoneOrMailInputLinstener() {
        et_my_register_phoneormail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input containing Chinese characters is replaced by the last accepted text in
                // curStr; setText triggers this watcher again with that text.
                if (LanguageUtil.isContainsChinese(s.toString())) {
                    et_my_register_phoneormail.setText(curStr);
                }
                if (!"".equals(s.toString().trim()) && cb_my_register_checkprotocol.isChecked()) {
                    bt_my_register_send_code.setEnabled(true);
                } else {
                    bt_my_register_send_code.setEnabled(false);
                }
                // Remembers the current text so a later rejected edit can be rolled back to it.
                curStr = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setCodeInputListener() {
        et_my_register_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled only at exactly six characters; five or seven
                // characters disable it.
                if (s.length() == 6) {
                    bt_my_register_commite_code.setEnabled(true);
                } else {
                    bt_my_register_commite_code.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void setPasswordInputListener() {
        et_my_register_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank password enables the register button; format rules are checked
                // later in regist.
                if (!"".equals(s.toString().trim())) {
                    bt_my_register_regist.setEnabled(true);
                } else {
                    bt_my_register_regist.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always asks for confirmation before leaving, whatever step is showing.
        // Returning true consumes the key, so the activity only closes through the dialog's
        // confirm action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmTurnToLogin(getString(R.string.my_register_confirm_leave_register), getString(R.string.dialog_confirm),
                    getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                        @Override
                        public void onConfirmClick() {
                            finish();
                        }

                        @Override
                        public void onCancleClick() {
                        }
                    });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    //该类需要重复的技能使用，故单取出使用
    private void confirmTurnToLogin(String content, String rightBtn, String leftBtn, CustomDialog.DialogListener lisentener) {
        // One dialog instance is shared by every prompt; each call passes its own text and
        // listener.
        if (dialog == null) {
            dialog = new CustomDialog(this);
        }
        dialog.showDoubleButtonDialog(content, rightBtn, leftBtn, lisentener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void turnToStep1() {
        // The back link is hidden on step 1 because there is no earlier step.
        ll_register_step1.setVisibility(View.VISIBLE);
        ll_register_step2.setVisibility(View.GONE);
        ll_register_step3.setVisibility(View.GONE);
        ll_title_left_back_text.setVisibility(View.GONE);

        tv_register_step1_num.setBackgroundResource(R.drawable.bg_register_oval_blue);
        tv_register_step1_text.setTextColor(getResources().getColor(R.color.font_blue_register_step));
        tv_register_step2_num.setBackgroundResource(R.drawable.bg_register_oval_gray);
        tv_register_step2_text.setTextColor(getResources().getColor(R.color.font_gray_register_step));
        tv_register_step3_num.setBackgroundResource(R.drawable.bg_register_oval_gray);
        tv_register_step3_text.setTextColor(getResources().getColor(R.color.font_gray_register_step));
        isBackToStep1 = true;
    }

    private void turnToStep2() {
        ll_register_step1.setVisibility(View.GONE);
        ll_register_step2.setVisibility(View.VISIBLE);
        ll_register_step3.setVisibility(View.GONE);
        ll_title_left_back_text.setVisibility(View.VISIBLE);

        tv_register_step1_num.setBackgroundResource(R.drawable.bg_register_oval_gray);
        tv_register_step1_text.setTextColor(getResources().getColor(R.color.font_gray_register_step));
        tv_register_step2_num.setBackgroundResource(R.drawable.bg_register_oval_blue);
        tv_register_step2_text.setTextColor(getResources().getColor(R.color.font_blue_register_step));
        tv_register_step3_num.setBackgroundResource(R.drawable.bg_register_oval_gray);
        tv_register_step3_text.setTextColor(getResources().getColor(R.color.font_gray_register_step));

        // Puts focus on the code field so the user can type the received code straight away.
        et_my_register_code.requestFocus();
    }

    private void turnToStep3() {
        ll_register_step1.setVisibility(View.GONE);
        ll_register_step2.setVisibility(View.GONE);
        ll_register_step3.setVisibility(View.VISIBLE);
        ll_title_left_back_text.setVisibility(View.VISIBLE);

        tv_register_step1_num.setBackgroundResource(R.drawable.bg_register_oval_gray);
        tv_register_step1_text.setTextColor(getResources().getColor(R.color.font_gray_register_step));
        tv_register_step2_num.setBackgroundResource(R.drawable.bg_register_oval_gray);
        tv_register_step2_text.setTextColor(getResources().getColor(R.color.font_gray_register_step));
        tv_register_step3_num.setBackgroundResource(R.drawable.bg_register_oval_blue);
        tv_register_step3_text.setTextColor(getResources().getColor(R.color.font_blue_register_step));
        et_my_register_password.requestFocus();

        // A null tag means the password toggle has not been set up yet. It starts masked with the
        // matching icon, and the tag is set so later visits keep whatever the user chose.
        if (iv_show_or_hide_password.getTag() == null) {
            iv_show_or_hide_password.setTag("hide");
            iv_show_or_hide_password.setImageResource(R.drawable.ic_my_trans_machine_pwd_invisible);
            et_my_register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Holds the latest resend countdown. It is cancelled before each new send request and in
     * onDestroy so an old timer does not keep ticking.
     */
    CountDownTimer countDownTimer;

    private void sendRegisterCode(String phoneOrMail) {
        // An empty address returns with no message; the send button is normally disabled in that
        // case anyway.
        if (TextUtils.isEmpty(phoneOrMail)) {
            return;
        }
        // The address must pass either the email check or the mobile-number check. For example,
        // "abc" fails both and only shows a toast.
        if (!(Tools.isEmail(phoneOrMail) || Tools.isMobile(phoneOrMail))) {
            showToast(getString(R.string.my_register_phone_or_mail_error));
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        showProgressDialog();

        // Without a connection the progress dialog is dismissed at once and no request is made.
        if (NetUtil.isConnected(this)) {
            ApiRequestUtils.myRegisterGetVCode(new CallBack<NetResponse<Object>>() {
                @Override
                public void onSuccess(NetResponse<Object> data) {
                    disMissDialog();
                    // 61000 ms with a 1000 ms interval gives roughly 61 one-second ticks before
                    // the timer finishes.
                    countDownTimer = new GetCodeCountDown(GetCodeCountDown.TYPE_REGISTER_CODE, 61000, 1000).start();
                    //重新获取验证码时，清除密码框中已输入的内容
                    et_my_register_password.setText("");
                    // Only a successful send moves the screen to the code step; every failure path
                    // leaves step 1 showing.
                    turnToStep2();
                }

                @Override
                public void onResponseDateFailure(NetResponse<Object> response) {
                    super.onResponseDateFailure(response);
                    disMissDialog();
                    LogUtils.d("getNewCode:" + response.getNewCode());
                    // Server code "1003" shows the my_register_phone_exit prompt and "10031" shows
                    // the my_register_mail_exit prompt. Confirming either one finishes this
                    // screen. Other codes show nothing.
                    if (response != null && "1003".equals(response.getCode())) {
                        confirmTurnToLogin(getString(R.string.my_register_phone_exit), getString(R.string.my_register_turn_to_login), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                            @Override
                            public void onConfirmClick() {
                                finish();
                            }

                            @Override
                            public void onCancleClick() {

                            }
                        });
                    }
                    if (response != null && "10031".equals(response.getCode())) {
                        confirmTurnToLogin(getString(R.string.my_register_mail_exit), getString(R.string.my_register_turn_to_login), getString(R.string.dialog_cancel), new CustomDialog.DialogListener() {
                            @Override
                            public void onConfirmClick() {
                                finish();
                            }

                            @Override
                            public void onCancleClick() {

                            }
                        });
                    }
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    disMissDialog();
                    LogUtils.d("message:" + message);
                    // A transport-level failure shows a generic send-error toast, whatever the
                    // message text is.
                    showToast(getString(R.string.my_register_send_code_error));
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    disMissDialog();
                }
            }, phoneOrMail);
        } else {
            disMissDialog();
            showToast(getString(R.string.my_register_network_error));
        }

    }

    /**
     * Validates the password with Tools.isPassword, then sends the stored address, the stored code
     * and the MD5 hash of the trimmed password. Success shows a toast and closes the screen; both
     * kinds of failure show the same toast.
     */
    private void regist() {
        String pass = et_my_register_password.getText().toString().trim();
        if (!Tools.isPassword(pass)) {
            // On a format failure no request is sent and focus returns to the password field.
            showToast(getString(R.string.my_info_password_input_format));
            et_my_register_password.requestFocus();
        } else if (NetUtil.isConnected(this)) {
            ApiRequestUtils.myRegister(this, new CallBack<NetResponse<Object>>() {
                @Override
                public void onSuccess(NetResponse<Object> data) {

                    disMissDialog();
                    showToast(getString(R.string.my_register_regist_success));
                    finish();

                }

                @Override
                public void onResponseDateFailure(NetResponse<Object> response) {
                    super.onResponseDateFailure(response);
                    disMissDialog();
                    showToast(getString(R.string.my_register_regist_fail));
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    disMissDialog();
                    showToast(getString(R.string.my_register_regist_fail));
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    disMissDialog();
                }
            }, phoneOrMail, vCode, EncryptUtil.md5(pass));
        } else {
            disMissDialog();
            showToast(getString(R.string.my_register_network_error));
        }
    }

    /**
     * Asks the server to validate the code for the stored address; only a success moves the screen
     * to the password step.
     */
    private void checkCode(String vCode) {
        if (NetUtil.isConnected(this)) {
            ApiRequestUtils.myRegisterCheckVCode(new CallBack<NetResponse<Object>>() {
                @Override
                public void onSuccess(NetResponse<Object> data) {
                    turnToStep3();
                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    // A transport failure is only logged, so the user stays on step 2 with no
                    // message.
                    LogUtils.d("message:" + message);
                }

                @Override
                public void onResponseDateFailure(NetResponse<Object> response) {
                    super.onResponseDateFailure(response);
                    // Server code "1005" and "1006" each show their own toast; any other code
                    // shows nothing.
                    if ("1005".equals(response.getNewCode())) {
                        showToast(getString(R.string.my_register_code_error));
                    } else if ("1006".equals(response.getNewCode())) {
                        showToast(getString(R.string.my_register_code_invalid));
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }
            }, phoneOrMail, vCode);
        } else {
            showToast(getString(R.string.my_register_network_error));
        }
    }

    @Subscribe
    public void onReceiveBusEvent(GetCodeCountDown.CountDownBusEventContent eventContent) {
        if (eventContent.mType == GetCodeCountDown.TYPE_REGISTER_CODE) {
            tv_register_regain_code.setText(eventContent.mCountDownTimer);
            tv_register_regain_code.setEnabled(eventContent.mCountDownFinish);
        }

        // While the label shows anything other than the retry text (such as a countdown), it gets
        // a gray background and 10 dp side padding. Once it shows the retry text, it switches to
        // bg_title with 25 dp padding.
        if (!getString(R.string.my_getcode_retry).equals(tv_register_regain_code.getText())) {
            tv_register_regain_code.setBackgroundResource(R.color.font_gray);
            tv_register_regain_code.setPadding(DipPixUtil.dip2px(this, 10), 0, DipPixUtil.dip2px(this, 10), 0);
        } else {
            tv_register_regain_code.setBackgroundResource(R.drawable.bg_title);
            tv_register_regain_code.setPadding(DipPixUtil.dip2px(this, 25), 0, DipPixUtil.dip2px(this, 25), 0);
        }
    }

    /**
     * Last accepted address text, used by the address watcher to roll back rejected input; starts
     * empty.
     */
    CharSequence curStr = "";

    /**
     * 判断是否为emoji 或者 其他非文字类型的字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for control characters other than NUL, tab, LF and CR, for surrogate code
        // units 0xD800–0xDFFF, and for 0xFFFE and 0xFFFF. For example, 0x1B gives true and 'A'
        // (0x41) gives false.
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) &&
                (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) && ((codePoint < 0x10000)
                || (codePoint > 0x10FFFF));
    }
}
