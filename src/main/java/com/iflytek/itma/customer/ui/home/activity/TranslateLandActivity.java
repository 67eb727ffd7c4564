/*
 * Shows a landscape translate screen with a close button, and a button that animates the
 * rightFragmentId container together with the button's own image.
 */
package com.iflytek.itma.customer.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.utils.ViewAnimatorUtils;

public class TranslateLandActivity extends BaseActivity {

    private View transFragment;
    private ImageView imageView;
    /**
     * Passed to both animations and flipped after each click, so successive clicks pass true,
     * false, true, and so on, starting with true.
     */
    boolean isReturn = true;

    @Override
    public int getLayout() {
        return R.layout.translate_land_activity;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        transFragment = findViewById(R.id.rightFragmentId);
        imageView = (ImageView)findViewById(R.id.iv_translate_land_changeView1);
        setViewClick(R.id.iv_translate_land_close1);
        setViewClick(R.id.iv_translate_land_changeView1);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()){
            case R.id.iv_translate_land_close1:
                finish();
                break;
            case R.id.iv_translate_land_changeView1:
                ViewAnimatorUtils.rotationAnim(transFragment,isReturn);
                ViewAnimatorUtils.translationYAnimShow(imageView,isReturn);
                isReturn = !isReturn;
                break;
        }
    }
}
