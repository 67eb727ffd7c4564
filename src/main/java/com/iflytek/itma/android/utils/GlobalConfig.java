/*
 * Holds the application context in a static field for library code. setAppContext must run before
 * showToast or anything else that reads the context. showToast re-posts itself to the main thread
 * when called from any other thread.
 */
package com.iflytek.itma.android.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * The application context for the library code, and toasts shown from any thread.
 */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private static Context appContext;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public static void setAppContext(Context context) {
        // Keeps the application context rather than an activity, so no screen is held alive by the
        // static field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void showToast(final String text) {
        // Called off the main thread, the method posts itself back to the main thread and returns
        // at once, so the toast appears later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadPostUtils.post(new Runnable() {
                @Override
                public void run() {
                    showToast(text);
                }
            });
            return;
        }
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }
}
