/*
 * Null-safe empty and blank tests for strings, plus lookup of string resources through the
 * application object.
 */
package com.iflytek.itma.customer.utils;

import com.iflytek.itma.customer.protocol.App;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String s) {
        // trim drops leading and trailing chars up to U+0020, so " \n " counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static String getString(int resId) {
        return App.getApp().getString(resId);
    }
}
