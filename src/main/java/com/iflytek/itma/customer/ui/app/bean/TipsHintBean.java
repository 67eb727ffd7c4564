package com.iflytek.itma.customer.ui.app.bean;

/**
 * One search tip row: an icon (history or suggestion) and the text.
 */
public class TipsHintBean {

	private int imgId;
	private String content;

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
