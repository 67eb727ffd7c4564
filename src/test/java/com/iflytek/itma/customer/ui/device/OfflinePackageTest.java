/*
 * Drives the offline package download on the detail screen for a resource added to the backend.
 * offered() waits for the package row, choose() taps a control and picks a network in the chooser
 * dialog, and icon() reads the drawable id kept in the control's tag. The first test goes through
 * waiting, downloading, pausing, resuming and unpacking, and then checks every control command the
 * device received. The second shows the offer hidden while the device reports resourceNum "2",
 * offered again at "1", and a download that fails when the device's network goes.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OfflinePackageTest extends DeviceTest {

    private NewDetailFragment offered(MainActivity main) {
        NewDetailFragment detail = connected(main);
        waitFor("package offered", () -> detail.view.findViewById(R.id.ll_outline_package).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Download button or the start icon, then "Wi-Fi only" or "any network" in the chooser. */
    private static void choose(View tap, boolean wifiOnly) {
        tap.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(wifiOnly ? R.id.tv_download_wifi : R.id.tv_download_all).performClick();
    }

    /**
     * The screen stores the drawable id it shows in the control's tag, so the assertions compare
     * the tag with R.drawable ids.
     */
    private static Object icon(View v) {
        return v.findViewById(R.id.iv_download_control).getTag();
    }

    @Test
    public void packageWaitsForWifiThenDownloadsPausesResumesAndIsUnpacked() throws Exception {
        backend.devices.addResource("1", "1", "2", "Chinese-English");
        login("13800000051");
        bind(device);
        device.netType = 0;
        device.stepMillis = 250;
        MainActivity main = main();
        View v = offered(main).view;
        // The offer text is the chinese_english_outline_package string formatted with 1.
        assertEquals(main.getString(R.string.chinese_english_outline_package, 1), text(v, R.id.tv_outline_package));

        choose(v.findViewById(R.id.btn_download), true);
        // With netType 0 the Wi-Fi-only choice leaves downloadState at 2, and the package command
        // carries downloadNet 1.
        waitFor("waits for Wi-Fi", () -> device.downloadState == 2);
        assertEquals(1, device.received("cmd_name_outline_package").get(0).getAsJsonArray("commandParams").get(0).getAsJsonObject().get("downloadNet").getAsInt());
        assertEquals(R.drawable.bt_download_start, icon(v));

        choose(v.findViewById(R.id.iv_download_control), false);
        // Waits for at least 25% and for the progress label to end with the device's current
        // percentage, so the label follows the device.
        waitFor("progress", () -> device.downloadProgress >= 25 && text(v, R.id.tv_downloading_progress).endsWith(device.downloadProgress + "%"));
        assertEquals(R.drawable.bt_download_pause, icon(v));
        // A click on the pause icon while downloading pauses without a dialog and brings back the
        // start icon.
        v.findViewById(R.id.iv_download_control).performClick();
        waitFor("paused", () -> device.downloadState == 2);
        assertEquals(R.drawable.bt_download_start, icon(v));

        choose(v.findViewById(R.id.iv_download_control), false);
        // After the download the button reads unzipping, then downloaded, and it stays disabled
        // while the device reports resourceNum "2".
        waitFor("unpacking", () -> main.getString(R.string.lixian_unzipping).equals(text(v, R.id.btn_download)));
        waitFor("downloaded", () -> main.getString(R.string.lixian_downloaded).equals(text(v, R.id.btn_download)));
        assertFalse(v.findViewById(R.id.btn_download).isEnabled());
        assertEquals("2", device.resourceNum);
        // Each control command adds its state then its net, so "12 20 12 " is three commands:
        // resume on any network (1,2), pause (2,0) and resume again (1,2).
        StringBuilder controls = new StringBuilder();
        for (com.google.gson.JsonObject c : device.received("cmd_name_outline_control_download_state"))
            controls.append(c.getAsJsonObject("commandParams").get("downloadControlState")).append(c.getAsJsonObject("commandParams").get("downloadNet")).append(' ');
        assertEquals("12 20 12 ", controls.toString());
    }

    @Test
    public void deviceLosingItsNetworkFailsTheDownloadAndANewerPackageIsNoLongerOffered() throws Exception {
        backend.devices.addResource("1", "1", "2", "Chinese-English");
        login("13800000052");
        bind(device);
        device.netType = 1;
        device.resourceNum = "2";
        MainActivity main = main();
        View v = offered(main).view;
        // When the device already reports "2", nothing newer is offered: the button reads
        // downloaded and the text has no number.
        waitFor("nothing newer", () -> main.getString(R.string.lixian_downloaded).equals(text(v, R.id.btn_download)));
        assertEquals("Chinese-English offline package ", text(v, R.id.tv_outline_package));

        device.resourceNum = "1";
        device.stepMillis = 400;
        // Lowering resourceNum and pushing a state reply makes the screen offer the package again
        // and re-enable the button.
        device.push("reply_cmd_name_state", device.state());
        waitFor("offered again", () -> v.findViewById(R.id.btn_download).isEnabled()
                && main.getString(R.string.chinese_english_outline_package, 1).equals(text(v, R.id.tv_outline_package)));
        choose(v.findViewById(R.id.btn_download), false);
        waitFor("downloading", () -> device.downloadState == 0);
        // The toasts are reset before the network drops, so the final check can only see the
        // failure message.
        ShadowToast.reset();
        // netType -1 drives downloadState to 4, which the app reports with lixian_download_error.
        device.netType = -1;
        waitFor("failed", () -> device.downloadState == 4);
        later(10);
        waitFor("error shown", () -> main.getString(R.string.lixian_download_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
