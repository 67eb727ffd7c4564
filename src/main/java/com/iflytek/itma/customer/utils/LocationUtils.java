/*
 * Turns an AMapLocation result into a multi-line Chinese text report, one label and value per
 * line, each ending in a newline. The method branches on the error code and, for a successful fix,
 * on whether the provider is GPS. The three int constants 0 to 2 are distinct message codes.
 */
package com.iflytek.itma.customer.utils;

import com.amap.api.location.AMapLocation;

public class LocationUtils {

    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_STOP = 2;
    public static final int MSG_LOCATION_START = 0;

    /**
     * 根据定位结果返回定位信息的字符串
     *
     * @param location
     * @return
     */
    synchronized public static String getDetailLocationStr(AMapLocation location) {
        // A null location gives null, not an empty string, so callers must check before using the
        // text.
        if (null == location) {
            return null;
        }
        // The method is synchronized on the class, so concurrent callers run one at a time; the
        // buffer is local to each call.
        StringBuffer sb = new StringBuffer();
        // errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");

            // The comparison ignores case, so a provider reported as GPS or gps takes the same
            // branch.
            if (location.getProvider().equalsIgnoreCase(
                    android.location.LocationManager.GPS_PROVIDER)) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : "
                        + location.getSatellites() + "\n");
            } else {
                // 提供者是GPS时是没有以下信息的
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
            }
        } else {
            // 定位失败
            sb.append("定位失败" + "\n");
            // On failure only the code, info and detail lines are written, with no coordinates.
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }
        return sb.toString();
    }
}
