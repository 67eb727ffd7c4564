/*
 * Static helpers for the SIP code: address normalization, which LinphoneManager.newOutgoingCall
 * uses, a null-tolerant list of the core's calls, and a bandwidth check on the active network.
 */
package com.mivanex.xmkit.sip.linphone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class LinphoneUtils {

    /**
     * Trims the text and drops a leading "sip:".
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        // Only one lowercase prefix is removed: " sip:sip:x " becomes "sip:x", and "SIP:x" stays
        // unchanged.
        return text.startsWith("sip:") ? text.substring(4) : text;
    }

    public static List<LinphoneCall> getCalls(LinphoneCore core) {
        if (core == null || core.getCalls() == null) {
            // A new mutable list when there is no core or no call array.
            return new ArrayList<>();
        }
        // Arrays.asList gives a fixed-size view of the array, so adding to or removing from this
        // result throws, unlike the empty list above.
        return Arrays.asList(core.getCalls());
    }

    /**
     * Wi-Fi and Ethernet count as high bandwidth, and so does any mobile network better than 2G.
     */
    public static boolean isHighBandwidthConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Any type other than TYPE_MOBILE counts as high bandwidth, not only Wi-Fi and Ethernet.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        // Only the five subtypes listed are slow; every other subtype, including an unknown one,
        // counts as high bandwidth.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
