/*
 * Shows a two-step help image: the first tap swaps ic_helper_1 for ic_helper_2, and the second tap
 * closes the screen. The step is kept in the image view's tag, set to 1 in initView and to 2 after
 * the first tap.
 */
package com.iflytek.itma.customer.ui.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

public class MyHelperActivity extends BaseActivity{
    ImageView mImageView;
    @Override
    public int getLayout() {
        return R.layout.my_about_helper_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mImageView= (ImageView) findViewById(R.id.iv_my_about_helper);
        setViewClick(R.id.iv_my_about_helper);
        mImageView.setBackgroundResource(R.drawable.ic_helper_1);
        // The tag must be set here because OnViewClick unboxes it as an Integer, and a null tag
        // would throw.
        mImageView.setTag(1);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()){
            case R.id.iv_my_about_helper:
                // Tag 1 moves to the second image, tag 2 finishes, and any other value is ignored.
                switch ((Integer) v.getTag()) {
                    case 1:
                        mImageView.setBackgroundResource(R.drawable.ic_helper_2);
                        v.setTag(2);
                        break;
                    case 2:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:break;
        }
    }
}
