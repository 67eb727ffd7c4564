/*
 * Runs the picture translation screen against an OcrServer on a local port, replacing the phone
 * camera with PhotoCamera so a photo is whatever JPEG the test puts in scene. The server address
 * reaches the app through two system properties, which the tests rewrite to simulate an
 * unreachable or silent service and always restore in finally blocks. Each test builds a picture,
 * drives the screen to recognition through recognize, then checks the texts, the error toasts and
 * the saved file.
 */
package com.iflytek.itma.customer.ui.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.home.TransTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import standin.ocr.OcrServer;

/** The picture translation screen (started from its manifest entry) against the OCR stand-in on 127.0.0.1. */
@Config(shadows = ImageRecognizeTest.PhotoCamera.class)
public class ImageRecognizeTest extends TransTest {
    /**
     * Shared by both tests; started once before the class and stopped after it.
     */
    private static OcrServer ocr;

    /** The phone's camera: a photo is the JPEG the test puts in front of it. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        static byte[] scene;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shutter.onShutter();
            jpeg.onPictureTaken(scene, null);
        }
    }

    @BeforeClass
    public static void startOcr() throws Exception {
        // Port 0 lets the OS pick a free port, read back through ocr.port().
        ocr = OcrServer.start(0);
        System.setProperty("itma.ocr.host", "127.0.0.1");
        System.setProperty("itma.ocr.port", String.valueOf(ocr.port()));
    }

    @AfterClass
    public static void stopOcr() {
        ocr.stop();
    }

    /**
     * Builds a single-colour bitmap of w×h and compresses it as JPEG at quality 90, e.g.
     * jpeg(Color.RED, 320, 240) for the photo test.
     */
    private static byte[] jpeg(int color, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Lets the views lay out the new picture, then taps "recognize" on the crop. */
    private static void recognize(Activity a) {
        // Idling the looper for 100 ms lets the new picture be laid out before the crop is tapped.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        a.findViewById(R.id.iv_app_image_recognize_after_select).performClick();
    }

    @Test
    public void photoIsRecognizedTranslatedSpokenAndSaved() throws Exception {
        PhotoCamera.scene = jpeg(Color.RED, 320, 240);
        AppImageRecognizeActivity a = open(AppImageRecognizeActivity.class, null);
        SurfaceView preview = a.findViewById(R.id.sv_image_rec_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake surface holder never fires its callbacks on its own, so the test fires them to
        // start the preview at 480×800.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        }
        a.findViewById(R.id.iv_app_image_recognize_camera).performClick();
        recognize(a);
        View result = a.findViewById(R.id.ll_app_image_recognize_result);
        waitFor("the result", () -> result.getVisibility() == View.VISIBLE);
        // the default pair is Chinese -> Uyghur; the crop frame takes 80% of the picture
        assertEquals("chinese", ocr.lastLang);
        // The 80% crop of the 320×240 photo is 256×192, which the server's reply repeats.
        assertEquals("红色图片 256×192", ((TextView) a.findViewById(R.id.tv_app_image_recognize_rec_text)).getText().toString());
        assertEquals("[ug] 红色图片 256×192", ((TextView) a.findViewById(R.id.tv_app_image_recognize_trans_text)).getText().toString());
        waitFor("the translation spoken", () -> played() > 0);

        a.findViewById(R.id.rl_app_image_rec_save).performClick();
        PopupWindow save = shadowOf(a.getApplication()).getLatestPopupWindow();
        save.getContentView().findViewById(R.id.tv_app_image_rec_save_pic).performClick();
        assertEquals(a.getString(R.string.app_image_rec_save_pic_success), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "iflytek").listFiles();
        // Exactly one picture is expected in DCIM/iflytek after one save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void galleryPictureWithTheServiceDownShowsServiceUnavailable() throws Exception {
        File pic = new File(Environment.getExternalStorageDirectory(), "blue.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(jpeg(Color.BLUE, 200, 200));
        }
        AppImageRecognizeActivity a = open(AppImageRecognizeActivity.class, null);
        a.findViewById(R.id.iv_app_image_recognize_pages).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the pick result straight back as the picked file's URI, in place of a gallery app.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        String port = System.getProperty("itma.ocr.port");
        // Points the app at port 1, where no OCR server listens.
        System.setProperty("itma.ocr.port", "1");
        try {
            recognize(a);
            waitFor("the error", () -> !a.isProgressDialogShowing());
        } finally {
            System.setProperty("itma.ocr.port", port);
        }
        assertEquals(a.getString(R.string.app_image_rec_service_unavailable), ShadowToast.getTextOfLatestToast());
        // The result panel stays hidden after a failed recognition.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_app_image_recognize_result).getVisibility());

        // a server that takes the picture and never answers
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("itma.ocr.port", String.valueOf(silent.getLocalPort()));
            // Clears the earlier toast so the check below can only pass on a new one.
            ShadowToast.reset();
            recognize(a);
            assertTrue(a.isProgressDialogShowing());
            // Pumps the main looper every 100 ms until the dialog closes, giving up after 40 s.
            for (long end = System.currentTimeMillis() + 40000; a.isProgressDialogShowing() && System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
            }
        } finally {
            System.setProperty("itma.ocr.port", port);
        }
        assertEquals(a.getString(R.string.app_image_rec_service_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
