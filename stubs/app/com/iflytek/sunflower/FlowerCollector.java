// Stand-in for the iFlytek Sunflower analytics SDK (not served by any registry): records nothing.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    public static void setCaptureUncaughtException(boolean capture) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
