/*
 * Popup menu offering Bluetooth connect, network connect and cancel-connection rows. The
 * constructor inflates the menu and wires each row to the matching method of an onCLickButton
 * listener. setConnectType marks which connection type is active and shows or hides the cancel row
 * to match. Clicks made before setOnButtonClick is called are ignored, because each handler checks
 * the listener for null.
 */
package com.iflytek.itma.customer.ui.my.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.base.BaseActivity;
import com.iflytek.itma.customer.ui.home.custom.BasePopupWindow;

public class ConnectSettingMenu extends BasePopupWindow {

	/**
	 * Receiver of row clicks. It may stay null, and each row handler checks it before calling.
	 */
	private onCLickButton mOnClickButton;
	private View setView;
	private BaseActivity mContext;
	private ImageView mIvSelectNetConnect;
	private LinearLayout mLlRightMenuCancelConnect;
	private ImageView mIvSelectBleConnect;
	private View mMyTransMachineSepratorLine;

	public ConnectSettingMenu( BaseActivity context) {
		super(context);
		this.mContext = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popupAnimation);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent because setContentView at the end of the
		// constructor hands it to the popup.
		setView = inflater.inflate(R.layout.my_trans_machine_right_menu_layout, null);
		mIvSelectBleConnect = (ImageView) setView.findViewById(R.id.iv_select_ble_connect);
		mIvSelectNetConnect = (ImageView) setView.findViewById(R.id.iv_select_net_connect);
		mMyTransMachineSepratorLine = setView.findViewById(R.id.my_trans_machine_seprator_line);
		mLlRightMenuCancelConnect = (LinearLayout) setView.findViewById(R.id.ll_right_menu_cancel_connect);
		setView.findViewById(R.id.ll_right_menu_blue_connect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickButton != null) {
					mOnClickButton.onClickBlueConnect();
				}
			}
		});
		setView.findViewById(R.id.ll_right_menu_net_connect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickButton != null) {
					mOnClickButton.onClickNetConnect();
				}
			}
		});
		setView.findViewById(R.id.ll_right_menu_cancel_connect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickButton != null) {
					mOnClickButton.onClickCancelConnect();
				}
			}
		});
		setContentView(setView);
	}

	/**
	 * click item 回调函数
	 */
	public interface onCLickButton {
		void onClickBlueConnect();
		void onClickNetConnect();
		void onClickCancelConnect();
	}

	public void setOnButtonClick(onCLickButton onButtonClick) {
		this.mOnClickButton = onButtonClick;
	}

	/**
	 * "control_type_bluetooth" marks the Bluetooth row and "control_type_net" marks the network
	 * row. Either one also shows the separator and the cancel row. Any other value, including
	 * null, hides both marks, the separator and the cancel row, leaving only the two connect rows.
	 */
	public void setConnectType(String type) {
		if ("control_type_bluetooth".equals(type)) {
			mIvSelectBleConnect.setVisibility(View.VISIBLE);
			mIvSelectNetConnect.setVisibility(View.GONE);
			mMyTransMachineSepratorLine.setVisibility(View.VISIBLE);
			mLlRightMenuCancelConnect.setVisibility(View.VISIBLE);
		} else if ("control_type_net".equals(type)) {
			mIvSelectBleConnect.setVisibility(View.GONE);
			mIvSelectNetConnect.setVisibility(View.VISIBLE);
			mMyTransMachineSepratorLine.setVisibility(View.VISIBLE);
			mLlRightMenuCancelConnect.setVisibility(View.VISIBLE);
		} else {
			mIvSelectBleConnect.setVisibility(View.GONE);
			mIvSelectNetConnect.setVisibility(View.GONE);
			mMyTransMachineSepratorLine.setVisibility(View.GONE);
			mLlRightMenuCancelConnect.setVisibility(View.GONE);
		}
	}
}
