/*
 * Adds a name and a photo to XMUserInfo. toString appends both after the parent's text and prints
 * null for any value that is unset.
 */
package com.mivanex.xmkit.model;

public class XMAgentInfo extends XMUserInfo {

    private String name;
    private String photo;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        return super.toString() + ", name = " + name + ", photo = " + photo;
    }
}
