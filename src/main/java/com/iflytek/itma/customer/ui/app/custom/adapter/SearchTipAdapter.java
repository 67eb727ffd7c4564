/*
 * Builds one SearchTipLayout per tip row, reusing a recycled SearchTipLayout when the list offers
 * one, and binds it to the TipsHintBean at that position.
 */
package com.iflytek.itma.customer.ui.app.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.itma.customer.ui.app.bean.TipsHintBean;
import com.iflytek.itma.customer.ui.app.custom.view.SearchTipLayout;
import com.iflytek.itma.customer.ui.base.adapter.CommonAdapter;

import java.util.List;

/**
 * Search history or autocomplete rows over the caller's list.
 */
public class SearchTipAdapter extends CommonAdapter<TipsHintBean> {
	private Context mContext;

	/**
	 * The list is held, not copied, so the caller's edits show after notifyDataSetChanged.
	 */
	public SearchTipAdapter(List<TipsHintBean> list, Context mContext) {
		mList = list;
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view of another class is dropped and a new layout made.
		SearchTipLayout item = convertView instanceof SearchTipLayout
				? (SearchTipLayout) convertView : new SearchTipLayout(mContext);
		item.setItemLayout(mList.get(position));
		return item;
	}
}
