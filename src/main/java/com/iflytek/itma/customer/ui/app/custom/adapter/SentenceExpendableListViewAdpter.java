/*
 * Feeds an expandable list with topic headings and their phrase rows. Group views are padded
 * TextViews showing the topic name, and child views are AppListViewItemLayout rows bound with the
 * delete icons off. Counts, items and views all read the two caller lists directly, so any change
 * to them shows only after the caller notifies the adapter, and the lists must stay aligned by
 * index.
 */
package com.iflytek.itma.customer.ui.app.custom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.iflytek.itma.customer.protocol.download.bean.AppResourceBean;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.app.custom.view.AppListViewItemLayout;

import java.util.List;

/**
 * Sentence search results: one group per topic (its name), the topic's phrases as children.
 * Both lists are the caller's; childList.get(i) belongs to groupList.get(i).
 */
public class SentenceExpendableListViewAdpter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<AppResourceBean> groupList;
	private List<List<ListViewItemBean>> childList;

	public SentenceExpendableListViewAdpter(Context mContext, List<AppResourceBean> groupList,
			List<List<ListViewItemBean>> childList) {
		this.mContext = mContext;
		this.groupList = groupList;
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		// The shorter list sets the group count, so topics without a phrase list, or phrase lists
		// without a topic, are not shown. For example, 5 topics and 4 lists give 4 groups.
		return Math.min(groupList.size(), childList.size());
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null inner list at this index throws here.
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so child ids repeat across groups. With hasStableIds
		// false, the list does not rely on them when the data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Padding and text are set on every call, so a recycled TextView never keeps the values it
		// held before.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Converts 12 dp to pixels by screen density. For example, density 2.0 gives 24 px on each
		// side.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(groupList.get(groupPosition).getResName());
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		AppListViewItemLayout item = convertView instanceof AppListViewItemLayout
				? (AppListViewItemLayout) convertView : new AppListViewItemLayout(mContext);
		// false keeps the batch-delete select icons hidden in these result rows.
		item.setItemOptLayout(childList.get(groupPosition).get(childPosition), false);
		return item;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child click listeners can fire.
		return true;
	}
}
