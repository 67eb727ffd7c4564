package com.iflytek.itma.android.net;

/**
 * The backend's answer: code "1000" means success; any other code is a business failure, with
 * newCode as a finer reason where the server gives one.
 *
 * @param <T> the type of data
 */
public class NetResponse<T> {
    private String code;
    private String newCode;
    private String msg;
    private T data;
    private T content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNewCode() {
        return newCode;
    }

    public void setNewCode(String newCode) {
        this.newCode = newCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "NetResponse{code=" + code + ", newCode=" + newCode + ", msg=" + msg + ", data=" + data
                + ", content=" + content + "}";
    }
}
