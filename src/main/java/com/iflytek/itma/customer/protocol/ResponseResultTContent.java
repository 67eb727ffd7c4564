/*
 * Adds a typed content payload to ResponseResult for generic responses.
 */
package com.iflytek.itma.customer.protocol;

public class ResponseResultTContent<T> extends ResponseResult {
    private static final long serialVersionUID = -2540318974945018304L;
    public T content;
}
