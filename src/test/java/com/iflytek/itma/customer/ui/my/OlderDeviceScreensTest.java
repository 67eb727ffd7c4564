/*
 * Opens the older device screens directly with open and walks through each one. These are the
 * device list with inline rename, the device page with its QR code, share and unbind, the older
 * language summary with its two pickers, and the scan screen's help page. A local next checks and
 * opens the screen that was started last, without idling the looper. laidOut gives lists a fixed
 * size so that their rows exist as children before they are read or clicked. The backend's device
 * record is changed in place to steer the screens, and the test puts it back where it matters.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.device.activity.BluetoothDeviceActivity;
import com.iflytek.itma.customer.ui.device.activity.BluetoothDeviceBindHelpActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyMachineLanguagesActivity;
import com.iflytek.itma.customer.ui.my.activity.MyMachineSelectLanguageActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineQRCodeInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.MyTransSelectLanguageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

/** The older device screens the manifest registers, each started as its manifest entry allows. */
public class OlderDeviceScreensTest extends DeviceTest {

    /**
     * Measures and lays out the view at exactly 480 by 6000 pixels; list and recycler views build
     * row views only during layout, and the tall height lets every row of these short lists be
     * built, so getChildAt and findViewHolderForAdapterPosition return them.
     */
    private static <T extends View> T laidOut(T v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 6000);
        return v;
    }

    /**
     * Consumes the next started intent, checks that it names the expected class and opens that
     * screen with it; unlike MachineScreens.next it does not idle the main looper first, so the
     * start must already be recorded.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i);
    }

    @Test
    public void myDevicesListsRenamesInlineAndItsDevicePageUnbindsAndShowsTheQrCode() throws Exception {
        login("13800000081");
        bind(device);
        backend.devices.get(device.sn).alias = "Office";
        // -1 is stored so that the later check for 0 proves unbinding reset the remaining licence
        // days.
        App.getApp().pu.putInt("remainLicenseDays", -1);
        MyTransMachineActivity list = open(MyTransMachineActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.lv_trans_machine);
        waitFor("listed", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("Office", text(laidOut(lv).getChildAt(0), R.id.tv_machine_alias));
        lv.getChildAt(0).findViewById(R.id.rl_machine_alias_edit).performClick();
        // The list is laid out again after the tap so the row, now in edit mode, is read as
        // redrawn.
        TextView edit = laidOut(lv).getChildAt(0).findViewById(R.id.et_machine_alias);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("Home");
        // The Done action on the field submits the new alias to the backend; no save button is
        // involved.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("renamed", () -> "Home".equals(backend.devices.get(device.sn).alias));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The page intent is only peeked here, because next consumes it; it is kept for handing
        // the result back at the end.
        Intent page = shadowOf(list).peekNextStartedActivity();
        MyTransMachineInfoActivity info = next(list, MyTransMachineInfoActivity.class);
        info.findViewById(R.id.rl_my_machine_qrcode).performClick();
        MyTransMachineQRCodeInfoActivity qr = next(info, MyTransMachineQRCodeInfoActivity.class);
        waitFor("qr shown", () -> device.sn.equals(text(qr.getWindow().getDecorView(), R.id.tv_my_machine_name)));
        qr.findViewById(R.id.rl_machine_qrcode_dian).performClick();
        // The QR screen's menu is a popup window reached through the application shadow; its share
        // item starts a chooser whose EXTRA_INTENT carries the actual share intent, with a stream
        // ending in "/et_" plus the serial number plus ".jpg".
        Shadows.shadowOf(App.getApp()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_machine_qrcode_share).performClick();
        Intent share = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/et_" + device.sn + ".jpg"));

        String owner = backend.devices.get(device.sn).owner;
        // With the record owned by someone else, the unbind is refused: the dialog closes and the
        // page stays open. The owner is then restored so the second attempt succeeds.
        backend.devices.get(device.sn).owner = "another user";
        info.findViewById(R.id.rl_my_machine_unband).performClick();
        clickInDialog(info.getString(R.string.dialog_confirm));
        waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(info.isFinishing());
        backend.devices.get(device.sn).owner = owner;

        info.findViewById(R.id.rl_my_machine_unband).performClick();
        clickInDialog(info.getString(R.string.dialog_confirm));
        waitFor("unbound", info::isFinishing);
        assertEquals(null, backend.devices.get(device.sn).owner);
        assertEquals(0, App.getApp().pu.getInt("remainLicenseDays", -1));
        // Handing the page's result code back to the list, with no data, makes the list show the
        // bind tips dialog checked next.
        shadowOf(list).receiveResult(page, shadowOf(info).getResultCode(), null);
        assertEquals(info.getString(R.string.my_trans_machine_band_tips), dialogText(R.id.tv_content));
    }

    @Test
    public void olderLanguageScreensShowTheDevicesLanguagesAndChangeThem() throws Exception {
        login("13800000082");
        bind(device);
        device.netType = 1;
        // The summary shows the first entry as the default and counts the remaining entries, so
        // "ja_jp,en,ja_jp" gives Japanese and 2, even with the repeat.
        device.languages = "ja_jp,en,ja_jp";
        MainActivity main = main();
        connected(main);
        MyMachineLanguagesActivity langs = open(MyMachineLanguagesActivity.class,
                new Intent().putExtra("languages", device.languages).putExtra("netType", 1));
        View v = langs.getWindow().getDecorView();
        assertEquals("Japanese", text(v, R.id.language_name_value));
        assertEquals("2", text(v, R.id.language_count_value));

        v.findViewById(R.id.language_name_title_layout).performClick();
        MyTransSelectLanguageActivity pick = next(langs, MyTransSelectLanguageActivity.class);
        RecyclerView rv = laidOut((RecyclerView) pick.findViewById(R.id.trans_select_language_recycleView));
        // Adapter position 3 of the picker is expected to make fr_fr the first entry; the summary
        // on the still-open languages screen then follows without reopening it.
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor("default sent", () -> device.languages.startsWith("fr_fr,"));
        waitFor("summary follows", () -> "French".equals(text(v, R.id.language_name_value)));

        v.findViewById(R.id.language_count_title_layout).performClick();
        MyMachineSelectLanguageActivity select = next(langs, MyMachineSelectLanguageActivity.class);
        RecyclerView all = laidOut((RecyclerView) select.findViewById(R.id.select_language_recycleView));
        // The toggle in row 2 adds ko_kr, and the count must equal the number of entries minus the
        // default, the same rule as the initial check.
        all.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_languages_item_toggleBtn).performClick();
        waitFor("language added", () -> device.languages.contains("ko_kr"));
        waitFor("count follows", () -> String.valueOf(device.languages.split(",").length - 1).equals(text(v, R.id.language_count_value)));
    }

    @Test
    public void scanScreenHelpOpensTheBindHelpPage() throws Exception {
        // Only a login is needed; no device is bound before the scan screen opens, and its title's
        // right text leads to the help page.
        login("13800000083");
        BluetoothDeviceActivity scan = open(BluetoothDeviceActivity.class, new Intent());
        scan.findViewById(R.id.ll_title_right_text).performClick();
        BluetoothDeviceBindHelpActivity help = next(scan, BluetoothDeviceBindHelpActivity.class);
        assertEquals(help.getString(R.string.my_trans_machine_search_help), text(help.getWindow().getDecorView(), R.id.title_name_text));
        assertTrue(find(help.getWindow().getDecorView(), help.getString(R.string.dev_bind_help_text)) != null);
    }
}
