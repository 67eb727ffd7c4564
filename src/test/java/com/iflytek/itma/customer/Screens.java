/*
 * Static helpers for tests: one grants permissions on the Robolectric application, and the other
 * renders an activity's decor view into a PNG file, laying the view out first when it has none.
 */
package com.iflytek.itma.customer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: permissions as granted, and what an activity shows saved as target/screens/NAME.png. */
public final class Screens {

    /**
     * Only static members, so there are no instances.
     */
    private Screens() {
    }

    /** Grants the runtime permissions BaseActivity asks for, as a user who said yes once would have, and Bluetooth's. */
    public static void grantAll() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CALL_PHONE", "android.permission.USE_SIP", "android.permission.WRITE_CALL_LOG",
                "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.READ_PHONE_STATE",
                "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
    }

    public static File save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Each side falls back on its own: 0×0 gives a 480×800 bitmap, and so does a view not yet
        // laid out.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        // Measure and layout run only when the width is 0; a view with a width but a height of 0
        // is drawn into an 800-pixel-high bitmap without a new layout.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A path relative to the working directory; the result of mkdirs is not checked.
        File dir = new File("target/screens");
        dir.mkdirs();
        // A file of the same name is overwritten, so names must be unique to keep every
        // screenshot.
        File out = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
