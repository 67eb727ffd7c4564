/*
 * Lets the user edit their stored occupation. The field is pre-filled from the "occupation"
 * preference, and typed text is capped at 20 characters. The confirm button sends the value to the
 * server through ApiRequestUtils.myInfoUpdate. Only a success callback writes the new value back
 * to preferences, sets RESULT_OK and closes the screen, so a failed request leaves the stored
 * value as it was.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.iflytek.itma.android.net.CallBack;
import com.iflytek.itma.android.net.NetResponse;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.ApiRequestUtils;
import com.iflytek.itma.customer.ui.base.BaseActivity;

public class MyInfoUpdateProfessionActivity extends BaseActivity {
	private EditText et_my_info_update_profession_vcode;

	@Override
	public int getLayout() {
		return R.layout.my_info_update_profession_activity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.my_info_profession_title));
		et_my_info_update_profession_vcode = (EditText) findViewById(R.id.et_my_info_update_profession_vcode);
		// Falls back to an empty field when no occupation has been saved yet.
		et_my_info_update_profession_vcode.setText(pu.getString("occupation", ""));
		et_my_info_update_profession_vcode.addTextChangedListener(new TextWatcher() {
            String str;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the whole field rather than the changed span, so a paste of many
                // characters at once, e.g. 25, is caught in one check.
                str = et_my_info_update_profession_vcode.getText().toString();
                //如果输入框的长度大于20，就弹出提示，删掉超出的字符
                if(str.length() > 20){
                    showToast(getString(R.string.my_info_profession_input_exceed_limit));
                    // setText fires onTextChanged again, but the text is then exactly 20
                    // characters, so the check fails and the recursion stops; a 23-character paste
                    // keeps its first 20.
                    et_my_info_update_profession_vcode.setText(str.substring(0,20));
                    // setText leaves the cursor at the start, so it is moved back to the end,
                    // position 20 after a truncation.
                    et_my_info_update_profession_vcode.setSelection(et_my_info_update_profession_vcode.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		setViewClick(R.id.bt_my_info_update_profession_confirm);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.bt_my_info_update_profession_confirm:
			// isEmpty only tests for length zero, so input made only of spaces is still sent.
			if (TextUtils.isEmpty(et_my_info_update_profession_vcode.getText().toString())) {
				showToast(getString(R.string.my_info_profession_inputed_submit));
			} else {
				ApiRequestUtils.myInfoUpdate("occupation", et_my_info_update_profession_vcode.getText().toString(),
						new CallBack<NetResponse<Object>>(){
							@Override
							public void onSuccess(NetResponse<Object> response) {
								showToast(response.getMsg());
								// Reads the field again at callback time, so any text edited while
								// the request was in flight is what gets stored locally.
								pu.putString("occupation", et_my_info_update_profession_vcode.getText().toString());
								setResult(RESULT_OK);
								finish();
							}
				});
			}
			break;
		default:
			break;
		}
	}
}
