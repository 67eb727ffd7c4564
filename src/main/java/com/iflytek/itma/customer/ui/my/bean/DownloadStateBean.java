/*
 * Payload bean for the offline-package download control command. It holds the download control
 * state and the current download network as plain ints that default to 0.
 */
package com.iflytek.itma.customer.ui.my.bean;

public class DownloadStateBean {
    private int downloadControlState;//断点下载状态
    private int downloadNet;//当前下载网络

    public int getDownloadControlState() {
        return downloadControlState;
    }

    public void setDownloadControlState(int downloadControlState) {
        this.downloadControlState = downloadControlState;
    }

    public int getDownloadNet() {
        return downloadNet;
    }

    public void setDownloadNet(int downloadNet) {
        this.downloadNet = downloadNet;
    }
}
