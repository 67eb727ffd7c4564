/*
 * The constructor splits a device serial string into fixed-position parts, which the getters
 * return; characters 5 to 8 become two "major.minor" version strings through parseVersion.
 */
package com.iflytek.itma.customer.ui.my.bean;

public class SnBean {
    public SnBean(String sn) {
        producer = sn.substring(0, 1);
        productYear = sn.substring(1, 3);
        productWeak = sn.substring(3, 5);
        deviceVersion = parseVersion(sn.substring(5, 6)) + "." + parseVersion(sn.substring(6, 7));
        systemVersion = parseVersion(sn.substring(7, 8)) + "." + parseVersion(sn.substring(8, 9));

        // A 15-character serial puts a 4-character number at 9..12, user type at 13 and color at
        // 14. Any other length needs at least 16 characters or substring throws; characters past
        // 16 are ignored. A null sn throws at the first substring.
        if(sn.length()==15){
            serialNumber = sn.substring(9, 13);
            userType = sn.substring(13, 14);
            color = sn.substring(14, 15);
        } else {
            serialNumber = sn.substring(9, 14);
            userType = sn.substring(14, 15);
            color = sn.substring(15, 16);
        }
    }

    String producer; //生产商
    String productYear; //生产年
    String productWeak; //生产周
    String deviceVersion; //设备版本号
    String systemVersion; //系统版本号
    String serialNumber;//序列号
    String userType; //用户类型
    String color; //机器颜色

    public String getProducer() {
        return producer;
    }

    public String getProductYear() {
        return productYear;
    }

    public String getProductWeak() {
        return productWeak;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getColor() {
        return color;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getUserType() {
        return userType;
    }


    /**
     * 版本号每一位用1位十六进制数表示，A-F / a-f 转为对应的十进制数
     */
    private String parseVersion(String ver) {
        // Only the first character is read: 'B' gives 66 - 55 = 11, 'b' gives 98 - 87 = 11. Digits
        // and other letters come back unchanged, so '1' then 'C' make "1.12" and 'G' stays "G".
        char value = ver.charAt(0);
        if(value >= 'A' && value <= 'F') {
            ver = "" + (value - 55);
        } else if(value >= 'a' && value <= 'f') {
            ver = "" + (value - 87);
        }
        return ver;
    }

}
