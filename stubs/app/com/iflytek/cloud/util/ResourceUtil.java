// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): names a local resource (a file, or an asset that exists).
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {path, assets}

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        if (type == RESOURCE_TYPE.assets) {
            try {
                context.getAssets().open(path).close();
            } catch (Exception e) {
                return "";
            }
        }
        return path == null || path.isEmpty() ? "" : type.name() + "|" + path;
    }
}
