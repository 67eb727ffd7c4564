/*
 * A write-only carrier of a boolean flag and a text, with setters and no getters.
 */
package com.iflytek.itma.customer.ui.my.bean;

public class UploadTextBean {
    private boolean type;
    private String content;

    public void setType(boolean type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
