/*
 * Plain holder filled by setters after a gateway call; only the body and headers can be read back.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import java.util.Map;

/** The gateway's answer: status, content type, body and headers. */
public class ApiResponse {
    private int statusCode;
    private String contentType;
    private byte[] body;
    private String statusReasonPhrase;
    /**
     * Null until setHeaders is called.
     */
    private Map<String, String> headers;

    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public byte[] getBody() { return body; }
    public void setBody(byte[] body) { this.body = body; }
    public void setStatusReasonPhrase(String statusReasonPhrase) { this.statusReasonPhrase = statusReasonPhrase; }
    public Map<String, String> getHeaders() { return headers; }
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
}
