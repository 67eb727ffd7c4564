package com.iflytek.itma.customer.widget.pickerview;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 当滚轮开始滚动时调用
	 * 
	 * @param wheel
	 *            滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 当滚轮结束滚动时调用
	 * 
	 * @param wheel
	 *            滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
