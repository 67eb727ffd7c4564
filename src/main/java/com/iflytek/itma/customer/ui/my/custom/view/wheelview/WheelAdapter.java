/*
 * Supplies a wheel with its item count, the text of each item by index, and a maximum length.
 */
package com.iflytek.itma.customer.ui.my.custom.view.wheelview;

//滑轮文本适配器
public interface WheelAdapter {
    int getItemsCount();
    
    String getItem(int index);
    
    int getMaximumLength();
}
