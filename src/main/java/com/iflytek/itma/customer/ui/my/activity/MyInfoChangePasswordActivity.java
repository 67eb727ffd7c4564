/*
 * Changes the signed-in user's password. changePassword checks the three fields and then sends the
 * old and new passwords, each passed through EncryptUtil.md5, through
 * ApiRequestUtils.myModifyPassword. On success it stores the new value in pu under "password" and
 * closes the screen. Every callback path that is overridden calls disMissDialog.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.utils.EncryptUtil;
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.widget.CustomDialog;

/**
 * 用户信息修改密码界面
 */
public class MyInfoChangePasswordActivity extends BaseActivity {
	private EditText et_my_info_changep_oldp_value;
	private EditText et_my_info_changep_newp_value;
	private EditText et_my_info_changep_renewp_value;

	private String newPassword;
	private CustomDialog customDialog;

	@Override
	public int getLayout() {
		return R.layout.my_info_change_password_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.my_info_modify_password));
		et_my_info_changep_oldp_value = (EditText) findViewById(R.id.et_my_info_changep_oldp_value);
		et_my_info_changep_newp_value = (EditText) findViewById(R.id.et_my_info_changep_newp_value);
		et_my_info_changep_renewp_value = (EditText) findViewById(R.id.et_my_info_changep_renewp_value);

		setHint(et_my_info_changep_oldp_value,getString(R.string.my_info_changep_old_password_hint));
		setHint(et_my_info_changep_newp_value,getString(R.string.my_info_changep_new_password_hint));
		setHint(et_my_info_changep_renewp_value,getString(R.string.my_info_changep_renew_password_hint));

		setViewClick(R.id.bt_my_info_changep_confirm);
	}
	

	/**
	 * AbsoluteSizeSpan(13, true) sets the hint to 13 dip across its whole length, so the hint's
	 * size does not depend on the size of typed text.
	 */
	private void setHint(EditText editText,String hint){
		SpannableString ss = new SpannableString(hint);
		// 新建一个属性对象,设置文字的大小
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
		// 附加属性到文本
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置hint
		editText.setHint(new SpannedString(ss)); 
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.bt_my_info_changep_confirm:
				changePassword();
				break;
		}
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		// These locals are final so the callback can read them. The success path stores this local
		// newPassword, not the field of the same name.
		final String oldPassword = et_my_info_changep_oldp_value.getText().toString();
		final String newPassword = et_my_info_changep_newp_value.getText().toString();
		String renewPassword = et_my_info_changep_renewp_value.getText().toString();
		// The checks run in order and the first one that fails shows its toast, so at most one
		// message appears. A mismatch also clears both new-password fields, and a bad format moves
		// focus back to the new-password field.
		if (TextUtils.isEmpty(oldPassword)) {
			showToast(getString(R.string.my_info_please_input_oldpassword));
		} else if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(renewPassword)) {
			showToast(getString(R.string.my_info_changep_renew_password_hint));
		} else if (!newPassword.equals(renewPassword)) {
			showToast(getString(R.string.my_info_input_same_error));
			et_my_info_changep_newp_value.setText("");
			et_my_info_changep_renewp_value.setText("");
		} else if(!Tools.isPassword(newPassword)){
			showToast(getString(R.string.my_info_password_input_format));
			et_my_info_changep_newp_value.requestFocus();
		}else {
			// The arguments are the activity, the callback, then the old and new passwords after
			// EncryptUtil.md5.
			ApiRequestUtils.myModifyPassword(MyInfoChangePasswordActivity.this, new CallBack<NetResponse<Object>>(){
		       @Override
	            public void onSuccess(NetResponse<Object> response) {
	        	 	disMissDialog();
	            	showToast(getString(R.string.my_info_password_modify_success));
					// The stored password goes through the same EncryptUtil.md5 call that was sent
					// to the server.
					pu.putString("password", EncryptUtil.md5(newPassword));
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
					// disMissDialog is also called in onCompleted, as well as in the success and
					// failure handlers.
					super.onCompleted();
					disMissDialog();
				}
		},EncryptUtil.md5(oldPassword),EncryptUtil.md5(newPassword));
	}
}
}
