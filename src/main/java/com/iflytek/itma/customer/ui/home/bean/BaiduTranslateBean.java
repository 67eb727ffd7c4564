/*
 * Holds a parsed translation response: the from and to values plus a list of src and dst text
 * pairs, each printable through toString for logging.
 */
package com.iflytek.itma.customer.ui.home.bean;

import com.iflytek.itma.customer.protocol.ResponseResult;

import java.util.ArrayList;

public class BaiduTranslateBean extends ResponseResult {

	public String from;
	public String to;
	public ArrayList<TransResult> trans_result;
	

	public static class TransResult {
		public String dst;
		public String src;
		@Override
		public String toString() {
			return "TransResult [dst=" + dst + ", src=" + src + "]";
		}
	}


	@Override
	public String toString() {
		return "BaiduTranslateBean [from=" + from + ", to=" + to
				+ ", trans_result=" + trans_result + "]";
	}

}
