/*
 * Callback interface reporting the index of the item clicked on a wheel.
 */
package com.iflytek.itma.customer.ui.my.custom.view.wheelview;

//滑轮点击事件
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
