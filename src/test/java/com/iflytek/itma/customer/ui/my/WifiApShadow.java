package com.iflytek.itma.customer.ui.my;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/** Test helper: the phone's hotspot state, which Robolectric's WifiManager shadow does not keep (the app reads it by reflection). */
@Implements(WifiManager.class)
public class WifiApShadow extends ShadowWifiManager {
    public static boolean on;

    @Implementation
    protected boolean isWifiApEnabled() {
        return on;
    }
}
