/*
 * Callback interface that receives a progress value together with its maximum.
 */
package com.iflytek.itma.customer.widget.numberprogressbar;

public interface OnProgressBarListener {
    void onProgressChange(int current, int max);
}
