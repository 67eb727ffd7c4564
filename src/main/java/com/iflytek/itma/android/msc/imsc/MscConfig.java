/*
 * Holds process-wide, mutable recognition settings as a lazily created singleton using
 * double-checked locking. All fields except the instance are public and read and written without
 * locks, so threads share them as plain fields.
 */
package com.iflytek.itma.android.msc.imsc;

public class MscConfig {
    /**
     * Two distinct click-mode codes. click_config starts as LONG_CLICK.
     */
    public static final int LONG_CLICK = 10001;
    public static final int CLICK_STOP = 10002;

    public int click_config = LONG_CLICK;
    public String msc_modle_config = "";
    /**
     * A key string followed by three mode strings. msc_modle_config starts empty, which matches
     * none of the three.
     */
    public static final String MSC_CLOUD_MODLE_CONFIG = "msc_cloud_modle_config";
    public static final String DEMO_MSC = "demo_msc";
    public static final String PUBLIC_MSC = "public_cloud";
    public static final String PRIVATE_MSC = "private_cloud";
    public boolean isDemo = false;
    public String voiceState = "";

    /**
     * volatile is required for the double-checked pattern. Without it, a thread could see a
     * non-null reference to an object that is not fully constructed.
     */
    private static volatile MscConfig sMscConfig = null;
    private MscConfig(){}
    public static MscConfig getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sMscConfig == null) {
            synchronized (MscConfig.class){
                if (sMscConfig == null) {
                    sMscConfig = new MscConfig();
                }
            }
        }
        return sMscConfig;
    }

    /**
     * Starts as null until something assigns it.
     */
    public String target_language;

    public String getMsc_modle_config() {
        return msc_modle_config;
    }

    public void setMsc_modle_config(String msc_modle_config) {
        this.msc_modle_config = msc_modle_config;
    }
}
