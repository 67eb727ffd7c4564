/*
 * Records one translation exchange: status, side, language pair, source and result text, timing, a
 * count and a session id. It also keeps a creation timestamp string taken when the object is
 * built. The two constructors fill timing differently, one as a long and one as text, and equality
 * looks only at id and src.
 */
package com.iflytek.itma.customer.ui.home.bean;

import com.iflytek.itma.customer.protocol.ResponseResult;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 翻译结果bean
 * 
 */
public class TranslateInfoBean extends ResponseResult {

	private static final long serialVersionUID = 1L;
	// id
	public String id;
	public int status;//0失败 1成功
	public int side;// 1,左边;2,右边
	public String from;
	public String to;
	public String src;
	public String dst;
	public long transTime;// 成功请求所消耗的时间
	public String transTimeStr;// 成功请求所消耗的时间
	public int transCount;// 翻译次数
	/**
	 * Formatted once, when the object is created, with Locale.CHINA and a year.month.day
	 * hour:minute:second pattern; setData can replace it.
	 */
	private String data = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis());//数据生成时间
	public String sessionId;// 会话id

	public TranslateInfoBean() {
		super();
	}

	/**
	 * Fills transTime as a long and leaves id, transTimeStr and sessionId null; transCount starts
	 * at 0.
	 */
	public TranslateInfoBean(int status, int side, String from, String to,
			String src, String dst, long transTime) {
		this.status = status;
		this.side = side;
		this.from = from;
		this.to = to;
		this.src = src;
		this.dst = dst;
		this.transTime = transTime;
		this.transCount = 0;
	}

	/**
	 * Takes the time as text into transTimeStr, leaving the long transTime at 0.
	 */
	public TranslateInfoBean(String id, int status, int side, String from,
			String to, String src, String dst, String transTime, String sessionId) {
		super();
		this.id = id;
		this.status = status;
		this.side = side;
		this.from = from;
		this.to = to;
		this.src = src;
		this.dst = dst;
		this.transTimeStr = transTime;
		this.transCount = 0;
		this.sessionId = sessionId;
	}

	public int getTransCount() {
		return transCount;
	}

	public void setTransCount(int transCount) {
		this.transCount = transCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public long getTransTime() {
		return transTime;
	}

	public void setTransTime(long transTime) {
		this.transTime = transTime;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Omits id, transTimeStr, data and sessionId, so two logged beans can print alike while
	 * differing in those fields.
	 */
	@Override
	public String toString() {
		return "TranslateInfoBean{" + "status=" + status + ", side=" + side
				+ ", from='" + from + '\'' + ", to='" + to + '\'' + ", src='"
				+ src + '\'' + ", dst='" + dst + '\'' + ", transTime='"
				+ transTime + '\'' + ", transCount='" + transCount + '\'' + '}';
	}

	/**
	 * Two beans are equal when both id and src match, with null matching null. Status, dst and the
	 * other fields play no part, e.g. a failed and a successful result for the same id and text
	 * compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		TranslateInfoBean that = (TranslateInfoBean) o;

		if (id != null ? !id.equals(that.id) : that.id != null)
			return false;
		return src != null ? src.equals(that.src) : that.src == null;

	}

	/**
	 * Uses the same two fields as equals, so equal beans always hash alike.
	 */
	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (src != null ? src.hashCode() : 0);
		return result;
	}
}
