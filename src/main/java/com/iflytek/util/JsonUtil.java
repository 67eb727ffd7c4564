/*
 * Turns any object into a JSON string using one shared Gson instance.
 */
package com.iflytek.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
