package com.iflytek.itma.customer.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    /**
     * Replaces the toast shown before, so quick repeats do not queue up. Safe from any thread.
     */
    public static void showText(final Context context, final String text, final int duration) {
        MainThreadPostUtils.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context.getApplicationContext(), text, duration);
                toast.show();
            }
        });
    }
}
