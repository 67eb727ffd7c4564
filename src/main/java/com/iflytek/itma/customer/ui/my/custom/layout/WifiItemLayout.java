/*
 * Shows one Wi-Fi entry as a row by inflating a layout into itself and filling it from a WifiBean.
 * A selection mark can be switched on for the network in use.
 */
package com.iflytek.itma.customer.ui.my.custom.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.bean.WifiBean;

public class WifiItemLayout extends RelativeLayout {

	private ImageView mWifiLevelImageView;
	private TextView mWifiNameTextView;
	private ImageView mSelectedImageView;

	public WifiItemLayout(Context context, WifiBean item) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.my_trans_machine_wifi_listview_item_layout, this);
		mSelectedImageView = (ImageView) layout.findViewById(R.id.iv_machine_wifi_select);
		mWifiNameTextView = (TextView) layout.findViewById(R.id.tv_machine_wifi_name);
		mWifiLevelImageView = (ImageView) layout.findViewById(R.id.iv_machine_wifi_level);
		itemDisplay(item);
	}

	/**
	 * Negative signal levels are made positive before being set as the image level, so -3 and 3
	 * both give level 3.
	 */
	public void itemDisplay(WifiBean item) {
		mWifiNameTextView.setText(item.getWifiName());
		mWifiLevelImageView.setImageLevel(Math.abs(item.getWifiLevel()));
	}

	// 本次使用的wifi连接处在选中
	public void enableSelected() {
		mSelectedImageView.setVisibility(View.VISIBLE);
	}

}
