/*
 * Gives BaseActivity the after-sales page's layout and title. The page reacts to no clicks.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.view.View;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

/**
 * 售后服务说明界面
 */
public class MyTransMachineAfterServiceActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.my_trans_machine_after_service_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle(getString(R.string.my_trans_machine_after_service));
    }

    /**
     * Left empty because nothing on this page handles clicks.
     */
    @Override
    public void OnViewClick(View view) {

    }
}
