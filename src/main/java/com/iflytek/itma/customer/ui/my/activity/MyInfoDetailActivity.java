/*
 * Shows the signed-in user's profile and lets it be edited, using the inherited preference store
 * pu as the local copy of the profile. updateViewContent and refreshead read pu when the screen is
 * built and again on every onResume, so values saved by the name, address or email screens appear
 * on return. Sex and birthday are edited in place: a popup collects the value, myInfoUpdate sends
 * it, and only its onSuccess writes the label and pu. Logging out clears the profile keys, resets
 * favorites state, posts LoginEvent and OutLogin on the bus and opens the login screen.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.device.bean.OutLogin;
import com.iflytek.itma.customer.ui.my.bean.LoginEvent;
import com.iflytek.itma.customer.ui.my.custom.view.ChangeDatePopwindow;
import com.iflytek.itma.customer.ui.my.manager.UserManager;
import com.iflytek.itma.customer.utils.BusProvider;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.OptionsPopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 个人信息
 */
public class MyInfoDetailActivity extends BaseActivity {

    private RelativeLayout rl_my_info_age;

    /**
     * 用户名
     */
    private TextView tv_my_info_username;
    /**
     * 电子邮箱
     */
    private TextView tv_my_info_email_value;
    /**
     * 性别
     */
    private TextView tv_my_info_sex_value;
    /**
     * 年龄
     */
    private TextView tv_my_info_age;
    private TextView tv_my_info_vocation_value;
    private TextView tv_my_info_address_value;

    private TextView tv_my_info_phonenumber_key;
    private TextView tv_my_info_phonenumber_value;
    private TextView tv_my_info_profession_value;
    private TextView tv_my_info_email;
    private ImageView iv_my_info_email;
    private ImageView iv_my_info_head;
    private ImageView iv_my_info_male_head;
    private ImageView iv_my_info_female_head;

    private OptionsPopupWindow pwOptions;
    /**
     * Picker types read by MyOnOptionsSelectListener to choose the server field and pu key; a type
     * with no case there, such as TYPE_OCCUPATION, sends no update.
     */
    public static final int TYPE_SEX = 1;
    public static final int TYPE_AGE = 2;
    public static final int TYPE_INDUSTRY = 3;
    public static final int TYPE_OCCUPATION = 4;


    @Override
    public int getLayout() {
        return R.layout.my_info_detail_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.my_info_detail_title));

        tv_my_info_username = findViewById(R.id.tv_my_info_username);
        tv_my_info_email_value = findViewById(R.id.tv_my_info_email_value);
        tv_my_info_sex_value = (TextView) findViewById(R.id.tv_my_info_sex_value);
        tv_my_info_age = (TextView) findViewById(R.id.tv_my_info_age);
        tv_my_info_email = (TextView) findViewById(R.id.tv_my_info_email);
        rl_my_info_age = (RelativeLayout) findViewById(R.id.rl_my_info_age);
        iv_my_info_head = (ImageView) findViewById(R.id.iv_my_info_head);
        iv_my_info_male_head = (ImageView) findViewById(R.id.iv_my_info_male_head);
        iv_my_info_female_head = (ImageView) findViewById(R.id.iv_my_info_female_head);
        iv_my_info_email = (ImageView) findViewById(R.id.iv_my_info_email);
        TextView tv_my_info_change_password = (TextView) findViewById(R.id.tv_my_info_change_password);
        RelativeLayout rl_my_info_email = (RelativeLayout) findViewById(R.id.rl_my_info_email);
        // A non-zero loginType hides the change-password link and the email row; if no user info
        // is loaded, both stay visible.
        if (UserManager.getInstance().getUserInfo()!=null) {
            if (UserManager.getInstance().getUserInfo().loginType != 0) {
                int visibility = View.GONE;
                tv_my_info_change_password.setVisibility(visibility);
                rl_my_info_email.setVisibility(visibility);
            }
        }
        tv_my_info_sex_value = (TextView) findViewById(R.id.tv_my_info_sex_value);
        tv_my_info_address_value = (TextView) findViewById(R.id.tv_my_info_address_value);

        setViewClick(R.id.tv_my_info_change_password);
        setViewClick(R.id.rl_my_info_name);
        setViewClick(R.id.rl_my_info_sex);
        setViewClick(R.id.rl_my_info_address);
        setViewClick(R.id.iv_my_info_head);
        setViewClick(R.id.rl_my_info_age);
        setViewClick(R.id.rl_my_info_email);

        setViewClick(R.id.bt_my_info_login_out);
        // Fills the views from pu now; onResume calls it again, so the labels also track later
        // changes to pu.
        updateViewContent();

    }

    private void updateViewContent() {
        // The nickname fills both the header and the name row, falling back to the has-login
        // string when none is stored.
        String nickname = pu.getString("nickname", getString(R.string.my_info_has_login));
        tv_my_info_username.setText(nickname);

        TextView tv_my_info_name_value = findViewById(R.id.tv_my_info_name_value);
        tv_my_info_name_value.setText(nickname);


        String email;
        email = pu.getString("email", "");
        // With no stored email, the row switches to the phone number: label and icon change to the
        // phone variants and phoneNum becomes the value. If both are empty, the label and icon
        // still switch but the value text and its colour stay as the layout set them.
        if (TextUtils.isEmpty(email)) {
            email = pu.getString("phoneNum", "");
            tv_my_info_email.setText(R.string.my_register_phone_tv);
            iv_my_info_email.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_info_phone));
        }
        if (StringUtils.isNotBlank(email)) {
            tv_my_info_email_value.setText(email);
            tv_my_info_email_value.setTextColor(getResources().getColor(R.color.my_font_black));
        }

        String sex = pu.getString("sex", "");
        if (StringUtils.isNotBlank(sex)) {
            // Only the exact values 男 or Male map to the boy label; any other non-blank value, not
            // just 女 or Female, shows the girl label, whereas refreshead shows the neutral head
            // for unrecognised values.
            if(TextUtils.equals(sex,"男") || TextUtils.equals(sex,"Male")){
                tv_my_info_sex_value.setText(getString(R.string.my_trans_machine_boy));
            }else{
                tv_my_info_sex_value.setText(getString(R.string.my_trans_machine_girl));
            }
        }

        String birthday = pu.getString("birthday", "");
        if (StringUtils.isNotBlank(birthday)) {
            // The birthday is shown exactly as stored; tv_my_info_age() later splits this same
            // text on -, so it must keep three dash-separated parts.
            tv_my_info_age.setText(birthday);
        }

        String addr = pu.getString("address", "");
        if (StringUtils.isNotBlank(addr)) {
            tv_my_info_address_value.setText(addr);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both refresh from pu on each resume, so edits made on child screens or by the sex picker
        // are redrawn.
        refreshead();
        updateViewContent();
    }

    //更新男女头像的显示
    public void refreshead() {
        String sex = pu.getString("sex", "");
        // Exactly one of the three head images is visible: male for 男 or Male, female for 女 or
        // Female, and the default head for anything else, including empty.
        if (sex.equals("男") || sex.equals("Male")) {
            iv_my_info_male_head.setVisibility(View.VISIBLE);
            iv_my_info_head.setVisibility(View.INVISIBLE);
            iv_my_info_female_head.setVisibility(View.INVISIBLE);
        } else if (sex.equals("女") || sex.equals("Female")) {
            iv_my_info_male_head.setVisibility(View.INVISIBLE);
            iv_my_info_head.setVisibility(View.INVISIBLE);
            iv_my_info_female_head.setVisibility(View.VISIBLE);
        } else {
            iv_my_info_male_head.setVisibility(View.INVISIBLE);
            iv_my_info_head.setVisibility(View.VISIBLE);
            iv_my_info_female_head.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 读取职业，超过10个字符时截断
     */
    private void setOccupation() {
        String profession = pu.getString("occupation", getString(R.string.my_info_modify));
        if (profession.length() > 10) {
            profession = profession.substring(0, 10) + "...";
        }
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_my_info_login_out:
                loginOut();
                break;
            case R.id.tv_my_info_change_password:
                startActivity(MyInfoChangePasswordActivity.class);
                break;
            case R.id.rl_my_info_email:
                // The email editor opens only while a phone number is stored; with none, tapping
                // the row does nothing.
                if (!TextUtils.isEmpty(pu.getString("phoneNum", ""))) {
                    startActivity(MyInfoEditEmailActivity.class);
                }
                break;
            case R.id.rl_my_info_name:
                startActivity(MyInfoEditNameActivity.class);
                break;

            case R.id.rl_my_info_sex:
                // The picker is filled from the sexList array resource, and the chosen entry's
                // text is what gets sent and saved under sex, so those entries are what
                // updateViewContent and refreshead compare against.
                String sexList[] = getResources().getStringArray(R.array.sexList);
                ArrayList<String> sexListArray = new ArrayList<>();
                sexListArray.addAll(Arrays.asList(sexList));
                showPickerView(sexListArray, TYPE_SEX, tv_my_info_sex_value);
                break;
            case R.id.rl_my_info_age:
                tv_my_info_age();
                break;
            case R.id.rl_my_info_address:
                startActivity(MyInfoEditAddressActivity.class);
                break;
        }
    }

    /**
     * Opens the birthday popup and, when a date is picked, sends it to the server. The array is
     * returned before any date is chosen; its first two slots are filled only when the listener
     * fires.
     */
    private String[] tv_my_info_age() {
        final String[] dateParts = new String[31];
        ChangeDatePopwindow mChangeBirthDialog = new ChangeDatePopwindow(MyInfoDetailActivity.this);

        String info_age = tv_my_info_age.getText().toString();
        // A non-empty label is split on - and its first three parts preset the popup, so the label
        // must hold at least three parts or the indexing throws; labels written by this method's
        // own onClick have that form.
        if (!TextUtils.isEmpty(info_age)) {
            String[] info_ages = info_age.split("-");
            mChangeBirthDialog.setDate(info_ages[0], info_ages[1], info_ages[2]);
        }
        mChangeBirthDialog.showAtLocation(tv_my_info_age, Gravity.BOTTOM, 0, 0);
        mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow.OnBirthListener() {

            @Override
            public void onClick(String year, String month, String day) {
                StringBuilder sb = new StringBuilder();
                // This copy drops the last character of year and month, so a five-character year
                // keeps four. It only goes into dateParts[1], while the server and pu receive the
                // unstripped year-month-day string.
                sb.append(year.substring(0, year.length() - 1))
                        .append("-")
                        .append(month.substring(0, month.length() - 1))
                        .append("-")
                        .append(day);
                dateParts[0] = year + "-" + month + "-" + day;
                dateParts[1] = sb.toString();
                final String birthday = year + "-" + month + "-" + day;
                LogUtils.i("birthday------------->" + birthday);

                // The label and pu change only in onSuccess, so a failed update leaves the
                // previous birthday displayed and stored.
                ApiRequestUtils.myInfoUpdate("birthday", birthday, new CallBack<NetResponse<Object>>() {
                    @Override
                    public void onSuccess(NetResponse<Object> response) {
                        tv_my_info_age.setText(birthday);
                        App.getApp().showToast(getString(R.string.update_success));
                        if(response.getData()!=null){
                            Log.e("tv_my_info_age","=="+response.getData().toString());
                        }

                        pu.putString("birthday", birthday);
                    }

                    @Override
                    public void onResponseDateFailure(NetResponse<Object> baseResponse) {
                        super.onResponseDateFailure(baseResponse);
                    }
                });
            }
        });
        return dateParts;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A name change refreshes the label and posts EVENTCODE_LOGIN_IN so subscribers can update.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The label is refreshed from the userName key, not nickname, with the has-login
            // string as fallback.
            tv_my_info_username.setText(pu.getString("userName", getString(R.string.my_info_has_login)));
            BusProvider.getInstance().post(new LoginEvent(LoginEvent.EVENTCODE_LOGIN_IN));
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            tv_my_info_phonenumber_key.setText(pu.getString("phoneNum", ""));
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            setOccupation();
        }
    }

    private void loginOut() {
        // Profile keys are cleared before the bus posts, so any subscriber that reads pu while
        // handling LoginEvent or OutLogin sees the logged-out values; userName is set to the
        // click-to-login prompt instead of null.
        pu.putString("nickname", null);
        pu.putString("phoneNum", null);
        pu.putString("userName", getString(R.string.my_info_click_login));
        pu.putString("id", null);
        pu.putString("did", null);
        pu.putString("email", null);
        pu.putString("age", null);
        pu.putString("sex", null);
        pu.putString("birthday", null);
        pu.putString("emailVerified", null);
        pu.putString("industry", null);
        pu.putString("occupation", null);
        pu.putString("checkLicDate","");
        DBFavorite.getInstanse(this).loginOutupDateState();
        // The login screen is started and this one finished, so back navigation does not return to
        // the cleared profile.
        startActivity(MyLoginActivity.class);
        BusProvider.getInstance().post(new LoginEvent(LoginEvent.EVENTCODE_LOGIN_OUT));
        BusProvider.getInstance().post(new OutLogin());
        showToast(getString(R.string.my_info_has_login_out));
        finish();
    }

    /**
     * 显示选择列表
     */
    private void showPickerView(ArrayList<String> lists, int type, TextView tvPro) {
        // A reused popup gets the new list and listener, but keeps the dismiss listener and the
        // initial selection set when it was created.
        if (pwOptions != null) {
            pwOptions.setPicker(lists);
            pwOptions.setOnoptionsSelectListener(new MyOnOptionsSelectListener(this, lists, type, tvPro));
            pwOptions.showAtLocation(tv_my_info_username, Gravity.BOTTOM, 0, 0);
            // Dimming the window to 0.7 while the popup shows is undone only by the dismiss
            // listener, which restores alpha 1.0.
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
        } else {
            pwOptions = new OptionsPopupWindow(this);
            pwOptions.setPicker(lists);
            pwOptions.setSelectOptions(0);
            pwOptions.setOnoptionsSelectListener(new MyOnOptionsSelectListener(this, lists, type, tvPro));
            pwOptions.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
            pwOptions.showAtLocation(tv_my_info_username, Gravity.BOTTOM, 0, 0);
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * The class is static and holds the activity through a WeakReference, so the listener itself
     * references the activity only weakly.
     */
    static class MyOnOptionsSelectListener implements OptionsPopupWindow.OnOptionsSelectListener {
        private int type;
        private ArrayList<String> myLists;
        private WeakReference<MyInfoDetailActivity> context;
        private TextView tvPro;

        public MyOnOptionsSelectListener(MyInfoDetailActivity context,
                                         ArrayList<String> myLists, int type, TextView tvPro) {
            this.context = new WeakReference<>(context);
            this.myLists = myLists;
            this.type = type;
            this.tvPro = tvPro;
        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            // The activity is fetched once at selection time and captured by the request callbacks
            // below.
            final MyInfoDetailActivity myInfoActivity = context.get();
            switch (type) {
                case TYPE_SEX:
                    // options1 indexes the list; the other two wheel indexes are ignored. The
                    // label, pu and, for sex, the head images change only on success; failures
                    // have no override here.
                    ApiRequestUtils.myInfoUpdate("sex", myLists.get(options1), new CallBack<NetResponse<Object>>() {
                        @Override
                        public void onSuccess(NetResponse<Object> response) {
                            tvPro.setText(myLists.get(options1));
                            App.getApp().showToast(App.getApp().getString(R.string.update_success));
                            myInfoActivity.pu.putString("sex", myLists.get(options1));
                            myInfoActivity.refreshead();
                        }
                    });
                    break;
                case TYPE_AGE:
                    // Age is stored under the age key, which loginOut also clears.
                    ApiRequestUtils.myInfoUpdate("age", myLists.get(options1), new CallBack<NetResponse<Object>>() {
                        @Override
                        public void onSuccess(NetResponse<Object> response) {
                            tvPro.setText(myLists.get(options1));
                            App.getApp().showToast(App.getApp().getString(R.string.update_success));
                            myInfoActivity.pu.putString("age", myLists.get(options1));
                        }
                    });
                    break;
                case TYPE_INDUSTRY:
                    ApiRequestUtils.myInfoUpdate("industry", myLists.get(options1), new CallBack<NetResponse<Object>>() {
                        @Override
                        public void onSuccess(NetResponse<Object> response) {
                            tvPro.setText(myLists.get(options1));
                            App.getApp().showToast(App.getApp().getString(R.string.update_success));
                            myInfoActivity.pu.putString("age", myLists.get(options1));
                        }
                    });
                    break;
            }
        }
    }


}
