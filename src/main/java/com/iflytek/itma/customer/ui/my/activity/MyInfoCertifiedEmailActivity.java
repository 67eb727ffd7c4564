/*
 * Shows the email certification form, with fields for the email, a verification code and a
 * password. It only binds those fields and sets the title; OnViewClick handles no ids, and
 * initView registers no view for clicks.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

/**
 * 认证邮箱界面
 */
public class MyInfoCertifiedEmailActivity extends BaseActivity {
	/**
	 * The three form inputs, bound in initView and read nowhere else here.
	 */
	private EditText et_my_info_certified_email_value;
	private EditText et_my_info_certified_email_vcode_value;
	private EditText et_my_info_certified_email_password_value;

	@Override
	public int getLayout() {
		return R.layout.my_info_certified_email_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.my_info_certified_email));
		et_my_info_certified_email_value = (EditText) findViewById(R.id.et_my_info_certified_email_value);
		et_my_info_certified_email_vcode_value = (EditText) findViewById(R.id.et_my_info_certified_email_vcode_value);
		et_my_info_certified_email_password_value = (EditText) findViewById(R.id.et_my_info_certified_email_password_value);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		}
	}

}
