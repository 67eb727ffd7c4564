/*
 * Mutable state for one translation row: the source and target text, a spelling line for each,
 * language codes, two identifiers and four display flags. AppListViewItemLayout reads the flags
 * each time it binds a row to decide which parts are visible. Its collect action flips isCollected
 * only after a DBFavorite save or delete succeeds.
 */
package com.iflytek.itma.customer.ui.app.bean;

public class ListViewItemBean {

	private int id;
	private String serverId;
	private long orderId;
	private String srcText;
	private String srcSpell;
	private String dstText;
	private String dstSpell;
	private String fromLang;
	private String toLang;
	/**
	 * When true, the row shows the target text, the action bar and the down-line marker. When
	 * false, only the source text and the circle marker remain.
	 */
	private boolean isExpanded = false;
	/**
	 * Changed by the row view only after the database call succeeds, so it follows the stored
	 * favourite state.
	 */
	private boolean isCollected = false;
	/**
	 * Drawn as a selected or unselected icon only when the hosting context is AppFavoriteActivity.
	 */
	private boolean isSelected = false;
	/**
	 * Takes effect only while isExpanded is also true. For example, showSpell=true with
	 * isExpanded=false still hides both spelling lines.
	 */
	private boolean showSpell = true;//是否显示拼音

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public String getSrcText() {
		return srcText;
	}
	public void setSrcText(String srcText) {
		this.srcText = srcText;
	}
	public String getDstText() {
		return dstText;
	}
	public void setDstText(String dstText) {
		this.dstText = dstText;
	}
	public boolean isCollected() {
		return isCollected;
	}
	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}
	public String getFromLang() {
		return fromLang;
	}
	public void setFromLang(String fromLang) {
		this.fromLang = fromLang;
	}

	public String getToLang() {
		return toLang;
	}
	public void setToLang(String toLang) {
		this.toLang = toLang;
	}
	public boolean isExpanded() {
		return isExpanded;
	}
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}


	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getSrcSpell() {
		return srcSpell;
	}
	public void setSrcSpell(String srcSpell) {
		this.srcSpell = srcSpell;
	}

	public String getDstSpell() {
		return dstSpell;
	}
	public void setDstSpell(String dstSpell) {
		this.dstSpell = dstSpell;
	}
	public boolean isShowSpell() {
		return showSpell;
	}
	public void setShowSpell(boolean showSpell) {
		this.showSpell = showSpell;
	}
	@Override
	public String toString() {
		return "ListViewItemBean [id=" + id + ", serverId=" + serverId
				+ ", orderId=" + orderId + ", srcText=" + srcText
				+ ", srcSpell=" + srcSpell + ", dstText=" + dstText
				+ ", dstSpell=" + dstSpell + ", fromLang=" + fromLang
				+ ", toLang=" + toLang + ", isExpanded=" + isExpanded
				+ ", isCollected=" + isCollected + ", isSelected=" + isSelected
				+ ", showSpell=" + showSpell + "]";
	}
}
