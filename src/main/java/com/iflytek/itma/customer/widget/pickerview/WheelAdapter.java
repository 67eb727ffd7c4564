package com.iflytek.itma.customer.widget.pickerview;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {
	
	/**
	 * 获取项数
	 * @return 项数
	 */
	int getItemsCount();
	
	/**
	 * 根据指定下标获取项
	 * @param index 项下标
	 * @return 根据下标返回项
	 */
	String getItem(int index);
	
	/**
	 * 获取项数和最大值的最大长度
	 * @return 最大文档长度
	 */
	int getMaximumLength();
}
