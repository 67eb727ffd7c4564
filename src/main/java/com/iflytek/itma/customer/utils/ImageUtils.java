/*
 * Static helpers for photos and camera screens. They encode a Bitmap as JPEG bytes and decode a
 * file downsampled to a size limit and turned upright by EXIF. They also resolve a file or content
 * uri to a file path, save bytes as a new jpg file, and give the rotation a back camera preview
 * needs for the display.
 */
package com.iflytek.itma.customer.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100, the least lossy JPEG setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Decodes the file scaled down so that its longer side is at most maxSide (by powers of two),
     * turned upright by its EXIF orientation when rotate is true.
     */
    public static Bitmap loadBitmap(String path, boolean rotate, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample size until the longer side fits. For example, 4000x3000 with maxSide
        // 1000 tries 4000, then 2000, then 1000, so sample is 4 and the bitmap is 1000x750.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        // A file that cannot be decoded returns null here.
        if (!rotate || bmp == null) {
            return bmp;
        }
        int degree = 0;
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation tags are applied; every other value, including mirrored
            // ones, leaves the bitmap as decoded.
            degree = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        if (degree == 0) {
            return bmp;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    /**
     * The file path behind a file: or content: uri, or null when it has none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Reads the DATA column; a cursor with no rows or without that column leaves path
            // null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Writes the bytes to a new timestamped .jpg file in dir (created when missing); returns its path.
     */
    public static String saveToSDCard(byte[] data, String dir) throws IOException {
        File folder = new File(dir);
        // Throws only when the folder is missing and cannot be created.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Named by the current time in milliseconds, so each call makes a new file.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            // Closes the stream even when the write throws.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * The rotation a back camera preview needs for the screen's current rotation.
     */
    public static int getPreviewDegree(Activity activity) {
        // Each display rotation maps to a fixed angle. For example, natural portrait (ROTATION_0)
        // needs 90.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                return 90;
            case Surface.ROTATION_90:
                return 0;
            case Surface.ROTATION_180:
                return 270;
            case Surface.ROTATION_270:
                return 180;
            default:
                return 0;
        }
    }
}
