/*
 * Sets up the application in onCreate: it registers the app, opens the "config" preferences, uses
 * them to choose the China or the overseas servers, and creates the speech engine, in that order.
 * It also passes toast requests on to the shared utilities, reads the app's version name, and
 * tracks Wi-Fi setup screens so that finishActivity can close them together.
 */
package com.iflytek.itma.customer;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.iflytek.itma.android.msc.imsc.IMscEngine;
import com.iflytek.itma.android.msc.imsc.publiccloud.MscPublicCloudImp;
import com.iflytek.itma.android.net.NetConfig;
import com.iflytek.itma.android.utils.GlobalConfig;
import com.iflytek.itma.android.utils.NetTipTextUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.utils.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ITranslateApplication extends Application {

    public PreferenceUtil pu;
    public IMscEngine sMscEngine;
    public boolean isShowedAPPUpdate;
    /**
     * Wi-Fi setup screens left open under the connect screen; finishActivity closes them all.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    @Override
    public void onCreate() {
        super.onCreate();
        App.setApp(this);
        pu = new PreferenceUtil().init(this, "config");
        // NetConfig's static block has already chosen the China servers; this picks again from the
        // stored preference, which defaults to true, so it must come after pu is set.
        NetConfig.setRealUrl(pu.getBool("serviceinchina", true));
        sMscEngine = MscPublicCloudImp.getInstance();
    }

    public void showToast(String text) {
        GlobalConfig.showToast(text);
    }

    public String showServiceToast(String code) {
        return NetTipTextUtils.getInstance().showServiceToast(code);
    }

    public void addActivity(Activity activity) {
        // Weak references keep a closed screen from being held in memory by this list.
        activities.add(new WeakReference<Activity>(activity));
    }

    public void finishActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even for references already cleared, so each call starts from
        // nothing.
        activities.clear();
    }

    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned if the package cannot be found.
            return "";
        }
    }
}
