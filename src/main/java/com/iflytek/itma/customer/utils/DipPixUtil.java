/*
 * Forwards dip-to-pixel conversion to ViewUtils.dip2px unchanged.
 */
package com.iflytek.itma.customer.utils;

import android.content.Context;

import com.iflytek.itma.customer.widget.ViewUtils;

public class DipPixUtil {

    public static int dip2px(Context context, float dip) {
        return ViewUtils.dip2px(context, dip);
    }
}
