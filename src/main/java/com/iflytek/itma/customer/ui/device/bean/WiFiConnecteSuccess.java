package com.iflytek.itma.customer.ui.device.bean;

/**
 * wifi 连接成功
 */
public class WiFiConnecteSuccess {
}
