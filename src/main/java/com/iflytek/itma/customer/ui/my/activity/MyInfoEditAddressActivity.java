/*
 * Lets the user edit their address in one text field and send it to the server. initView wires the
 * back, save and clear controls, attaches a limit watcher given InputLimit, and prefills the field
 * from the value kept under "address". OnViewClick then closes, clears, or checks and uploads the
 * text. Only a successful update writes the new value back under the same key and closes the
 * screen, so the next visit starts from what the server accepted.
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
 * 个人信息中编辑地址界面
 */
public class MyInfoEditAddressActivity extends BaseActivity {

	EditText mAddressEditText;
	//最多输入40字
	int InputLimit = 40;
	
	@Override
	public int getLayout() {
		return R.layout.my_info_edit_address_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		
		initView();
	}

	private void initView() {
		
		setViewClick(R.id.rl_my_info_address_edit_back);
		setViewClick(R.id.rl_my_info_address_edit_save);
		setViewClick(R.id.ll_my_info_address_del);
		
		mAddressEditText = (EditText) findViewById(R.id.et_my_info_address_edit);
		
		mAddressEditText.addTextChangedListener(new EditTextInputLimitTextWatcher(mAddressEditText, InputLimit) {
			
			@Override
			public void onInputLimit() {
				showToast(getString(R.string.input_content, InputLimit));
			}

			@Override
			public void onInputLength(int length) {
			}
			
		});
		
		String address = pu.getString("address", "");
		
		// Set after the watcher is attached, so the stored value passes through the watcher the
		// same way typed text does.
		mAddressEditText.setText(address);
		
		mAddressEditText.requestFocus();
	}

	@Override
	public void OnViewClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_my_info_address_edit_back:
			//返回
			ViewUtils.hideSoftInput(this, mAddressEditText);
			finish();
			break;
		case R.id.rl_my_info_address_edit_save:
			//保存
			final String newAddr = mAddressEditText.getText().toString();
			// The raw text is not trimmed. The blank check runs on the filtered text, so input
			// that filters down to nothing or to whitespace shows the not-null toast and nothing
			// is sent.
			if(StringUtils.isNotBlank(Tools.filterEmoji(newAddr))) {
				ViewUtils.hideSoftInput(this, mAddressEditText);
				final String filterEmojinewAddr = Tools.filterEmoji(newAddr);
				ApiRequestUtils.myInfoUpdate("address", filterEmojinewAddr, new CallBack<NetResponse<Object>>(){

					@Override
					public void onSuccess(NetResponse<Object> response) {
						
						App.getApp().showToast(App.getApp().getString(R.string.update_success));
						
						//保存地址到本地
						pu.putString("address", filterEmojinewAddr);
						
						finish();
					}
					
				});
			} else {
				showToast(getString(R.string.my_register_address_not_null));
			}
			
			break;
			
		case R.id.ll_my_info_address_del:
			//删除
			mAddressEditText.setText("");
			mAddressEditText.requestFocus();
			ViewUtils.showSoftInput(MyInfoEditAddressActivity.this, mAddressEditText);
			
			break;
		}
		
	}

}
