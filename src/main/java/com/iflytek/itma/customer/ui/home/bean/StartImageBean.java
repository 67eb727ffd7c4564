package com.iflytek.itma.customer.ui.home.bean;

/**
 * 开机图片
 * 
 */
public class  StartImageBean {
	public String name;//图片名称
	public String id;
	public String click_url;//跳转链接地址
	public String create_time;//创建时间
	public String modify_time;//修改时间
	public String url;
		
}
