/*
 * Keeps the application object in a static field so code without a Context can reach it, and reads
 * the device IMEI once and caches it. setApp must run before getApp or imei is used.
 */
package com.iflytek.itma.customer.protocol;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.itma.android.utils.GlobalConfig;
import com.iflytek.itma.customer.ITranslateApplication;

public class App {

    private static ITranslateApplication app;
    private static String imei;

    public static ITranslateApplication getApp() {
        return app;
    }

    public static void setApp(ITranslateApplication application) {
        app = application;// 应用的全局上下文变量
        GlobalConfig.setAppContext(application);
    }

    public static String imei() {
        if (imei == null) {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }
        return imei;
    }
}
