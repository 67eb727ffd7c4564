/*
 * Checks the bind history screen opened from the QR button on the device bind tab. Two devices are
 * bound and unbound to build a history, with aliases that check the sort; the test then rebinds
 * one through a tap and a confirm dialog, and deletes the other through selection mode. Owners are
 * read from the backend's device table and the remaining history from the backend's list call.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.device.Fragment.DeviceBindFragment;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineScanERWeimaActivity;

import org.junit.Test;

import standin.device.TranslatorDevice;

public class BindHistoryTest extends DeviceTest {

    /**
     * Waits until the adapter holds count entries, then lays the list out at 480×2000 so
     * getChildAt can return the rows.
     */
    private ListView rows(MyTransMachineScanERWeimaActivity a, int count) {
        ListView lv = a.findViewById(R.id.my_trans_machine_list);
        waitFor("history", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 2000);
        return lv;
    }

    @Test
    public void qrButtonOpensTheSortedBindHistoryRebindsAndDeletes() throws Exception {
        login("13800000071");
        TranslatorDevice other = newDevice();
        // A capitalised and a lowercase alias: the assertions below expect apple before Zebra,
        // with uppercase index letters A and Z.
        backend.devices.get(device.sn).alias = "Zebra";
        backend.devices.get(other.sn).alias = "apple";
        for (TranslatorDevice d : new TranslatorDevice[]{device, other}) {
            bind(d);
            // Unbinding each device leaves it in the user's history rather than in the bound list.
            post("/transDevice/deviceUnbound", "uuid", userId, "sn", d.sn);
        }
        MainActivity main = main();
        waitFor("bind screen", () -> deviceTab(main) instanceof DeviceBindFragment);
        deviceTab(main).getView().findViewById(R.id.qrcode_bind_ib).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyTransMachineScanERWeimaActivity.class.getName(), next.getComponent().getClassName());
        MyTransMachineScanERWeimaActivity a = open(MyTransMachineScanERWeimaActivity.class, next);
        ListView lv = rows(a, 2);
        assertEquals("apple", text(lv.getChildAt(0), R.id.tv_trans_machine_alias));
        assertEquals("A", text(lv.getChildAt(0), R.id.my_trans_machine_catalog));
        assertEquals("Z", text(lv.getChildAt(1), R.id.my_trans_machine_catalog));
        assertEquals(View.VISIBLE, a.findViewById(R.id.quickIndexSideBar).getVisibility());

        // Row 1 is Zebra, the alias of device, so the confirm rebinds device to this user.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        clickInDialog(a.getString(R.string.my_trans_machine_band_tips_true));
        waitFor("detail", () -> deviceTab(main) instanceof NewDetailFragment);
        assertEquals(userId, backend.devices.get(device.sn).owner);
        assertTrue(a.isFinishing());

        MyTransMachineScanERWeimaActivity again = open(MyTransMachineScanERWeimaActivity.class, next);
        // Only other is left, since device is bound again.
        rows(again, 1);
        // The title image switches the list to selection mode before a row is picked.
        again.findViewById(R.id.iv_title_right_img).performClick();
        lv = rows(again, 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        again.findViewById(R.id.tv_choose_delete).performClick();
        clickInDialog(again.getString(R.string.my_trans_machine_band_tips_true));
        waitFor("deleted", () -> again.getString(R.string.my_trans_machine_band_delete_success).equals(dialogText(R.id.tv_content)));
        // Pulls the data array out of the reply, e.g. {"code":0,"data":[]} gives "[]"; (?s) lets
        // .* match across line breaks.
        assertEquals("[]", post("/transDevice/fetchBindDeviceList", "uuid", userId, "bind", "0").replaceFirst("(?s).*\"data\":(\\[[^]]*]).*", "$1"));
        assertNull(backend.devices.get(other.sn).owner);
    }
}
