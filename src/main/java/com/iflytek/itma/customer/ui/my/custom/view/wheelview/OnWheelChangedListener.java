/*
 * Callback interface reporting that a wheel's value changed from an old value to a new value.
 */
package com.iflytek.itma.customer.ui.my.custom.view.wheelview;

//滑轮改变事件
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
