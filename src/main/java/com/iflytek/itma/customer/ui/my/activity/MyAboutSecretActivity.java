/*
 * Shows the static my_about_secret layout under the my_about_secret title, and registers no
 * clickable views.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.view.View;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

public class MyAboutSecretActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.my_about_secret;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.my_about_secret));
    }

    /**
     * Left empty because initView registers nothing through setViewClick.
     */
    @Override
    public void OnViewClick(View v) {

    }
}
