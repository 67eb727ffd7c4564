package com.iflytek.itma.customer.ui.my.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.itma.customer.ui.my.bean.WifiBean;
import com.iflytek.itma.customer.ui.my.custom.layout.WifiItemLayout;

import java.util.List;

public class WifiAdapter extends BaseAdapter {

	private Context mContext;
	private List<WifiBean> mList;

	public WifiAdapter(List<WifiBean> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row each time: a recycled row could keep the check mark set by enableSelected.
		return new WifiItemLayout(mContext, mList.get(position));
	}
}
