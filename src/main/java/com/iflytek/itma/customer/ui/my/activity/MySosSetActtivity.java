/*
 * Shows and edits the cross-device SOS contact (name, number, country) and its on/off switch for
 * the device whose serial is stored under "lastUsedDevice". initData loads the server record into
 * the views and fields. OnViewClick switches the title button between edit and save. The toggle
 * listener sends enable or disable requests. The country picker returns its choice through
 * onActivityResult. The contact fields hold the last server-known values, which later toggle
 * changes resend. Toggle changes and saves need both a Bluetooth link, checked through the
 * presenter, and network access; a rejected toggle change is reverted.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.bluetoothconnect.BluetoothConnectPairImp;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.bean.SosInfoBean;
import com.iflytek.itma.customer.ui.my.custom.EditTextWordListener;
import com.iflytek.itma.customer.ui.my.custom.view.LimitUsernameEditText;
import com.iflytek.itma.customer.ui.my.presenter.IConnectPairPresenter;
import com.iflytek.itma.customer.ui.my.presenter.impl.ConnectStatePresenterImp;
import com.iflytek.itma.customer.utils.NetUtil;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.ViewUtils;

/**
 * 跨机SOS设置
 */
public class MySosSetActtivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * SOS 输入框
     */
    private LimitUsernameEditText et__machine_sos_name;
    /**
     * Phone number input; initView caps its content with an EditTextWordListener limited to 20.
     */
    private EditText et__machine_sos_number;
    /**
     * tb_sos切换后 显示/隐藏的 info
     */
    private LinearLayout ll_machine_sos_info;
    /**
     * tb_sos切换后 显示/隐藏的 提示语
     */
    private TextView tv_machine_sos_prompt;
    /**
     * 跨机SOS 开关
     */
    private ToggleButton tb_sos;
    /**
     * Title-bar action whose label flips between the edit and save strings; OnViewClick picks the
     * mode by comparing this label text.
     */
    private TextView tv_title_right_text;
    /**
     * 国际冠码
     */
    private TextView tv_sos_country;
    /**
     * Hint next to the country row, visible only while no country has been chosen.
     */
    private TextView tv_sos_select;
    /**
     * countryCode, countryName, sosPhoneNum and sosUserName hold the contact last loaded from or
     * saved to the server; the toggle-on request resends them unchanged.
     */
    private String countryCode;
    private String countryName;
    private String sosPhoneNum;
    private String sosUserName;
    /**
     * Set only when the server reports a stored but disabled record (status 0); it gates the
     * re-enable request when the toggle is switched on.
     */
    private boolean isHasCount;
    private RelativeLayout rl_sos_country;
    private static final int REQUEST_SELECT_COUNTRY = 1;
    /**
     * True once the server has returned a record with status 0 or 1; together with saveSuccess it
     * decides whether switching off clears the form.
     */
    private boolean hasCount;
    /**
     * Set after a save succeeds on this screen, so a later switch-off keeps the entered contact
     * visible.
     */
    private boolean saveSuccess;
    private String getmCountryCode;
    /**
     * mCountryName and mCountryCode hold the picker's choice, or the loaded country when status is
     * 1. They start empty. Saving reads the country from the label text, not from these fields.
     */
    private String mCountryName = "";
    private String mCountryCode = "";
    /**
     * Device serial sent with every SOS request; empty when no device was stored.
     */
    private String mDeviceSn;
    private IConnectPairPresenter mConnectPairPresenter;


    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_sos_set_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // The presenter is used here only for the Bluetooth connection check in isConnect.
        mConnectPairPresenter = new ConnectStatePresenterImp(this, null, BluetoothConnectPairImp.getInstance());
        mDeviceSn = pu.getString("lastUsedDevice", "");


        // initView must run first because initData's callback writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    /**
     * 是否已连接
     */
    private boolean isConnect() {
        // Treats a missing presenter as not connected, so every toggle change and save is refused.
        return mConnectPairPresenter != null && mConnectPairPresenter.isConnected();
    }

    /**
     * 向服务器获取跨机sos状态
     */
    private void initData() {

        // Without network the screen stays in the default switched-off layout that initView set
        // up.
        if (!NetUtil.isConnected(this)) {
            showNoNetWorkErrorDialog();
        } else {
            ApiRequestUtils.getSosAbility(this, mDeviceSn, new CallBack<NetResponse<SosInfoBean>>() {
                @Override
                public void onSuccess(NetResponse<SosInfoBean> response) {
                    // Every callback branch calls disMissDialog, so the dialog closes on success
                    // and on both kinds of failure.
                    disMissDialog();

                    if (response == null) return;

                    if (response.getContent() == null) return;

                    SosInfoBean content = response.getContent();

                    countryCode = content.getCountryCode();
                    countryName = content.getCountryName();
                    sosPhoneNum = content.getSosPhoneNum();
                    sosUserName = content.getSosUserName();

                    //0：有记录，未打开   1：有记录，打开状态
                    int status = Integer.parseInt(content.getStatus());

                    LogUtils.i("status:" + status);

                    if (status == 0) {
                        hasCount = true;
                        isHasCount = true;
                        // The toggle starts unchecked, so this call produces no change event and
                        // does not reach onCheckedChanged.
                        tb_sos.setChecked(false);

                        et__machine_sos_name.setText(sosUserName);
                        et__machine_sos_number.setText(sosPhoneNum);

                        // A blank country leaves the tip text in the label; saveNameAndNumber
                        // rejects a save while the label equals that tip.
                        if (!StringUtils.isBlank(countryName)) {
                            tv_sos_country.setText(countryName + "(" + countryCode + ")");
                            tv_sos_select.setVisibility(View.GONE);
                        } else {
                            tv_sos_country.setText(getString(R.string.my_trans_machine_sos_country_tip));
                            tv_sos_select.setVisibility(View.VISIBLE);
                        }

                    } else if (status == 1) {
                        hasCount = true;
                        // Detaching the listener before checking the toggle stops onCheckedChanged
                        // from running its connection checks and sending a re-enable request for a
                        // record that is already on.
                        tb_sos.setOnCheckedChangeListener(null);
                        tb_sos.setChecked(true);
                        tb_sos.setOnCheckedChangeListener(MySosSetActtivity.this);
                        ll_machine_sos_info.setVisibility(View.VISIBLE);
                        tv_machine_sos_prompt.setVisibility(View.GONE);
                        // The Edit action is shown only while SOS is on; the switched-off branch
                        // hides it again.
                        showTitleRightText(getString(R.string.my_trans_machine_sos_edit));

                        et__machine_sos_name.setText(sosUserName);
                        et__machine_sos_number.setText(sosPhoneNum);

                        tv_sos_select.setVisibility(View.GONE);

                        // Builds the "name(code)" label that saveNameAndNumber later splits back
                        // into name and code.
                        tv_sos_country.setText(countryName + "(" + countryCode + ")");

                        mCountryCode = countryCode;
                        mCountryName = countryName;

                    }

                }

                @Override
                public void onRequestFailure(String message) {
                    super.onRequestFailure(message);
                    disMissDialog();
                }

                @Override
                public void onResponseDateFailure(NetResponse<SosInfoBean> baseResponse) {
                    super.onResponseDateFailure(baseResponse);
                    disMissDialog();
                }
            });
        }


    }

    private void initView() {

        // Views are looked up once here; the callbacks and listeners below rely on these fields
        // being set.
        setTitle(getString(R.string.my_trans_machine_sos));

        tb_sos = (ToggleButton) findViewById(R.id.tb_sos);
        ll_machine_sos_info = (LinearLayout) findViewById(R.id.ll_machine_sos_info);
        tv_machine_sos_prompt = (TextView) findViewById(R.id.tv_machine_sos_prompt);
        et__machine_sos_number = (EditText) findViewById(R.id.et__machine_sos_number);
        et__machine_sos_name = (LimitUsernameEditText) findViewById(R.id.et__machine_sos_name);
        tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
        rl_sos_country = (RelativeLayout) findViewById(R.id.rl_sos_country);

        // Both inputs stay read-only until the Edit action makes them focusable again.
        et__machine_sos_name.setFocusable(false);
        et__machine_sos_number.setFocusable(false);

        tv_sos_country = (TextView) findViewById(R.id.tv_sos_country);
        tv_sos_select = (TextView) findViewById(R.id.tv_sos_select);


        //设置开关切换监听
        tb_sos.setOnCheckedChangeListener(this);
        //设置保存编辑监听
        setViewClick(R.id.tv_title_right_text);


        setViewClick(R.id.ll_title_left_back);

        //隐藏 编辑区域
        ll_machine_sos_info.setVisibility(View.GONE);
        tv_machine_sos_prompt.setVisibility(View.VISIBLE);


        et__machine_sos_number.addTextChangedListener(new EditTextWordListener(et__machine_sos_number, 20));

        //回车按键
        et__machine_sos_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes hardware Enter key events. Editor actions that arrive with a null event
                // return false and get the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });


    }


    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {

            //返回关闭
            case R.id.ll_title_left_back:
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                ViewUtils.hideSoftInput(this, et__machine_sos_name);
                finish();

                break;

            //保存修改，编辑时右角变成“完成”
            case R.id.tv_title_right_text:

                // The mode comes from the label text compared with localized string resources, so
                // both resource strings must stay distinct.
                String text = tv_title_right_text.getText().toString();

                //进入编辑状态
                if (getString(R.string.my_trans_machine_sos_edit).equals(text)) {

                    tv_title_right_text.setText(getString(R.string.my_trans_machine_sos_save));
                    // setFocusable(false) also clears touch-mode focusability, so both flags are
                    // restored for a tap to focus the field.
                    et__machine_sos_name.setFocusable(true);
                    et__machine_sos_name.setFocusableInTouchMode(true);
                    et__machine_sos_number.setFocusable(true);
                    et__machine_sos_number.setFocusableInTouchMode(true);
                    et__machine_sos_name.requestFocus();

                    // The country row only opens the picker in edit mode; the listener is cleared
                    // again after a successful save and on switch-off.
                    rl_sos_country.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetUtil.isConnected(MySosSetActtivity.this)) {
                                showNoNetWorkErrorDialog();
                            } else {
                                // The picker's result arrives in onActivityResult under
                                // REQUEST_SELECT_COUNTRY.
                                startActivityForResult(MySosSelectCountryActivity.class, REQUEST_SELECT_COUNTRY);
                            }
                        }
                    });


                    //设置光标显示的位置 ： 如果 编辑框已经有了书或者名字，将光标定位在末尾
                    et__machine_sos_name.setSelection(et__machine_sos_name.getText().length());


                } else if (getString(R.string.my_trans_machine_sos_save).equals(text)) {

                    //保存状态 和SOS名字 及电话
                    saveNameAndNumber();

                }


                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a picker result with RESULT_OK is read; its Intent is expected to carry the "name"
        // and "code" extras.
        if (requestCode == REQUEST_SELECT_COUNTRY && resultCode == RESULT_OK) {

            String name = data.getStringExtra("name");
            String code = data.getStringExtra("code");

            LogUtils.i("name:" + name);
            LogUtils.i("code:" + code);

            // Uses the same "name(code)" format that initData writes and saveNameAndNumber parses.
            tv_sos_country.setText(name + "(" + code + ")");
            tv_sos_select.setVisibility(View.GONE);

            mCountryName = name;
            mCountryCode = code;

        }
    }


    /**
     * 保存状态 和SOS名字及电话
     */
    private void saveNameAndNumber() {

        // 0 means the record is stored as off; it becomes 1 only if the toggle is checked at save
        // time.
        int status = 0;
        final String username = et__machine_sos_name.getText().toString();
        final String number = et__machine_sos_number.getText().toString();


        // The country is recovered from the label text, not from mCountryName and mCountryCode.
        String country = tv_sos_country.getText().toString();

        String countryName = "";
        String countryCode = "";


        // Splits at the first "(" and the first ")". For example, "Abc(12)" gives i=3 and j=6, so
        // the name is "Abc" and the code is "12".
        if (country.contains("(") && country.contains(")")) {

            int i = country.indexOf("(");
            int j = country.indexOf(")");

            if (country.length() >= j && country.length() >= i) {
                countryName = country.substring(0, i);
                countryCode = country.substring(i + 1, j);

                LogUtils.i("countryName:" + this.countryName);
                LogUtils.i("countryCode:" + this.countryCode);
            }

        }


        // Validation runs in a fixed order (name, country, number); the first failure shows its
        // toast and nothing is sent.
        if (StringUtils.isBlank(username)) {

            showToast(getString(R.string.my_trans_machine_sos_name_error));

        } else if (getString(R.string.my_trans_machine_sos_country_tip).equals(country)) {

            showToast(getString(R.string.my_trans_machine_sos_country_error));

        } else if (StringUtils.isBlank(number)) {

            showToast(getString(R.string.my_trans_machine_sos_number_error));
        } else {

            //保存的状态
            if (tb_sos.isChecked()) {
                status = 1;
            }


            //向服务器保存
            String uuid = pu.getString("id", "");
            ViewUtils.hideSoftInput(this, et__machine_sos_name);

            // The Bluetooth check comes after validation and after the keyboard is hidden, so an
            // unconnected save shows only a toast.
            if (!isConnect()) {
                showToast(getString(R.string.my_trans_machine_not_connect));
                return;
            }

            if (!NetUtil.isConnected(this)) {
                showNoNetWorkErrorDialog();
            } else {

                // Final copies let the callback capture the parsed values; the locals shadow the
                // fields of the same names.
                final String savedCountryCode = countryCode;
                final String savedCountryName = countryName;

                ApiRequestUtils.setSosAbility(this, mDeviceSn, status, uuid, number, countryCode, username, countryName,

                        new CallBack<NetResponse<Object>>() {
                            @Override
                            public void onSuccess(NetResponse<Object> response) {
                                disMissDialog();

                                showToast(getString(R.string.my_trans_machine_sos_save_success));

                                // A successful save returns the screen to view mode: Edit label,
                                // read-only inputs and an inactive country row.
                                tv_title_right_text.setText(R.string.my_trans_machine_sos_edit);
                                et__machine_sos_name.setFocusable(false);
                                et__machine_sos_number.setFocusable(false);
                                rl_sos_country.setOnClickListener(null);

                                // The saved values become the server-known contact that a later
                                // switch-on resends and that decides whether switch-off sends a
                                // disable request.
                                saveSuccess = true;
                                sosUserName = username;
                                sosPhoneNum = number;
                                MySosSetActtivity.this.countryCode = savedCountryCode;
                                MySosSetActtivity.this.countryName = savedCountryName;
                            }

                            @Override
                            public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                                super.onResponseDateFailure(baseResponse);
                                disMissDialog();
                                LogUtils.i("onResponseDateFailure" + baseResponse.getMsg());
                            }

                            @Override
                            public void onRequestFailure(String message) {
                                disMissDialog();
                                super.onRequestFailure(message);
                                LogUtils.i("onRequestFailure" + message);
                            }
                        });
            }


        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        //true 开关打开状态
        boolean tbSosState = tb_sos.isChecked();

        //判断蓝牙状态，未连接直接return
        if (!isConnect()) {
            showToast(getString(R.string.my_trans_machine_not_connect));
            //恢复开关状态时不再触发本监听
            tb_sos.setOnCheckedChangeListener(null);
            tb_sos.setChecked(!tbSosState);
            tb_sos.setOnCheckedChangeListener(this);
            return;
        }

        if (!NetUtil.isConnected(this)) {
            tb_sos.setOnCheckedChangeListener(null);
            tb_sos.setChecked(!tbSosState);
            tb_sos.setOnCheckedChangeListener(this);
            showNoNetWorkErrorDialog();
            return;
        }


        //开关打开状态
        if (tbSosState) {

            ll_machine_sos_info.setVisibility(View.VISIBLE);
            tv_machine_sos_prompt.setVisibility(View.GONE);
            showTitleRightText(getString(R.string.my_trans_machine_sos_edit));

            // Only a record that the server reported as stored but off is re-enabled at once.
            // Otherwise the user must fill in the form and save through the Edit action.
            if (isHasCount) {

                String uuid = pu.getString("id", "");

                // Sends status 1 with the stored contact, leaving any unsaved edits in the inputs
                // out.
                ApiRequestUtils.setSosAbility(this, mDeviceSn, 1, uuid, sosPhoneNum, countryCode, sosUserName, countryName,
                        new CallBack<NetResponse<Object>>() {
                            @Override
                            public void onSuccess(NetResponse<Object> response) {
                                disMissDialog();

                                tv_title_right_text.setText(R.string.my_trans_machine_sos_edit);
                                et__machine_sos_name.setFocusable(false);
                                et__machine_sos_number.setFocusable(false);
                                rl_sos_country.setOnClickListener(null);

                            }

                            @Override
                            public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                                super.onResponseDateFailure(baseResponse);
                                disMissDialog();
                                LogUtils.i("onResponseDateFailure" + baseResponse.getMsg());
                            }

                            @Override
                            public void onRequestFailure(String message) {
                                disMissDialog();
                                super.onRequestFailure(message);
                                LogUtils.i("onRequestFailure" + message);
                            }
                        });
            }

        } else { //开关关闭状态

            ll_machine_sos_info.setVisibility(View.GONE);
            tv_machine_sos_prompt.setVisibility(View.VISIBLE);
            et__machine_sos_name.setFocusable(false);
            et__machine_sos_number.setFocusable(false);

            LogUtils.i("hasCount:" + hasCount);
            LogUtils.i("saveSuccess:" + saveSuccess);

            // The form is cleared only when neither the server nor a save on this screen has
            // produced a contact, so a known contact stays visible after switch-off.
            if (!hasCount && !saveSuccess) {
                et__machine_sos_name.setText("");
                et__machine_sos_number.setText("");
                tv_sos_country.setText(getString(R.string.my_trans_machine_sos_country_tip));
                tv_sos_select.setVisibility(View.VISIBLE);
            }

            rl_sos_country.setOnClickListener(null);

            hideTitleRightText();
            ViewUtils.hideSoftInput(this, et__machine_sos_name);

            //服务器有SOS联系人时才通知服务器关闭
            if (!StringUtils.isBlank(sosUserName)) {

                ApiRequestUtils.setSosAbility(this, mDeviceSn, 0, "", "", "", "", "",
                        new CallBack<NetResponse<Object>>() {
                            @Override
                            public void onSuccess(NetResponse<Object> response) {
                                disMissDialog();
                                LogUtils.i("response:" + response.getMsg());
                            }

                            @Override
                            public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                                super.onResponseDateFailure(baseResponse);
                                disMissDialog();
                                LogUtils.i("onResponseDateFailure" + baseResponse.getMsg());
                            }

                            @Override
                            public void onRequestFailure(String message) {
                                disMissDialog();
                                super.onRequestFailure(message);
                                LogUtils.i("onRequestFailure" + message);
                            }
                        });
            }
        }

    }

}
