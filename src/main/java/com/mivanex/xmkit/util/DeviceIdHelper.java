package com.mivanex.xmkit.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdHelper {

    /**
     * The same lookup as DeviceInfo.getDeviceId; it needs READ_PHONE_STATE.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

}
