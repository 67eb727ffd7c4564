// Stand-in for the ShareSDK (Mob) sign-in SDK (not served by any registry): a sign-in platform. No platform app or
// server is reached: showUser signs in a user whose id and nickname are derived from the platform name and answers
// through the listener on the main thread, as the SDK answers later than the call.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authorized;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                authorized = true;
                db.userId = name.toLowerCase(Locale.US) + "_user";
                if (l != null) {
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("id", db.userId);
                    res.put("nickname", name + " user");
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    /** Ends the authorisation; the user of the last sign-in stays readable from getDb(). */
    public void removeAccount(boolean removeCookie) {
        authorized = false;
    }
}
