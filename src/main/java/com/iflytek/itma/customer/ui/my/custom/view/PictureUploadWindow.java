/*
 * Full-width popup with four rows: take a photo, choose a photo, save the picture and cancel. The
 * constructor inflates the rows and forwards each tap to the matching method of the SaveCallback
 * it is given. The window never dismisses itself, so closing it on a row tap is up to the
 * callback.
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

public class PictureUploadWindow extends PopupWindow{

	private View mView;

	/**
	 * The callback must not be null, because every row calls it without a check. It is captured
	 * for the lifetime of the window.
	 */
	public PictureUploadWindow(BaseActivity context,final SaveCallback callback) {
		super(context);
		this.setAnimationStyle(R.style.popupAnimation);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches are enabled together with a non-null background so that a touch outside
		// the window can dismiss it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.my_info_picture_upload_layout, null);
		TextView photograph=(TextView)mView.findViewById(R.id.tv_my_info_photograph);
		TextView photoselector=(TextView)mView.findViewById(R.id.tv_my_info_photoselector);
		TextView picture_save=(TextView)mView.findViewById(R.id.tv_my_info_picture_save);
		TextView info_cancel=(TextView)mView.findViewById(R.id.tv_my_info_cancel);
		picture_save.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				callback.onClickSavePic();
			}
		
		});
		info_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClickSaveCancel();
			}
		});
		photograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onClickPhotoGraph();
				
			}
		});
		photoselector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onClickPhotoSelector();
				
			}
		});
		
		setContentView(mView);
	}
	
	/**
	 * Receives one call per row tap. onClickPhotoGraph is for the photo row and
	 * onClickPhotoSelector is for the selector row.
	 */
	public interface SaveCallback{
		public void onClickSavePic();
		public void onClickSaveCancel();
		public void onClickPhotoGraph();
		public void onClickPhotoSelector();
	}
}
