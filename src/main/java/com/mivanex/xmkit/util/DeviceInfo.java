/*
 * Reads device and application facts through Android system services: the telephony device ID, and
 * integer or string meta-data declared for this app's package.
 */
package com.mivanex.xmkit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    /**
     * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static int getEnvironmentValue(Context context) {
        // Returns -1 when the manifest declares no "Environment" meta-data.
        return readMetaDataInt(context, "Environment");

    }

    /**
     * 获取meta data的string值
     */
    private static String readMetaDataString(Context context, String key) {
        // Returns "" when the package has no meta-data or lacks the key. Bundle.getString yields
        // null when the key holds a value that is not a string.
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                if (appInfo.metaData.containsKey(key)) {
                    channel = appInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; if it fails anyway, the trace is printed
            // and the default is returned.
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 获取meta data的int值
     */
    private static int readMetaDataInt(Context context, String key) {
        // -1 marks an absent key. A present key holding a value that is not an int yields Bundle's
        // default 0 instead, so the two cases can be told apart.
        int channel = -1;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            if (appInfo.metaData != null) {
                if (appInfo.metaData.containsKey(key)) {
                    channel = appInfo.metaData.getInt(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
