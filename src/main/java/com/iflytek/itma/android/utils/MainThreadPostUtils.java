package com.iflytek.itma.android.utils;

/**
 * The same class as com.iflytek.itma.customer.utils.MainThreadPostUtils, under the library's name.
 */
public class MainThreadPostUtils extends com.iflytek.itma.customer.utils.MainThreadPostUtils {
}
