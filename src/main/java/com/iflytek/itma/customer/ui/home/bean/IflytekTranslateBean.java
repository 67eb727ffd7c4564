/*
 * Carries one translated text, defaulting to an empty string instead of null.
 */
package com.iflytek.itma.customer.ui.home.bean;

import com.iflytek.itma.customer.protocol.ResponseResult;

public class IflytekTranslateBean extends ResponseResult {

//	译文
	public String translation = "";

}
