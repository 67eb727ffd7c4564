/*
 * Describes a chosen translation direction as a source type, a target type and an int orientation.
 * It implements Serializable, so it can be written with Java serialization.
 */
package com.iflytek.itma.customer.ui.home.bean;

import java.io.Serializable;

/**
 * 源语言和目标语言
 * 
 */
public class ChooseLanguageBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String srcType;//源语言类型
	public String dstType;//目标语言类型
	public int orientation;//方向
	
	
	public ChooseLanguageBean(){}
	
	public ChooseLanguageBean(String srcType, int orientation, String dstType) {
		this.srcType = srcType;
		this.orientation = orientation;
		this.dstType = dstType;
	}
	
	/**
	 * Combines all three fields with the multiplier 31, starting from 1, and null types add 0. Two
	 * beans with the same types and orientation therefore always hash alike, which matches equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dstType == null) ? 0 : dstType.hashCode());
		result = prime * result + orientation;
		result = prime * result + ((srcType == null) ? 0 : srcType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChooseLanguageBean other = (ChooseLanguageBean) obj;
		if (dstType == null) {
			if (other.dstType != null)
				return false;
		} else if (!dstType.equals(other.dstType))
			return false;
		// Orientation takes part in equality, so the same two types with a different orientation,
		// e.g. 1 and 2, are different choices.
		if (orientation != other.orientation)
			return false;
		if (srcType == null) {
			if (other.srcType != null)
				return false;
		} else if (!srcType.equals(other.srcType))
			return false;
		return true;
	}
}
