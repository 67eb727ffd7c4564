/*
 * Small popup menu with two rows that trigger a text upload or a file upload through an
 * UploadMenuListener. Each row first calls its listener method and then dismisses the menu.
 * setListener must be called before the menu is shown, because the row handlers call the listener
 * without a null check.
 */
package com.iflytek.itma.customer.ui.my.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.custom.BasePopupWindow;
import com.iflytek.itma.customer.widget.ViewUtils;

@SuppressLint("ViewConstructor")
public class UploadTextMenu extends BasePopupWindow {

    private View setView;
    private UploadMenuListener mListener;
    private BaseActivity mContext;

    public UploadTextMenu(BaseActivity context) {
        super(context);
        this.mContext = context;
        // The width comes from ViewUtils.dip2px for 140 and the height wraps the content.
        setWidth(ViewUtils.dip2px(mContext,140f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popupAnimation);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setView = inflater.inflate(R.layout.app_upload_trans_text, null);
        setView.findViewById(R.id.ll_app_favorite_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so it runs while the menu is still
                // showing.
                mListener.uploadText();
                dismiss();
            }
        });
        setView.findViewById(R.id.ll_app_favorite_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.UploadFile();
                dismiss();
            }
        });

        setContentView(setView);
    }

    public void setListener(UploadMenuListener mListener) {
        this.mListener = mListener;
    }

    /**
     * uploadText answers the row with id ll_app_favorite_sync, and UploadFile answers the row with
     * id ll_app_favorite_edit.
     */
    public interface UploadMenuListener {

        public void uploadText();
        public void UploadFile();
    }
}
