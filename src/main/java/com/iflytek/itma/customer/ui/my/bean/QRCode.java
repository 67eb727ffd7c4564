package com.iflytek.itma.customer.ui.my.bean;

public class QRCode {
    /**
     * QRContent : {"sn":..., "bmac":..., "wmac":...}
     * sn – 机器的sn号 bmac -- 机器的蓝牙mac地址 wmac -- 机器的wifi mac地址
     */

    private String QRContent;

    /**
     * Nothing here assigns QRContent, so it stays null unless filled without a setter.
     */
    public String getQRContent() {
        return QRContent;
    }
}
