package com.iflytek.aipsdk.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.File;

/**
 * Engine resource paths: type 0 an asset, 1 a raw resource (by name), 2 a file. Asset and raw resources give
 * "fo|apk|offset|length", files "fo|path"; a resource that is not there gives "".
 */
public class ResourceUtil {

    public static String generateResourcePath(Context context, int type, String path) {
        try {
            AssetFileDescriptor fd = null;
            if (type == 0) {
                fd = context.getAssets().openFd(path);
            } else if (type == 1) {
                int id = context.getResources().getIdentifier(path, "raw", context.getPackageName());
                fd = id == 0 ? null : context.getResources().openRawResourceFd(id);
            } else if (type == 2) {
                return new File(path).isFile() ? "fo|" + path : "";
            }
            if (fd == null) {
                return "";
            }
            String res = "fo|" + context.getPackageResourcePath() + "|" + fd.getStartOffset() + "|" + fd.getLength();
            fd.close();
            return res;
        } catch (Exception e) {
            return "";
        }
    }
}
