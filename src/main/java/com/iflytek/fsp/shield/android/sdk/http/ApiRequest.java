/*
 * Mutable holder for one gateway call: the scheme, method, auth type and group are fixed in the
 * constructor, while host, port, path and payload are set later. The header, query and
 * path-parameter maps start empty and are filled through their getters.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import com.iflytek.fsp.shield.android.sdk.enums.Method;

import java.util.HashMap;
import java.util.Map;

/** One call to the gateway: address, method, path with [key] placeholders, headers, query, body or form. */
public class ApiRequest {
    private String scheme;
    private Method method;
    /**
     * May hold [key] placeholders; setPath replaces the whole path.
     */
    private String path;
    private int authType;
    private String groupId;
    private String host;
    private int port;
    /**
     * Raw body bytes; formParams and multiFormParams hold form payloads instead.
     */
    private byte[] body;
    /**
     * The getters hand out these maps themselves, so entries a caller adds become part of the
     * request.
     */
    private Map<String, String> pathParams = new HashMap<String, String>();
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> querys = new HashMap<String, String>();
    /**
     * Null until set, unlike the three maps above.
     */
    private Map<String, String> formParams;
    /**
     * The values may be of any type; with the wildcard, entries can only be read through the
     * getter, and the whole map is replaced through the setter.
     */
    private Map<String, ?> multiFormParams;

    public ApiRequest(String scheme, Method method, String path, int authType, String groupId) {
        this.scheme = scheme;
        this.method = method;
        this.path = path;
        this.authType = authType;
        this.groupId = groupId;
    }

    public String getScheme() { return scheme; }
    public Method getMethod() { return method; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getAuthType() { return authType; }
    public String getGroupId() { return groupId; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public byte[] getBody() { return body; }
    public void setBody(byte[] body) { this.body = body; }
    public Map<String, String> getPathParams() { return pathParams; }
    public Map<String, String> getHeaders() { return headers; }
    public Map<String, String> getQuerys() { return querys; }
    public Map<String, String> getFormParams() { return formParams; }
    public void setFormParams(Map<String, String> formParams) { this.formParams = formParams; }
    public Map<String, ?> getMultiFormParams() { return multiFormParams; }
    public void setMultiFormParams(Map<String, ?> multiFormParams) { this.multiFormParams = multiFormParams; }
}
