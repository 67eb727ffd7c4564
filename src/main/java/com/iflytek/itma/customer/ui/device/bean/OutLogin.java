package com.iflytek.itma.customer.ui.device.bean;

/**
 * 退出当前账号
 */
public class OutLogin {
}
