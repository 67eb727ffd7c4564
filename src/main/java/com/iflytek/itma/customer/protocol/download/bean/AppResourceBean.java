package com.iflytek.itma.customer.protocol.download.bean;

import java.io.Serializable;

/**
 * One app resource (topic) shown in the app grid: type "3" is a bundled entry with a drawable id,
 * the others load their icon from imgUrl.
 */
public class AppResourceBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;
    private int img;
    private String resName;
    private String imgUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
