/*
 * Reports the device's Android API level from Build.VERSION.SDK_INT.
 */
package com.iflytek.itma.android.utils;

import android.os.Build;

public class SystemUtils {

    public static int getSystemSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
