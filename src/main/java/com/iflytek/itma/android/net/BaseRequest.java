package com.iflytek.itma.android.net;

/**
 * 用于包裹请求的数据结构，如果需要传送真实的json，需要将数据包装到这个类中
 */
public class BaseRequest {
}
