// Stand-in for the AMap location SDK (its location servers can't be had): a fix is an android.location.Location
// with the address parts Android's Geocoder gave for it, or an error code when there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private String country = "", province = "", city = "", district = "", address = "", poiName = "", adCode = "";

    public AMapLocation(Location location) {
        super(location);
        errorCode = 0;
        errorInfo = "success";
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(android.location.Address a) {
        country = n(a.getCountryName());
        province = n(a.getAdminArea());
        city = n(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
        district = n(a.getSubLocality());
        address = n(a.getAddressLine(0));
        poiName = n(a.getFeatureName());
        adCode = n(a.getPostalCode());
    }

    private static String n(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getLocationDetail() { return errorInfo; }
    public int getLocationType() { return errorCode == 0 ? ("gps".equals(getProvider()) ? 1 : 6) : 0; }
    /**
     * Always 0 here, where AMap gives the number of satellites used for a GPS fix.
     */
    public int getSatellites() { return 0; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    /**
     * Returns the postal code, as getAdCode does, where AMap gives a separate city code.
     */
    public String getCityCode() { return adCode; }
    public String getDistrict() { return district; }
    public String getAdCode() { return adCode; }
    public String getAddress() { return address; }
    public String getPoiName() { return poiName; }
}
