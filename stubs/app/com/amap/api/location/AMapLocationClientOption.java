// Stand-in for the AMap location SDK: see AMapLocation.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true, onceLocation;
    long interval = 2000;

    /**
     * Setters return void here, unlike the AMap SDK, whose setters return the option itself for
     * chaining.
     */
    public void setLocationMode(AMapLocationMode mode) { this.mode = mode; }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
    public void setInterval(long interval) { this.interval = interval; }
}
