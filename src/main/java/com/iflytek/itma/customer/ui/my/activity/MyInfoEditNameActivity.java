/*
 * Edits the user's nickname, following the same prefill, limit, clear and save flow as the address
 * screen but keyed on "nickname". Save trims the text and requires it to be non-blank after
 * Tools.filterEmoji before sending. Only the success callback stores the filtered value under
 * "nickname" and closes the screen, so an unsuccessful request leaves both the stored name and the
 * typed text unchanged.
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
import com.iflytek.itma.customer.utils.Tools;
import com.iflytek.itma.customer.widget.ViewUtils;

/**
 * 个人信息中编辑姓名界面
 */
public class MyInfoEditNameActivity extends BaseActivity{
	
	EditText mNameEditText;
	//最多输入40字
	int InputLimit = 40;
	
	@Override
	public int getLayout() {
		return R.layout.my_info_edit_name_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		
		initView();
	}

	private void initView() {
		
		setViewClick(R.id.rl_my_info_name_edit_back);
		setViewClick(R.id.rl_my_info_name_edit_save);
		setViewClick(R.id.ll_my_info_name_del);
	
		mNameEditText = (EditText) findViewById(R.id.et_my_info_name_edit);
		
		mNameEditText.addTextChangedListener(new EditTextInputLimitTextWatcher(mNameEditText, InputLimit) {
			
			@Override
			public void onInputLimit() {
				showToast(getString(R.string.input_content, InputLimit));
			}

			@Override
			public void onInputLength(int length) {
			}
			
		});
		
		// Read under "nickname", the same key the save callback writes.
		String nickName = pu.getString("nickname", "");
		
		mNameEditText.setText(nickName);
		
		mNameEditText.requestFocus();
	}

	@Override
	public void OnViewClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.rl_my_info_name_edit_back:
			//返回
			ViewUtils.hideSoftInput(this, mNameEditText);
			finish();
			break;
		case R.id.rl_my_info_name_edit_save:
			//保存
			final String newName = mNameEditText.getText().toString().trim();
			if(StringUtils.isNotBlank(Tools.filterEmoji(newName))) {
				ViewUtils.hideSoftInput(this, mNameEditText);
				// Filtering runs a second time to get the value sent and stored; it is the same
				// input that passed the blank check.
				final String filterEmojinewName = Tools.filterEmoji(newName);
				ApiRequestUtils.myInfoUpdate("nickname", filterEmojinewName, new CallBack<NetResponse<Object>>(){

					@Override
					public void onSuccess(NetResponse<Object> response) {
						//保存姓名到本地
						pu.putString("nickname", filterEmojinewName);
						
						App.getApp().showToast(App.getApp().getString(R.string.update_success));
						
						finish();
					}
					
				});
			} else {
				showToast(getString(R.string.my_register_name_not_null));
			}
			
			break;
			
		case R.id.ll_my_info_name_del:
			//删除现在姓名
			mNameEditText.setText("");
			mNameEditText.requestFocus();
			ViewUtils.showSoftInput(MyInfoEditNameActivity.this, mNameEditText);
			
			break;
		}
		
	}

}
