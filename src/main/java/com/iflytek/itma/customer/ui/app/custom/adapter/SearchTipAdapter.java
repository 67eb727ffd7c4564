package com.iflytek.itma.customer.ui.app.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.itma.customer.ui.app.bean.TipsHintBean;
import com.iflytek.itma.customer.ui.app.custom.view.SearchTipLayout;

import java.util.List;

/**
 * Search history or autocomplete rows over the caller's list.
 */
public class SearchTipAdapter extends BaseAdapter {
	private List<TipsHintBean> list;
	private Context mContext;

	public SearchTipAdapter(List<TipsHintBean> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TipsHintBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchTipLayout item = convertView instanceof SearchTipLayout
				? (SearchTipLayout) convertView : new SearchTipLayout(mContext);
		item.setItemLayout(list.get(position));
		return item;
	}
}
