/*
 * Lists machines grouped by the first character of their sort letters, showing a header on the
 * first row of each group. Each row can be swiped to reveal a delete button, and in multi-choose
 * mode it also shows a checkbox. Check state lives in isSelectedMap, keyed by list position;
 * callers update it through setItemisSelectedMap and removeSelected, and getAllSelectSn turns the
 * checked rows into a comma-terminated string of serials. A delete tap hands the row's sn to the
 * activity's showDeleteDialog. A shared slide listener keeps at most one row expanded by shrinking
 * the previously expanded one.
 */
package com.iflytek.itma.customer.ui.my.custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineScanERWeimaActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.ui.my.custom.OnSlideListener;
import com.iflytek.itma.customer.ui.my.custom.SwipeListView;
import com.iflytek.itma.customer.ui.my.custom.SwipeView;
import com.iflytek.itma.customer.ui.my.custom.layout.BindHistorySwipeView;

import java.util.HashMap;
import java.util.List;

public class QuickIndexSideAdapter extends BaseAdapter implements SectionIndexer {
	private List<MachineInfoBean> mList;
	private MyTransMachineScanERWeimaActivity mContext;
	/**
	 * Row last reported as expanded (status 2); every row's listener reads and replaces it.
	 */
	private SwipeView mOldSwipeView;
	/**
	 * Keys are positions, not machines, so after updateListView they refer to whatever now sits at
	 * those positions.
	 */
	private HashMap<Integer, Boolean> isSelectedMap;
	/**
	 * Applied to every row's checkbox; fixed when the adapter is constructed.
	 */
	private int isCheckBoxVisiable = View.GONE;

	public QuickIndexSideAdapter(List<MachineInfoBean> list, MyTransMachineScanERWeimaActivity mContext, boolean isMultiChoose) {
		this.mList = list;
		this.mContext = mContext;
		isSelectedMap = new HashMap<Integer, Boolean>();
		if(isMultiChoose){//此时是删除多个机器时
			isCheckBoxVisiable = View.VISIBLE;
		}else{
			isCheckBoxVisiable = View.GONE;
		}
		LogUtils.d(list);
	}

	/**
	 * Only the list reference is replaced; isSelectedMap is left as it is.
	 */
	public void updateListView(List<MachineInfoBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final MachineInfoBean mContent = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_trans_machine_listview_scanitem_layout, null);
			BindHistorySwipeView bindHistorySwipeView = (BindHistorySwipeView) convertView.findViewById(R.id.id_bindHistoryView);
			viewHolder = new ViewHolder(bindHistorySwipeView);
			viewHolder.mCatalog = (TextView) convertView.findViewById(R.id.my_trans_machine_catalog);
			// Attached once per inflated view, so a recycled row keeps its listener; views are
			// compared by identity.
			bindHistorySwipeView.setOnSlideListener(new OnSlideListener() {

				@Override
				public void onSlide(View view, int status) {
					if (mOldSwipeView != null) {
						if (mOldSwipeView != view) {
							mOldSwipeView.shrink();
						}
					}
					// 2: 已展开
					if (status == 2)
						mOldSwipeView = (SwipeView) view;
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 收起已展开的滑动项
		if (SwipeListView.mSwipeView != null) {
			SwipeListView.mSwipeView.shrink();
		}
		// 分组标头赋值
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.mCatalog.setVisibility(View.VISIBLE);
			viewHolder.mCatalog.setText(mContent.getSortLetters());

		} else {
			viewHolder.mCatalog.setVisibility(View.GONE);
		}
		viewHolder.mMAlias.setText(mList.get(position).getAlias());
		viewHolder.mName.setText(mList.get(position).getSerialName());
		viewHolder.mDelete.setText(R.string.trans_copymenu_delete);
		// Re-attached on every bind so the captured position matches the row now shown.
		viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sn = mList.get(position).getSn();
				mContext.showDeleteDialog(sn);
			}
		});
		viewHolder.mCbContactMulti.setVisibility(isCheckBoxVisiable);
		// A position with no entry in the map shows as unchecked.
		viewHolder.mCbContactMulti.setChecked(getisSelectedAt(position));
		return convertView;
	}

	class ViewHolder {
		TextView mCatalog;
		TextView mMAlias;
		TextView mName;
		TextView mDelete;
		CheckBox mCbContactMulti;

		ViewHolder(View view) {
			mMAlias = (TextView) view.findViewById(R.id.tv_trans_machine_alias);
			mName = (TextView) view.findViewById(R.id.tv_trans_machine_name);
			mDelete = (TextView) view.findViewById(R.id.my_trans_machine_delete);
			mCbContactMulti = (CheckBox) view.findViewById(R.id.cb_multi);
		}
	}

	/**
	 * 获取所有被选中的集合对象的sn,每个sn后面都跟一个","
	 * 
	 * @return
	 */
	public String getAllSelectSn() {
		// Follows HashMap key order, which the map does not tie to list order. With positions 0
		// and 2 checked, the result is "snA,snC," in some order, always with a trailing comma.
		StringBuilder sb = new StringBuilder();
		for (Integer i : isSelectedMap.keySet()) {
			if (isSelectedMap.get(i)) {
				sb.append(mList.get(i).getSn());
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 获取当前索引的checkBox的选择状态
	 * 
	 * @param position
	 * @return
	 */
	public boolean getisSelectedAt(int position) {
		// Returns false when the position was never recorded.
		return isSelectedMap.get(position) != null ? isSelectedMap.get(position) : false;
	}

	/**
	 * 新增当前索引的checkBox的选择状态
	 * 
	 * @param position
	 * @param isChecked
	 */
	public void setItemisSelectedMap(int position, boolean isChecked) {
		isSelectedMap.put(position, isChecked);
		notifyDataSetChanged();
	}

	/**
	 * 获取整个集合
	 * 
	 * @return
	 */
	public HashMap<Integer, Boolean> getAllSelected() {
		// Returns the map itself, so a caller's changes affect which checkboxes later binds show.
		return isSelectedMap;
	}

	/***
	 * 若该索引处于选中状态，则从check集合中删除这个索引
	 * 
	 */
	public void removeSelected(int position) {
		// Only a true entry is removed, false entries stay, and the view is refreshed either way.
		if (getisSelectedAt(position)) {
			isSelectedMap.remove(position);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getSectionForPosition(int position) {
		return mList.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// -1 when no row's sort letters start with that character.
		return -1;
	}

	private String getAlpha(String str) {
		// The first non-blank character is upper-cased: " apple" gives "A" and "1x" gives "#". A
		// string that is blank after trim throws, because substring(0, 1) needs at least one
		// character.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
}
