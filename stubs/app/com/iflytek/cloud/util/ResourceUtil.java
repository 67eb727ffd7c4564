// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): names a local TTS resource.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {path}

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return path == null || path.isEmpty() ? "" : type.name() + "|" + path;
    }
}
