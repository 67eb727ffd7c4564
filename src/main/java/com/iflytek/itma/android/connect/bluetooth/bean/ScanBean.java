/*
 * Immutable record of one scan result: address, signal strength and a name that is never null. Its
 * natural ordering sorts by descending RSSI.
 */
package com.iflytek.itma.android.connect.bluetooth.bean;

/**
 * One device seen by a scan; sorting puts the strongest signal first.
 */
public class ScanBean implements Comparable<ScanBean> {

    private String address;
    private short rssi;
    private String name;

    public ScanBean(String address, short rssi, String name) {
        this.address = address;
        this.rssi = rssi;
        this.name = name == null ? "" : name;
    }

    public String getAddress() {
        return address;
    }

    public short getRssi() {
        return rssi;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(ScanBean another) {
        // The reversed difference gives descending order. With -50 against -70 it returns -70 -
        // (-50) = -20, so -50 sorts first. The shorts are widened to int, so the result cannot
        // overflow.
        return another.rssi - rssi;
    }
}
