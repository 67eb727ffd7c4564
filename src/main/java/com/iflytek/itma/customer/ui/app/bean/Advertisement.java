/*
 * Serializable record for one advertisement, with public fields that callers fill directly and a
 * toString that prints all five fields; ResponseAdData carries a list of these.
 */
package com.iflytek.itma.customer.ui.app.bean;

import java.io.Serializable;

public class Advertisement implements Serializable {

	/**
	 * Keep this value fixed so that serialized instances can still be read back after the class
	 * changes.
	 */
	private static final long serialVersionUID = -57261764323624750L;
	public String id;
	public String ad_name;
	public String url;
	public int img;
	public String click_url;

	@Override
	public String toString() {
		return "Advertisement [id=" + id + ", ad_name=" + ad_name + ", url="
				+ url + ", img=" + img + ", click_url=" + click_url + "]";
	}
}
