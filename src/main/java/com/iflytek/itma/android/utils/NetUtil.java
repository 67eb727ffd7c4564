package com.iflytek.itma.android.utils;

/**
 * The same class as com.iflytek.itma.customer.utils.NetUtil, under the library's name.
 */
public class NetUtil extends com.iflytek.itma.customer.utils.NetUtil {
}
