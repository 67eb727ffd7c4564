/*
 * Drives the device tab of MainActivity from backend and preference state written before main() is
 * created. With no bound device the tab stays on DeviceBindFragment. With bound devices it shows
 * NewDetailFragment, titled with the alias of the device named in preferences. The helpers bind
 * two aliased devices (second), open DeviceListActivity from the intent main started (list), and
 * click a row by alias (tapRow). The tests chain these helpers so that switching or unbinding a
 * device has to show up in the tab's title or fragment type.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.device.Fragment.DeviceBindFragment;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.device.activity.DeviceListActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;

import org.junit.Test;

import standin.device.TranslatorDevice;

public class DeviceTabTest extends DeviceTest {

    /**
     * Reads device_detail_title from whichever fragment the tab holds, so callers must first make
     * sure that fragment has a view.
     */
    private static String title(MainActivity main) {
        return text(deviceTab(main).getView(), R.id.device_detail_title);
    }

    /**
     * Sets the aliases in the backend before both binds, so the tab and the list show "Office" for
     * the inherited device and "Travel" for the new one, which is returned.
     */
    private TranslatorDevice second() throws Exception {
        TranslatorDevice other = newDevice();
        backend.devices.get(device.sn).alias = "Office";
        backend.devices.get(other.sn).alias = "Travel";
        bind(device);
        bind(other);
        return other;
    }

    private DeviceListActivity list(MainActivity main) {
        // Consumes the next started intent, so a later call sees only activities started after
        // this one; the assert fails if it was not DeviceListActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        DeviceListActivity list = open(DeviceListActivity.class, next);
        ListView lv = list.findViewById(R.id.lv_trans_machine);
        waitFor("list", () -> lv.getAdapter().getCount() > 0);
        // A ListView creates row views only after measure and layout; the 480x2000 layout gives
        // tapRow children to read, as long as the rows fit in that height.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Clicks every laid-out row whose alias text equals alias; if no row matches, nothing is
     * clicked and the caller's following waitFor is what fails.
     */
    private static void tapRow(DeviceListActivity list, String alias) {
        ListView lv = list.findViewById(R.id.lv_trans_machine);
        for (int i = 0; i < lv.getChildCount(); i++)
            if (alias.equals(((TextView) lv.getChildAt(i).findViewById(R.id.tv_machine_alias)).getText().toString()))
                lv.performItemClick(lv.getChildAt(i), i, i);
    }

    @Test
    public void withoutBoundDevicesTheTabStaysOnTheBindScreen() throws Exception {
        login("13800000021");
        MainActivity main = main();
        // Waits until the cached "content" preference contains "1000", so the device list has been
        // fetched before the bind screen is checked; checking earlier could pass before any reply
        // arrived.
        waitFor("list fetched", () -> App.getApp().pu.getString("content", "").contains("1000"));
        assertTrue(deviceTab(main) instanceof DeviceBindFragment);
    }

    @Test
    public void withBoundDevicesTheTabShowsTheLastUsedOneAndTheListSwitches() throws Exception {
        login("13800000022");
        TranslatorDevice other = second();
        // Naming the second device as last used makes the tab open on "Travel" rather than on the
        // first bound device.
        App.getApp().pu.putString("laster_use_device", other.sn);
        MainActivity main = main();
        waitFor("detail", () -> deviceTab(main) instanceof NewDetailFragment);
        assertEquals("Travel", title(main));
        deviceTab(main).getView().findViewById(R.id.ll_title_right_text).performClick();
        DeviceListActivity list = list(main);
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_trans_machine)).getAdapter().getCount());
        tapRow(list, "Office");
        waitFor("switched", () -> "Office".equals(title(main)));
        // Picking a row finishes the list activity and stores the chosen serial under
        // lastUsedDevice.
        assertTrue(list.isFinishing());
        assertEquals(device.sn, App.getApp().pu.getString("lastUsedDevice", ""));
    }

    @Test
    public void unbindStoresTheLicenceAnswerThenOffersTheListOrTheBindScreen() throws Exception {
        login("13800000023");
        TranslatorDevice other = second();
        App.getApp().pu.putString("laster_use_device", device.sn);
        // Starting remainLicenseDays at -1 lets the wait for 0 below prove that the unbind reply
        // wrote the licence answer.
        App.getApp().pu.putInt("remainLicenseDays", -1);
        MainActivity main = main();
        waitFor("detail", () -> deviceTab(main) instanceof NewDetailFragment && "Office".equals(title(main)));
        deviceTab(main).getView().findViewById(R.id.rl_my_machine_unband).performClick();
        clickInDialog(main.getString(R.string.dialog_confirm));
        // Unbinding "Office" clears its backend owner; with one device left, the app opens the
        // list again, now holding only "Travel".
        waitFor("unbound", () -> backend.devices.get(device.sn).owner == null);
        waitFor("licence stored", () -> App.getApp().pu.getInt("remainLicenseDays", -1) == 0);
        waitFor("list opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        DeviceListActivity list = list(main);
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_trans_machine)).getAdapter().getCount());
        tapRow(list, "Travel");
        waitFor("switched", () -> "Travel".equals(title(main)));
        // Unbinding the last device leaves nothing to list, so the tab falls back to the bind
        // screen and the backend owner of "Travel" is cleared too.
        deviceTab(main).getView().findViewById(R.id.rl_my_machine_unband).performClick();
        clickInDialog(main.getString(R.string.dialog_confirm));
        waitFor("bind screen", () -> deviceTab(main) instanceof DeviceBindFragment);
        assertNull(backend.devices.get(other.sn).owner);
    }
}
