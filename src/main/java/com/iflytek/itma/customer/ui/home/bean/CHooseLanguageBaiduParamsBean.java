/*
 * Extends the language-pair bean with two extra parameter strings, one for the source side and one
 * for the target side. Both parameters are folded into equality and hashing on top of the parent's
 * three fields.
 */
package com.iflytek.itma.customer.ui.home.bean;

public class CHooseLanguageBaiduParamsBean extends ChooseLanguageBean{
	public String srcFromParam;//From参数类型
	public String dstToParam;//To参数类型
	
	/**
	 * Leaves srcFromParam and dstToParam null, so this bean equals only another bean whose two
	 * parameters are also null.
	 */
	public CHooseLanguageBaiduParamsBean(String srcType, int orientation, String dstType){
		super(srcType, orientation, dstType);
	}
	
	public CHooseLanguageBaiduParamsBean(){}
	
	public CHooseLanguageBaiduParamsBean(String srcType, int orientation, String dstType, String srcFromParam, String dstToParam) {
		super(srcType, orientation, dstType);
		this.srcFromParam = srcFromParam;
		this.dstToParam = dstToParam;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The parent hash of srcType, dstType and orientation is the starting value, so the two
		// parameters only refine it.
		result = prime * result + ((dstToParam == null) ? 0 : dstToParam.hashCode());
		result = prime * result + ((srcFromParam == null) ? 0 : srcFromParam.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The parent check rejects null or a different runtime class, then compares srcType,
		// dstType and orientation, before the two parameters are compared here.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		CHooseLanguageBaiduParamsBean other = (CHooseLanguageBaiduParamsBean) obj;
		if (dstToParam == null) {
			if (other.dstToParam != null)
				return false;
		} else if (!dstToParam.equals(other.dstToParam))
			return false;
		if (srcFromParam == null) {
			if (other.srcFromParam != null)
				return false;
		} else if (!srcFromParam.equals(other.srcFromParam))
			return false;
		return true;
	}
}
