/*
 * BaseActivity subclass that returns layout id 0 and leaves its create and click hooks empty.
 */
package com.iflytek.itma.customer.ui.app.activity;

import android.os.Bundle;
import android.view.View;

import com.iflytek.itma.customer.ui.base.BaseActivity;

public class AppTemplateActivity extends BaseActivity {

	@Override
	public int getLayout() {
		return 0;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
	}

	@Override
	public void OnViewClick(View v) {
	}

}
