/*
 * Base class for speech components that keeps session parameters in a HashParam. The key "params"
 * stands for the whole set: setParameter merges a multi-parameter string into it, and getParameter
 * returns it as text. Other keys set, remove or read a single entry.
 */
package com.iflytek.aipsdk.common;

import android.text.TextUtils;

import com.iflytek.aipsdk.param.HashParam;

// 抽象类接口
public abstract class SpeechInterface {
	// 会话参数
	protected HashParam mSessionParams = new HashParam();
	
	protected String newParams = "";

	/**
	 * 设置参数
	 */
	public boolean setParameter(String key, String value) {
		boolean result = false;

		// A null or empty key is rejected before any lookup.
		if (TextUtils.isEmpty(key))
			return false;

		if (key.equals("params")) {
			if (TextUtils.isEmpty(value)) {
				// An empty "params" value clears every parameter rather than removing one key.
				mSessionParams.clear();
			} else {
				mSessionParams.putMultiParam(value);
			}
			return true;
		}

		// An empty value removes the key, and the result is whatever removeParam reports.
		if (TextUtils.isEmpty(value)) {
			result = mSessionParams.removeParam(key);
		} else {
			mSessionParams.putParam(key, value);
			result = true;
		}

		return result;
	}
	
	public void setNewParams(String newParams){
		this.newParams = newParams;
	}

	/**
	 * 设置参数
	 */
	public boolean setParameter(HashParam params) {
		// This stores the clone instead of the caller's object and replaces the parameters rather
		// than merging them; a null argument throws NullPointerException.
		mSessionParams = params.clone();
		return true;
	}

	/**
	 * 获取参数
	 */
	public String getParameter(String key) {
		String value = null;
		if ("params".equals(key)) {
			value = mSessionParams.toString();
		} else {
			value = mSessionParams.getString(key);
		}
		return value;
	}
}
