/*
 * Carries the from and to values and the translated text, which defaults to empty instead of null.
 */
package com.iflytek.itma.customer.ui.home.bean;

import com.iflytek.itma.customer.protocol.ResponseResult;

public class MzywfyTranslateBean extends ResponseResult {

	public String from;
	public String to;
	/**
	 * 翻译结果
	 */
	public String tgt_text = "";
}
