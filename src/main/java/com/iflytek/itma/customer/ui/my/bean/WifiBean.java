/*
 * Holds one Wi-Fi network entry for a selectable list: its name, signal level, selection flag and
 * cipher type, each with a getter and setter.
 */
package com.iflytek.itma.customer.ui.my.bean;

import com.iflytek.itma.customer.utils.WifiInfoManager;

public class WifiBean {

    private String wifiName;
    private int wifiLevel;
    private boolean isSecleted;
    
    private WifiInfoManager.WifiCipherType cipherType;


    /**
     * A new entry starts unselected with cipher type WIFICIPHER_INVALID, which stays until
     * setCipherType is called; the level is stored without range checks.
     */
    public WifiBean(String wifiName, int wifiLevel) {
        this.wifiName = wifiName;
        this.wifiLevel = wifiLevel;
        this.isSecleted = false;
        
        cipherType = WifiInfoManager.WifiCipherType.WIFICIPHER_INVALID;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public int getWifiLevel() {
        return wifiLevel;
    }

    public void setWifiLevel(int wifiLevel) {
        this.wifiLevel = wifiLevel;
    }

    public boolean isSecleted() {
        return isSecleted;
    }

    public void setIsSecleted(boolean isSecleted) {
        this.isSecleted = isSecleted;
    }
    
    public WifiInfoManager.WifiCipherType getCipherType() {
        return cipherType;
    }
    
    public void setCipherType(WifiInfoManager.WifiCipherType cipherType) {
        this.cipherType = cipherType;
    }
}
