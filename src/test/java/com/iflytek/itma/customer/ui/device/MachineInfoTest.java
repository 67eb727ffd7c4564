/*
 * Tests the two info views reached from NewDetailFragment: MachineInfoActivity and
 * MachineInfoDialog. Both show a QR image, which qr() decodes with ZXing and compares with the
 * device's qrContent. Both rename the device through the same edit views, driven by rename(). The
 * activity test also saves the image, finding the written file through the media-scan broadcast,
 * and shares it through a chooser. It then returns its result to MainActivity so the detail title
 * shows the new alias.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.device.activity.MachineInfoActivity;
import com.iflytek.itma.customer.ui.device.deviceView.MachineInfoDialog;
import com.iflytek.itma.customer.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MachineInfoTest extends DeviceTest {

    private NewDetailFragment detail(MainActivity main) {
        // Waits until the tab has switched to the detail fragment before the cast, which would
        // otherwise throw.
        waitFor("detail", () -> deviceTab(main) instanceof NewDetailFragment);
        return (NewDetailFragment) deviceTab(main);
    }

    private static String qr(ImageView view) throws Exception {
        // Assumes the image holds a BitmapDrawable and copies its pixels row by row into an ARGB
        // array. A luminance source and HybridBinarizer turn that array into the binary image
        // QRCodeReader needs, and decode throws if no code is found.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Pencil, typed alias, tap on the background: the edit is committed. */
    private static void rename(View root, String alias) {
        root.findViewById(R.id.iv_xiaoyi_set_info_edit_remark).performClick();
        EditText et = root.findViewById(R.id.et_xiaoyi_set_info_remark);
        et.requestFocus();
        et.setText(alias);
        root.findViewById(R.id.dialog_layout).performClick();
    }

    @Test
    public void infoScreenShowsTheQrCodeSavesAndSharesItAndRenamesTheDevice() throws Exception {
        login("13800000031");
        bind(device);
        MainActivity main = main();
        NewDetailFragment detail = detail(main);
        detail.view.findViewById(R.id.rl_my_machine_erweima).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        MachineInfoActivity info = open(MachineInfoActivity.class, started);
        assertEquals(device.sn, text(info.getWindow().getDecorView(), R.id.tv_xiaoyi_set_info_sn));
        // Decoding the QR image and matching qrContent proves it encodes the device's own data,
        // not just that an image is present.
        assertEquals(device.qrContent, qr(info.findViewById(R.id.iv_xiaoyi_set_info_qrcode)));

        info.findViewById(R.id.ll_xiaoyi_set_info_save).performClick();
        // The save result is read only after later(10): first the success toast, then the
        // media-scanner broadcast, whose data URI gives the file written.
        later(10);
        assertEquals(info.getString(R.string.my_trans_machine_save_success), ShadowToast.getTextOfLatestToast());
        File saved = null;
        // If several scan broadcasts were sent the last one wins; if none were sent, saved stays
        // null and getName below throws.
        for (Intent i : shadowOf(info.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) saved = new File(i.getData().getPath());
        assertEquals("et_" + device.sn + ".jpg", saved.getName());
        assertTrue(saved.length() > 0);

        info.findViewById(R.id.ll_xiaoyi_set_info_share).performClick();
        // The share intent is wrapped in a chooser, so the ACTION_SEND intent is read from
        // EXTRA_INTENT and must stream the same saved file.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        rename(info.getWindow().getDecorView(), "Desk");
        waitFor("alias saved", () -> "Changes saved".equals(ShadowToast.getTextOfLatestToast()));
        // Committing the edit sends the alias to the backend, shown by its "Changes saved" toast
        // and the stored alias.
        assertEquals("Desk", backend.devices.get(device.sn).alias);
        info.findViewById(R.id.ll_title_left_back).performClick();
        // Robolectric does not return a finished activity's result by itself, so the result intent
        // is handed to main by hand; only then does the detail title change.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals("Desk", text(detail.view, R.id.device_detail_title));
    }

    @Test
    public void infoDialogRenamesTheDeviceWithoutItsEmoji() throws Exception {
        login("13800000032");
        bind(device);
        MainActivity main = main();
        NewDetailFragment detail = detail(main);
        detail.view.findViewById(R.id.xiaoyi_set_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MachineInfoDialog);
        assertEquals(device.qrContent, qr(dialog.findViewById(R.id.iv_xiaoyi_set_info_qrcode)));
        // The alias is "Bag" plus a surrogate-pair emoji; only "Bag" reaches the backend.
        rename(dialog.getWindow().getDecorView(), "Bag\uD83D\uDE00");
        waitFor("alias saved", () -> "Bag".equals(backend.devices.get(device.sn).alias));
    }
}
