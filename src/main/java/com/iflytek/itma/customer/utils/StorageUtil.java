package com.iflytek.itma.customer.utils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class StorageUtil {

    /**
     * A directory of this name in the app's private files, created when missing.
     */
    public static File getFileDirectory(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The directory on external storage when it can be written, else the app's cache directory.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        return StorageUtils.getOwnCacheDirectory(context, cacheDir);
    }
}
