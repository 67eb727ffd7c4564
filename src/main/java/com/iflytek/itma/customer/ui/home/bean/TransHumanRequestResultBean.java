package com.iflytek.itma.customer.ui.home.bean;

import java.io.Serializable;

/**
 * 真人翻译请求结果
 */
public class TransHumanRequestResultBean implements Serializable {
}
