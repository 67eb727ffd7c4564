/*
 * Binds a list of AppResourceBean entries to grid cells, each with an icon and a label. getView
 * reuses recycled cells through a ViewHolder kept in the view tag. It then picks the icon source:
 * a local drawable for type "3", a fixed icon for the entry named by app_ug_dictionary, and
 * otherwise the image URL loaded through Universal Image Loader. The label comes from
 * app_topic_other, from getWei when the saved app_language is "ug", or from the raw resource name.
 */
package com.iflytek.itma.customer.ui.app.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.protocol.download.bean.AppResourceBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppAdapter extends BaseAdapter {
	private List<AppResourceBean> appList;

	private Context mContext;

	public AppAdapter(List<AppResourceBean> appList, Context mContext) {
		super();
		this.appList = appList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only new cells are inflated and searched for children. Recycled cells get their holder
		// back from the tag, which skips repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.app_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.app_pic = (ImageView) convertView
					.findViewById(R.id.app_image_pic);
			viewHolder.app_desp = (TextView) convertView
					.findViewById(R.id.app_image_desp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppResourceBean appEntity = appList.get(position);
		// Type "3" entries hold a local drawable id in img, so no network load runs. getType()
		// must be non-null here because equals is called on it.
		if (appEntity.getType().equals("3")) 
		{
			viewHolder.app_pic.setImageResource(appEntity.getImg());
		}
		else if(appEntity.getResName().equals(mContext.getString(R.string.app_ug_dictionary)))
		{
			viewHolder.app_pic.setImageResource(R.drawable.ic_app_ug_dic);
		}
		else
		{
			// The app must have initialized ImageLoader before the first call, or displayImage
			// cannot run.
			ImageLoader.getInstance().displayImage(appEntity.getImgUrl(),
					viewHolder.app_pic);
		}
		// This check runs before the language check. A name containing the app_topic_other text
		// therefore keeps that label even when the language is "ug".
		if (appEntity.getResName().contains(
				mContext.getString(R.string.app_topic_other))) {
			viewHolder.app_desp
					.setText(mContext.getString(R.string.app_topic_other));
		}else if("ug".equals(App.getApp().pu.getString("app_language", "zh"))){
			viewHolder.app_desp.setText(getWei(appEntity.getResName()));
		}
		else{
			viewHolder.app_desp.setText(appEntity.getResName());
		}
		return convertView;
	}

	/**
	 * Caches the icon and label views of one cell so that rebinding skips the lookups.
	 */
	class ViewHolder {
		public ImageView app_pic;
		public TextView app_desp;
	}

	/**
	 * Maps each listed Chinese topic name, by exact match, to a fixed label for the "ug" setting,
	 * and logs the input first. Any other name leaves the result as an empty string, so the label
	 * shows blank. "行业其他" and "生活其他" both map to the same label.
	 */
	private String getWei(String zh) {
		LogUtils.d(zh);
		String wei = "";
		switch (zh) {
		case "党政工作":
			wei = "ھۆكۈمەت خىزمىتى";
			break;
		case "政策宣传":
			wei = "سىياسەتلەرنى تەشۋىقى";
			break;
		case "支教工作":
			wei = "مائارىپقا ياردەم بېرىش";
			break;
		case "医疗卫生":
			wei = "داۋالاش";
			break;
		case "社区工作":
			wei = "مەھەللە خىزمىتى";
			break;
		case "农林牧渔":
			wei = "دېھقانچىلىق بىلىملىرى";
			break;
		case "行业其他":
			wei = "باشقا";
			break;
		case "餐饮":
			wei = "تاماق ۋە ئىچىملىك";
			break;
		case "住宿":
			wei = "\u062a\u06c7\u0631\u0645\u06c7\u0634";
			break;
		case "交通":
			wei = "قاتناش";
			break;
		case "旅游":
			wei = "\u0633\u0627\u064a\u0627\u06be\u06d5\u062a\u0686\u0649\u0644\u0649\u0643";
			break;
		case "购物":
			wei = "سېتىۋېلىش";
			break;
		case "娱乐":
			wei = "\u062a\u0627\u0645\u0627\u0634\u0627";
			break;
		case "生活其他":
			wei = "باشقا";
			break;
		case "收藏":
			wei = "ساقلاش";
			break;
		case "图像识别":
			wei = "رەسىم تونۇش";
			break;
		case "更多应用":
			wei = "تېخىمۇ كۆپ قوللىنىش";
			break;
		}
		return wei;
	}
}
