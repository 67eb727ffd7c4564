package com.iflytek.itma.customer.ui.device.bean;

/**
 * One calendar cell; a day below 1 is a filler cell.
 */
public class CalendarBean {

    private int day;

    public CalendarBean(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }
}
