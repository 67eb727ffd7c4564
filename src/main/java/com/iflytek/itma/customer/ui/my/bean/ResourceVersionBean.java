/*
 * Serializable wrapper around a list of resource entries; unlike the plain list holder, its list
 * starts null until set.
 */
package com.iflytek.itma.customer.ui.my.bean;

import java.io.Serializable;
import java.util.List;

public class ResourceVersionBean implements Serializable {
    private List<ResourceBean> resourceVersion;

    public List<ResourceBean> getResourceVersion() {
        return resourceVersion;
    }

    public void setResourceVersion(List<ResourceBean> resourceVersion) {
        this.resourceVersion = resourceVersion;
    }
}
