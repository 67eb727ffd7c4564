/*
 * Collects everything for one HTTP request and hands itself, with a callback, to HttpManager's
 * singleton. That covers the base URL (NetConfig.BASE_URL unless replaced), the path URL, string
 * parameters, an optional BaseRequest body and an error-handling flag. The param overloads turn
 * every value into a string in one map, so a repeated key keeps only its last value. postJson
 * makes the same post call as post.
 */
package com.iflytek.itma.android.net;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于存储网络请求请求参数的对象
 *
 * @param <E> 表示服务端返回的对象
 */
public class HttpHandler<E> {
    /**
     * Replaced wholesale by setParams; later param calls then write into the map that was passed
     * in.
     */
    private Map<String, String> params = new HashMap<>();
    private BaseRequest jsonObject;
    private String baseUrl;
    private String url;
    /**
     * Defaults to true until setDealErrorResponse changes it.
     */
    private boolean dealErrorResponse = true;

    public void post(BaseNetCallBack<E> callBack) {
        HttpManager.getInstance().post(this, callBack);
    }

    public void put(BaseNetCallBack<E> callBack) {
        HttpManager.getInstance().put(this, callBack);
    }

    /**
     * 这里使用BaseRequest这个对象表示json上传的数据对象，
     * 如果直接把实体json的对象传送，则可以直接把这些属性停放在BaseRequest这个类里面,
     * 这个方法就要删除，而jsonObject这个属性变为实体json的类别
     * @param jsonObject 上传的json数据
     */
    public void setJsonObject(BaseRequest jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void postJson(BaseNetCallBack<E> baseNetCallBack) {
        HttpManager.getInstance().post(this, baseNetCallBack);
    }

    public void get(BaseNetCallBack<E> callBack) {
        HttpManager.getInstance().get(this, callBack);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public BaseRequest getJsonObject() {
        return jsonObject;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpHandler() {
        this.baseUrl = NetConfig.BASE_URL;
    }

    /**
     * Returns the raw HttpHandler type, as the param overloads do, so a chain that passes through
     * them loses E; only url keeps it.
     */
    public HttpHandler baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * 设置请求的url
     * @param url 给定的请求的url
     * @return 传送的模板对象
     */
    public HttpHandler<E> url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 添加请求参数,当传送一个字符串的时候调用这个方法
     * @param key 键值
     * @param value 值，为字符串的类型
     * @return this
     */
    public HttpHandler param(String key, String value) {
        // Null is stored as an empty string, so this overload never puts a null value in the map.
        if (value == null)
            value = "";
        params.put(key, value);
        return this;
    }

    /**
     * 添加的参数的值为整型
     * @param key 键值
     * @param value 整型值
     * @return this
     */
    public HttpHandler param(String key, int value) {
        // Example: 5 becomes "5"; the float overload turns 1.5f into "1.5" and the boolean one
        // turns true into "true".
        params.put(key, String.valueOf(value));
        return this;
    }

    /**
     * 浮点数的形式
     */
    public HttpHandler param(String key, float value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    /**
     * 用于传送数组下来的时候使用，这里传送下来的数组可以是String类型的数组，也可是T类型的数组（非基本数据类型）
     * @param key 键值，
     * @param value 字符串类型，所以数组的类型需要是可以转化为JSONARRAY的格式有关
     * @return this
     */
    public HttpHandler param(String key, List<E> value) {
        // Stored as JSON array text through fastjson, so a list of "a" and "b" becomes ["a","b"];
        // the element type is tied to the response type E.
        params.put(key, JSONArray.toJSON(value).toString());
        return this;
    }

    public HttpHandler param(String key, boolean value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public boolean isDealErrorResponse() {
        return dealErrorResponse;
    }

    public void setDealErrorResponse(boolean dealErrorResponse) {
        this.dealErrorResponse = dealErrorResponse;
    }
}
