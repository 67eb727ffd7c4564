/*
 * A list adapter that shows each MachineInfoBean in a MachineItemLayout. It refills a recycled row
 * with itemDisplay or creates a new one, and in both cases registers itself as the row's
 * alias-editing callback. Through that callback, resetEditAlias clears the edit flag on every bean
 * and then redraws the list.
 */
package com.iflytek.itma.customer.ui.my.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.custom.layout.MachineItemLayout;
import com.iflytek.itma.customer.ui.base.adapter.CommonAdapter;

import java.util.List;

public class MachineAdapter extends CommonAdapter<MachineInfoBean> implements MachineItemLayout.InEditAliasMode {

	private Context mContext;

	public MachineAdapter(List<MachineInfoBean> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MachineItemLayout itemLayout;
		// The instanceof check is also false for a null convertView, so a first-time row falls
		// through to creating a new layout.
		if (convertView instanceof MachineItemLayout) {
			itemLayout = (MachineItemLayout) convertView;
			itemLayout.itemDisplay(mList.get(position));
		} else {
			itemLayout = new MachineItemLayout(mContext, mList.get(position));
		}
		// Set on both branches so that a recycled row also calls back into this adapter.
		itemLayout.setEditAliasMode(this);
		return itemLayout;
	}

	@Override
	public void resetEditAlias() {
		// Clears the flag on all items, not just the one being edited; notifyDataSetChanged then
		// runs getView again so every row redraws without edit mode.
		for (MachineInfoBean bean : mList) {
			bean.setEditAlias(false);
		}
		notifyDataSetChanged();
	}
}
