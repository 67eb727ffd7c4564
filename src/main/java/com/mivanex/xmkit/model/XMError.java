/*
 * Holds an error code and a message, both of which can be changed after construction.
 */
package com.mivanex.xmkit.model;

public class XMError {

    private int errorCode;
    private String errorMsg;

    public XMError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Gives, for example, errorCode = 5, errorMsg = null when no message was set.
        return "errorCode = " + errorCode + ", errorMsg = " + errorMsg;
    }
}
