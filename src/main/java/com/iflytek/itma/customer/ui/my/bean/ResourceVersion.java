/*
 * Wraps a list of resource entries; the list starts empty, so the getter returns non-null unless
 * the setter is given null.
 */
package com.iflytek.itma.customer.ui.my.bean;

import java.util.ArrayList;
import java.util.List;

public class ResourceVersion {
    List<ResourceBean> resourceVersion = new ArrayList<>();

    public List<ResourceBean> getResourceVersion() {
        return resourceVersion;
    }

    public void setResourceVersion(List<ResourceBean> resourceVersion) {
        this.resourceVersion = resourceVersion;
    }
}
