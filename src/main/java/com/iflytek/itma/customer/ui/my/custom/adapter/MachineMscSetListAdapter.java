/*
 * Shows configuration entries as rows with an image, a name and a selection mark that is visible
 * only when the bean's isSelected flag is true. The adapter keeps the caller's list by reference
 * and never copies it, so getView always reflects the flags on the caller's beans.
 * setSelectPositon clears every flag, sets the chosen one and refreshes, which makes the list
 * behave as single choice.
 */
package com.iflytek.itma.customer.ui.my.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.bean.MachineMscSetBean;

import java.util.Iterator;
import java.util.List;

public class MachineMscSetListAdapter extends BaseAdapter
{

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<MachineMscSetBean> mlist;

	public MachineMscSetListAdapter(Context context, List<MachineMscSetBean> mlist)
	{
		this.mContext = context;
		// Stores the caller's list itself, so later changes to its beans by the caller show up on
		// the next refresh.
		this.mlist = mlist;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.my_trans_machine_msc_set_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.ivMyTransMachineMscSetImg = (ImageView) convertView.findViewById(R.id.iv_my_trans_machine_msc_set_img);
			mViewHolder.tvMyTransMachineMscSetConfigName = (TextView) convertView.findViewById(R.id.tv_my_trans_machine_msc_set_config_name);
			mViewHolder.ivMyTransMachineMscSetSelect = (ImageView) convertView.findViewById(R.id.iv_my_trans_machine_msc_set_select);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		MachineMscSetBean machineMscSetBean = mlist.get(position);
		mViewHolder.ivMyTransMachineMscSetImg.setImageResource(machineMscSetBean.mscConfigImgRes);
		mViewHolder.tvMyTransMachineMscSetConfigName.setText(machineMscSetBean.mscConfigName);
		// Both branches are needed because a recycled row keeps the previous entry's visibility.
		if (machineMscSetBean.isSelected)
		{
			mViewHolder.ivMyTransMachineMscSetSelect.setVisibility(View.VISIBLE);
		}
		else
		{
			mViewHolder.ivMyTransMachineMscSetSelect.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder
	{
		ImageView ivMyTransMachineMscSetImg;/* 配置文件头像 */
		TextView tvMyTransMachineMscSetConfigName;/* 配置文件名称 */
		ImageView ivMyTransMachineMscSetSelect;/* 选中状态 */
	}

	/**
	 * 设置当前选中的状态
	 * 
	 * @param positon
	 */
	public void setSelectPositon(int positon)
	{
		// A null or empty list makes the call a no-op without a refresh.
		if (mlist != null && !mlist.isEmpty())
		{
			Iterator<MachineMscSetBean> iterator = mlist.iterator();
			while (iterator.hasNext())
			{
				MachineMscSetBean machineMscSetBean = iterator.next();
				// Clearing all flags first leaves exactly one selected: with index 0 selected
				// among three entries, setSelectPositon(2) leaves only index 2 true.
				machineMscSetBean.isSelected = false;
			}
			// positon must be in 0..size-1; an out-of-range value throws after every flag has
			// already been cleared.
			mlist.get(positon).isSelected = true;
			notifyDataSetChanged();
		}
	}
}
