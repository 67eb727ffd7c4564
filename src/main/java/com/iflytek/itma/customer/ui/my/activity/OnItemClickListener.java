/*
 * Callback interface that passes a clicked country entry to its listener.
 */
package com.iflytek.itma.customer.ui.my.activity;

import com.iflytek.itma.customer.ui.my.bean.CountryBean;

interface OnItemClickListener {
    void onitemCick(CountryBean.Country ccountry);
}
