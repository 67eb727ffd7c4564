/*
 * Checks for connectivity before a session needs the network.
 */
package com.iflytek.aipsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** Throws error 20001 when the device has no connected network. */
    public static void checkNetwork(Context context) throws SpeechError {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, and so does a network that is not
        // yet connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new SpeechError(20001);
        }
    }
}
