/*
 * Holds a user id and a SIP id; isAvailable needs only a non-empty userId and ignores sipId, and
 * toString prints unset fields as null.
 */
package com.mivanex.xmkit.model;

import android.text.TextUtils;

public class XMUserInfo {

    private String userId;
    private String sipId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSipId() {
        return sipId;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public boolean isAvailable() {
        return !TextUtils.isEmpty(userId);
    }

    @Override
    public String toString() {
        return "userId = " + userId + ", sipId = " + sipId;
    }
}
