/*
 * Forwards debug and error messages unchanged to android.util.Log under the caller's tag.
 */
package com.iflytek.pushclient.log;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
