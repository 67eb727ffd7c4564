package com.iflytek.itma.customer.widget.pickerview;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 当当前值改变时调用
	 * 
	 * @param wheel
	 *            滚轮视图
	 * @param oldValue
	 *            旧值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
