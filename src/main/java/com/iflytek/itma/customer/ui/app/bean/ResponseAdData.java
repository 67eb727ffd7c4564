/*
 * Advertisement response: the ResponseResult fields plus the ad entries as a list in content.
 */
package com.iflytek.itma.customer.ui.app.bean;

import com.iflytek.itma.customer.protocol.ResponseResult;

import java.util.ArrayList;

/**
 * 广告响应对象
 */
public class ResponseAdData extends ResponseResult{

	public ArrayList<Advertisement> content;
	
}
