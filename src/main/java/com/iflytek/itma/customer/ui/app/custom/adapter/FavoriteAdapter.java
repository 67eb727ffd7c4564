package com.iflytek.itma.customer.ui.app.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.app.custom.view.AppListViewItemLayout;

import java.util.List;

/**
 * Favorite phrase rows. It keeps the caller's list, so changes show after notifyDataSetChanged;
 * showDelFlag shows the batch-delete select icons.
 */
public class FavoriteAdapter extends BaseAdapter {
	private List<ListViewItemBean> list;
	private Context mContext;
	private boolean showDelFlag = false;

	public FavoriteAdapter(List<ListViewItemBean> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	public void setShowDelFlag(boolean showDelFlag) {
		this.showDelFlag = showDelFlag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppListViewItemLayout item = convertView instanceof AppListViewItemLayout
				? (AppListViewItemLayout) convertView : new AppListViewItemLayout(mContext);
		item.setItemOptLayout(list.get(position), showDelFlag);
		return item;
	}
}
