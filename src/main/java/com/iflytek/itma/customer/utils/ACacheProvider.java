/*
 * Creates one ACache in the "/iflyTek/Cache" directory on the first getInstance call, held by a
 * nested holder class.
 */
package com.iflytek.itma.customer.utils;

import com.iflytek.itma.customer.protocol.App;

public class ACacheProvider {

    private static class ACacheInstance {
        private static final ACache acache = ACache.get(StorageUtil.getOwnCacheDirectory(App.getApp(), "/iflyTek/Cache"));
    }

    public static ACache getInstance() {
        return ACacheInstance.acache;
    }
}
