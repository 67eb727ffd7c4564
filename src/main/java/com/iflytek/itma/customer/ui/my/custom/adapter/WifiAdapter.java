package com.iflytek.itma.customer.ui.my.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.itma.customer.ui.my.bean.WifiBean;
import com.iflytek.itma.customer.ui.my.custom.layout.WifiItemLayout;
import com.iflytek.itma.customer.ui.base.adapter.CommonAdapter;

import java.util.List;

public class WifiAdapter extends CommonAdapter<WifiBean> {

	private Context mContext;

	public WifiAdapter(List<WifiBean> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row each time: a recycled row could keep the check mark set by enableSelected.
		return new WifiItemLayout(mContext, mList.get(position));
	}
}
