/*
 * Full-width popup with share, save and cancel rows for a QR code. The constructor inflates the
 * rows and sends each tap to the matching SaveCallback method. The window does not dismiss itself,
 * so the callback decides when it closes.
 */
package com.iflytek.itma.customer.ui.my.custom.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;

public class QRCodeSaveWindow extends PopupWindow{

	private View view;

	/**
	 * The callback must not be null, because every row calls it without a check.
	 */
	public QRCodeSaveWindow(BaseActivity context,final SaveCallback callback) {
		super(context);
		this.setAnimationStyle(R.style.popupAnimation);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is set with outside touches so that touching outside the window
		// can dismiss it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.my_trans_machine_qrcode_save_layout, null);
		TextView tvMachineQRCodeShare = (TextView) view.findViewById(R.id.tv_machine_qrcode_share);
		TextView  tvMachineQRCodeSave = (TextView) view.findViewById(R.id.tv_machine_qrcode_save);
		TextView  tvMachineQRCodeCancel = (TextView) view.findViewById(R.id.tv_machine_qrcode_cancel);
		//保存QRcode至手机的点击方法
		tvMachineQRCodeSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				callback.onClickSavePic();
			}
		});
		tvMachineQRCodeCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onClickSaveCancel();
			}
		});
		tvMachineQRCodeShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onClickSharePic();
			}
		});
		
		setContentView(view);
	}
        /**
         * Receives one call per tap, one method per row: save, cancel and share.
         */
        public interface SaveCallback{
    		public void onClickSavePic();
    		public void onClickSaveCancel();
    		public void onClickSharePic();
    	}
}
