// Stand-in for the iFlytek autoupdate SDK (not served by any registry): every check answers "no update"
// (UpdateType.NoNeed, the installed version) through the listener on the main thread.
package com.iflytek.autoupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IFlytekUpdate {
    private static IFlytekUpdate instance;
    private final Context context;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private IFlytekUpdate(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized IFlytekUpdate getInstance(Context context) {
        if (instance == null) {
            instance = new IFlytekUpdate(context);
        }
        return instance;
    }

    /**
     * Ignored here, where the SDK turns its debug logging on or off.
     */
    public void setDebugMode(boolean debug) {
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void autoUpdate(Context ctx, IFlytekUpdateListener listener) {
        check(listener);
    }

    public void forceUpdate(Context ctx, IFlytekUpdateListener listener) {
        check(listener);
    }

    /**
     * Shows nothing here, where the SDK presents the update's details to the user.
     */
    public void showUpdateInfo(Context ctx, UpdateInfo info) {
    }

    private void check(final IFlytekUpdateListener listener) {
        if (listener == null) {
            return;
        }
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        final UpdateInfo info = new UpdateInfo(UpdateType.NoNeed, version);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(0, info);
            }
        });
    }
}
