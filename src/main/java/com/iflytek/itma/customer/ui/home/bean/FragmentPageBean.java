/*
 * Bundles one tab: its fragment, its icon and label views, and the image resources and colors for
 * the selected and unselected looks. setSelectState and setUnSelectState swap the icon and text
 * color between those pairs, so both need iv_tab and tv_tab set to non-null views.
 */
package com.iflytek.itma.customer.ui.home.bean;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.fragment.TranslateFragment;
import com.iflytek.itma.customer.widget.ViewUtils;

/**
 * fragment页面bean
 * 
 */
public class FragmentPageBean {
	public int id;//id
	public String title;
	public Fragment fragment;
	public ImageView iv_tab;
	public int unsImage;
	public int sltImage;
	public TextView tv_tab;
	public int unsColor;
	public int sltColor;
	
	public FragmentPageBean(int id, String title,  Fragment fragment, ImageView iv_tab, int unsImage, int sltImage, TextView tv_tab, int unsColor, int sltColor) {
		this.id = id;
		this.title = title;
		this.fragment = fragment;
		this.iv_tab = iv_tab;
		this.unsImage = unsImage;
		this.sltImage = sltImage;
		this.tv_tab = tv_tab;
		this.unsColor = unsColor;
		this.sltColor = sltColor;
	}
	
	public void setSelectState(){
		iv_tab.setImageResource(sltImage);
		tv_tab.setTextColor(sltColor);
	}
	
	public void setUnSelectState(){
		iv_tab.setImageResource(unsImage);
		tv_tab.setTextColor(unsColor);
		
		// Leaving a TranslateFragment tab also hides the soft keyboard from its et_keyboard_input
		// field, when that field exists, so the keyboard does not stay up over another tab.
		if(fragment instanceof TranslateFragment){
			if(null != fragment){
				if(null != ((TranslateFragment) fragment).et_keyboard_input){
				    ViewUtils.hideSoftInput(App.getApp(), ((TranslateFragment) fragment).et_keyboard_input);
				}
			}
		}
	}
}
