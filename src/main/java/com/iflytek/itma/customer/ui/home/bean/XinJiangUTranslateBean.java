/*
 * Carries a status string, a message that defaults to empty, and a data string.
 */
package com.iflytek.itma.customer.ui.home.bean;

import com.iflytek.itma.customer.protocol.ResponseResult;

public class XinJiangUTranslateBean extends ResponseResult {
	
	public String status;
	public String msg = "";
	
	public String data;
	

}
