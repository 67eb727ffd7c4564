/*
 * Tests the language screen opened from the detail fragment of a bound device whose netType is 1.
 * languages() waits for the language label, clicks the row and opens
 * NewMyMachineSelectLanguageActivity from the intent main started. It keeps the detail fragment in
 * a field so the tests can read its label after a change. A single tap makes a language the device
 * default; edit mode toggles rows, cancel restores the device's list, finish sends every selected
 * code, and an offline state report closes the screen.
 */
package com.iflytek.itma.customer.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.itma.customer.DeviceTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.device.Fragment.NewDetailFragment;
import com.iflytek.itma.customer.ui.device.activity.NewMyMachineSelectLanguageActivity;
import com.iflytek.itma.customer.ui.home.MainActivity;

import org.junit.Test;

public class LanguagesTest extends DeviceTest {
    /**
     * Set by languages() and read afterwards to check the label the detail screen shows after a
     * change.
     */
    private NewDetailFragment detail;

    private NewMyMachineSelectLanguageActivity languages(MainActivity main) {
        detail = connected(main);
        // The click is made only after the language label is visible, that is, once the device
        // state has reached the detail screen.
        waitFor("languages row on", () -> detail.view.findViewById(R.id.tv_my_machine_transLanguage).getVisibility() == View.VISIBLE);
        detail.view.findViewById(R.id.rl_my_machine_play_languages).performClick();
        return open(NewMyMachineSelectLanguageActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The row of this position in the device's language table (en=0, ja_jp=5, fr_fr=7...). */
    private static View row(NewMyMachineSelectLanguageActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.select_language_recycleView);
        // Exact specs of 480 by 20000 pixels bind every row at once, so
        // findViewHolderForAdapterPosition returns a holder even for later positions instead of
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tappingALanguageMakesItTheDefaultOnTheDevice() throws Exception {
        login("13800000061");
        bind(device);
        device.netType = 1;
        MainActivity main = main();
        NewMyMachineSelectLanguageActivity a = languages(main);
        // Position 5 starts as the default and 7 does not; the device state reads "en,en,ja_jp"
        // (see ProtocolTest).
        assertEquals(View.VISIBLE, row(a, 5).findViewById(R.id.normal_languagues_image).getVisibility());
        assertEquals(View.GONE, row(a, 7).findViewById(R.id.normal_languagues_image).getVisibility());
        row(a, 7).performClick();
        // Tapping position 7 puts fr_fr in front and appends it: "en,en,ja_jp" becomes
        // "fr_fr,en,ja_jp,fr_fr".
        waitFor("sent", () -> "fr_fr,en,ja_jp,fr_fr".equals(device.languages));
        // The detail label takes the new language's display name after the ⇌ sign.
        waitFor("detail label", () -> text(detail.view, R.id.tv_my_machine_transLanguage).endsWith("⇌French"));
        assertEquals(View.VISIBLE, row(a, 7).findViewById(R.id.isSelected_languages_image).getVisibility());
    }

    @Test
    public void editSelectsAllAndFinishSendsThemCancelKeepsTheDevicesListAndOfflineCloses() throws Exception {
        login("13800000062");
        bind(device);
        device.netType = 1;
        MainActivity main = main();
        NewMyMachineSelectLanguageActivity a = languages(main);
        a.findViewById(R.id.edit_languages_layout).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.select_language_bottomBtnLayout).getVisibility());
        // In edit mode a tap selects the row instead of sending it and hides its default image.
        row(a, 5).performClick();
        assertEquals(View.GONE, row(a, 5).findViewById(R.id.normal_languagues_image).getVisibility());
        // Cancel brings the default image back and sends no cmd_send_lang_state command at all.
        a.findViewById(R.id.select_language_cancle).performClick();
        assertEquals(View.VISIBLE, row(a, 5).findViewById(R.id.normal_languagues_image).getVisibility());
        assertTrue(device.received("cmd_send_lang_state").isEmpty());

        a.findViewById(R.id.edit_languages_layout).performClick();
        // Choose-all followed by finish sends 43 codes, starting "en,en,cn_yy," and ending
        // ",ca_es".
        a.findViewById(R.id.chooseAll_languages_layout).performClick();
        a.findViewById(R.id.select_language_finish).performClick();
        waitFor("all sent", () -> device.languages.split(",").length == 43);
        assertTrue(device.languages.startsWith("en,en,cn_yy,"));
        assertTrue(device.languages.endsWith(",ca_es"));

        // Setting netType to -1 and pushing a state reply makes the open language screen finish
        // itself.
        device.netType = -1;
        device.push("reply_cmd_name_state", device.state());
        waitFor("closed when offline", a::isFinishing);
    }
}
