/*
 * Edits the user's email address. The field is prefilled from the value kept under "email" and
 * given a 40-character limit watcher. On save, the text must be non-blank and then match
 * checkEmail's pattern before it is sent to the server. Each of those two failures has its own
 * toast. On a successful update the same key is overwritten and the screen closes. The clear
 * control only empties the field and reopens the keyboard.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.my.custom.EditTextInputLimitTextWatcher;
import com.iflytek.itma.customer.utils.StringUtils;
import com.iflytek.itma.customer.widget.ViewUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息中编辑邮箱界面
 */
public class MyInfoEditEmailActivity extends BaseActivity{
	
	EditText mEmailEditText;
	private int InputLimit = 40;

	@Override
	public int getLayout() {
		return R.layout.my_info_edit_email_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		
		initView();
	}

	private void initView() {
		setViewClick(R.id.rl_my_info_email_edit_back);
		setViewClick(R.id.rl_my_info_email_edit_save);
		setViewClick(R.id.ll_my_info_email_del);
		
		mEmailEditText = (EditText) findViewById(R.id.et_my_info_email_edit);
		
		mEmailEditText.addTextChangedListener(new EditTextInputLimitTextWatcher(mEmailEditText, InputLimit) {
			
			@Override
			public void onInputLimit() {
				showToast(getString(R.string.input_content, InputLimit));
			}

			@Override
			public void onInputLength(int length) {
			}
			
		});
		
		String email = pu.getString("email", "");
		
		mEmailEditText.setText(email);
		
		mEmailEditText.requestFocus();
		
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_info_email_edit_back:
			//返回
			finish();
			break;
			
		case R.id.rl_my_info_email_edit_save:
			//保存
			final String newEmail = mEmailEditText.getText().toString();
			// The text is not trimmed, so a leading or trailing space reaches checkEmail, whose
			// pattern allows no spaces and rejects it.
			if (StringUtils.isNotBlank(newEmail)) {
				if(checkEmail(newEmail)) {
					ViewUtils.hideSoftInput(this, mEmailEditText);
					ApiRequestUtils.myInfoUpdate("email", newEmail, new CallBack<NetResponse<Object>>(){
	
						@Override
						public void onSuccess(NetResponse<Object> response) {
							//保存邮箱到本地
							pu.putString("email", newEmail);
							
							App.getApp().showToast(App.getApp().getString(R.string.update_success));
							
							finish();
						}
						
					});
				} else {
					showToast(getString(R.string.my_register_email_invalid));
				}
				
			} else {
				showToast(getString(R.string.my_register_email_not_null));
			}
			
			break;

		case R.id.ll_my_info_email_del:
			//删除当前邮箱
			mEmailEditText.setText("");
			mEmailEditText.requestFocus();
			ViewUtils.showSoftInput( this, mEmailEditText);
			
			break;
		}
	}

	/**
	 * Returns true only when the whole string matches; any exception while compiling or matching
	 * yields false.
	 */
	private boolean checkEmail(String email) {
		
		boolean flag = false;
		try {
			String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		
		return flag;
	}
	
}
