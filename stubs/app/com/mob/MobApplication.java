// Stand-in for the Mob SDK core (not served by any registry): an Application that starts the SDK.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
    }
}
