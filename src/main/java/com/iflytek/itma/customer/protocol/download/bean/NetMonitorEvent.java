/*
 * Carries one network type value, set by the constructor and read through a public field.
 */
package com.iflytek.itma.customer.protocol.download.bean;

public class NetMonitorEvent {

    public int netType ;

    public NetMonitorEvent(int netType){
        this.netType = netType ;
    }
}
