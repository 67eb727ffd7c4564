/*
 * Wraps the system WifiManager in one process-wide instance built from the application context. It
 * reads Wi-Fi state, scan results and the connected network. It classifies that network's security
 * from its scan capabilities or else its saved configuration. It switches the phone's hotspot
 * through WifiManager methods reached by reflection; a failed reflective call becomes null, so
 * hotspot calls report false instead of throwing.
 */
package com.iflytek.itma.customer.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: state, scan, current network and its security, and the phone's own hotspot
 * (hidden WifiManager methods, reached by reflection).
 */
public class WifiInfoManager {

    /**
     * The ordinal is what the device is sent as wifiCipherType.
     */
    public enum WifiCipherType {
        /**
         * Reordering these constants changes the ordinal values sent to the device.
         */
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private static WifiInfoManager instance;
    private final WifiManager wifiManager;

    private WifiInfoManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Later calls ignore their
     * context.
     */
    public static synchronized WifiInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiInfoManager(context);
        }
        return instance;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            // setWifiEnabled only starts the change, so getWifiState may still report a
            // non-enabled state right after.
            wifiManager.setWifiEnabled(true);
        }
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public void startScan() {
        // Results arrive later; getWifiList returns what the last finished scan left.
        wifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> list = wifiManager.getScanResults();
        // Never null: no results give an empty list that callers can loop over.
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    /**
     * The connected network's name without the quotes WifiInfo puts around it.
     */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The length check keeps a lone quote char, which both starts and ends with a quote, from
        // being passed to substring(1, 0).
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public int getRssi() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? 0 : info.getRssi();
    }

    /**
     * The security of the connected network, from its scan entry or else its saved configuration.
     */
    public WifiCipherType getSecurity() {
        String ssid = getSSID();
        if (ssid == null) {
            return WifiCipherType.WIFICIPHER_INVALID;
        }
        // The first scan entry with the same name decides. WEP is tested first, so a capability
        // string naming both WEP and WPA counts as WEP.
        for (ScanResult result : getWifiList()) {
            if (ssid.equals(result.SSID)) {
                String cap = result.capabilities == null ? "" : result.capabilities.toUpperCase();
                if (cap.contains("WEP")) {
                    return WifiCipherType.WIFICIPHER_WEP;
                }
                if (cap.contains("WPA") || cap.contains("PSK") || cap.contains("EAP") || cap.contains("SAE")) {
                    return WifiCipherType.WIFICIPHER_WPA;
                }
                // A matching entry with none of these markers is taken as open.
                return WifiCipherType.WIFICIPHER_NOPASS;
            }
        }
        // Reached only when no scan entry matches. A SecurityException from reading saved networks
        // falls through to INVALID.
        try {
            int id = wifiManager.getConnectionInfo().getNetworkId();
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    if (config.networkId == id) {
                        return getWifiConfigurationCipher(config);
                    }
                }
            }
        } catch (SecurityException ignored) {
        }
        return WifiCipherType.WIFICIPHER_INVALID;
    }

    public static WifiCipherType getWifiConfigurationCipher(WifiConfiguration config) {
        if (config == null) {
            return WifiCipherType.WIFICIPHER_INVALID;
        }
        // WPA key management or any stored pre-shared key wins over WEP keys.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(4) // WPA2_PSK
                || (config.preSharedKey != null && config.preSharedKey.length() > 0)) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        if (config.wepKeys != null && config.wepKeys[0] != null) {
            return WifiCipherType.WIFICIPHER_WEP;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    /**
     * Looks up a method declared on WifiManager by name and parameter types. Any failure,
     * including a missing method or a refused call, returns null.
     */
    private Object invokeHidden(String name, Class<?>[] types, Object... args) {
        try {
            Method method = WifiManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(wifiManager, args);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isWifiApEnabled() {
        // A null from a failed call counts as false.
        return Boolean.TRUE.equals(invokeHidden("isWifiApEnabled", new Class<?>[0]));
    }

    /**
     * The hotspot's configuration, or null while the hotspot is off.
     */
    public WifiConfiguration getWifiApConfiguration() {
        if (!isWifiApEnabled()) {
            return null;
        }
        return (WifiConfiguration) invokeHidden("getWifiApConfiguration", new Class<?>[0]);
    }

    /**
     * Turns Wi-Fi off and starts the hotspot with this name; an empty password makes it open.
     */
    public boolean startWifiAp(String ssid, String pwd) {
        // Client Wi-Fi is switched off first, and closeWifiAp does not turn it back on.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        if (pwd == null || pwd.length() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = pwd;
        }
        // True only when the reflective call returns true; any failure gives false.
        return Boolean.TRUE.equals(invokeHidden("setWifiApEnabled",
                new Class<?>[]{WifiConfiguration.class, boolean.class}, config, true));
    }

    public void closeWifiAp() {
        if (isWifiApEnabled()) {
            // Passes the current hotspot configuration back with false to switch it off. If that
            // lookup fails, null is passed instead.
            invokeHidden("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class},
                    invokeHidden("getWifiApConfiguration", new Class<?>[0]), false);
        }
    }
}
