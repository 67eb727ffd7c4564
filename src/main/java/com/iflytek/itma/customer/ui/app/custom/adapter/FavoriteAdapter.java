/*
 * Builds one AppListViewItemLayout per favorite phrase for a list view. It reuses a recycled row
 * of that class or makes a new one, then binds the item at that position together with the current
 * delete-mode flag.
 */
package com.iflytek.itma.customer.ui.app.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.app.custom.view.AppListViewItemLayout;
import com.iflytek.itma.customer.ui.base.adapter.CommonAdapter;

import java.util.List;

/**
 * Favorite phrase rows. It keeps the caller's list, so changes show after notifyDataSetChanged;
 * showDelFlag shows the batch-delete select icons.
 */
public class FavoriteAdapter extends CommonAdapter<ListViewItemBean> {
	private Context mContext;
	private boolean showDelFlag = false;

	/**
	 * Replaces the base class's empty list with the caller's, so a null list here makes getCount
	 * throw.
	 */
	public FavoriteAdapter(List<ListViewItemBean> list, Context mContext) {
		mList = list;
		this.mContext = mContext;
	}

	/**
	 * Only getView reads the flag, so visible rows change only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setShowDelFlag(boolean showDelFlag) {
		this.showDelFlag = showDelFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view of any other class is dropped and a fresh layout is built.
		AppListViewItemLayout item = convertView instanceof AppListViewItemLayout
				? (AppListViewItemLayout) convertView : new AppListViewItemLayout(mContext);
		item.setItemOptLayout(mList.get(position), showDelFlag);
		return item;
	}
}
