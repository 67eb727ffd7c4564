/*
 * Carries a single page number given to its constructor.
 */
package com.iflytek.itma.customer.ui.device.bean;

public class SelectPage {
    public SelectPage(int page) {
        this.page = page;
    }

    public int page = 0;
}
