/*
 * Serializable carrier for one search request: the text to search, the source and target languages
 * and an integer range flag. It has plain accessors and a toString that lists every field for
 * logging.
 */
package com.iflytek.itma.customer.ui.app.bean;

import java.io.Serializable;

public class SearchBundleBean<T> implements Serializable {

	/**
	 * Keep this value fixed so that serialized bundles can still be read after the class changes.
	 */
	private static final long serialVersionUID = -7264219901829986918L;
	private int searchRangeFlag;
	private String content;
	private String srcLang;
	private String dstLang;

	public int getSearchRangeFlag() {
		return searchRangeFlag;
	}

	public void setSearchRangeFlag(int searchRangeFlag) {
		this.searchRangeFlag = searchRangeFlag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSrcLang() {
		return srcLang;
	}

	public void setSrcLang(String srcLang) {
		this.srcLang = srcLang;
	}

	public String getDstLang() {
		return dstLang;
	}

	public void setDstLang(String dstLang) {
		this.dstLang = dstLang;
	}

	@Override
	public String toString() {
		return "SearchBundleBean [searchRangeFlag=" + searchRangeFlag + ", content="
				+ content + ", srcLang=" + srcLang + ", dstLang=" + dstLang
				+ "]";
	}
}
