/*
 * Tests the device's SOS contact screen, opened from a row of the device detail screen once a
 * phone is connected. A toggle switches SOS on and off; the right title text alternates between
 * edit and save; the country comes from a separate picker activity with a searchable RecyclerView
 * whose choice is returned as an activity result. Each outcome is checked against the backend's
 * device record (status "1"/"0", name, number, country code and name).
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.activity.MySosSelectCountryActivity;
import com.iflytek.itma.customer.ui.my.activity.MySosSetActtivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.Devices;

/** The device's SOS contact, kept by the backend, from the device detail screen. */
public class SosSetTest extends MachineScreens {

    /**
     * Connects as the given phone, then opens the SOS row of the device detail screen.
     */
    private MySosSetActtivity sos(String phone) throws Exception {
        connected(phone);
        return row(R.id.rl_my_machine_sos, MySosSetActtivity.class);
    }

    /** Lays the list out and taps the row at this position. */
    private static void tapRow(RecyclerView rv, int position) {
        // A RecyclerView builds no view holders until it is measured and laid out; a 480x4000
        // exact layout makes the rows exist so findViewHolderForAdapterPosition returns one. The
        // click goes to the parent of the name text, which is the view holding the click handler.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        ((View) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_sos_country_name).getParent()).performClick();
    }

    @Test
    public void theContactIsSavedWithACountryFoundInTheList() throws Exception {
        MySosSetActtivity sos = sos("13800000301");
        // Switching on reveals the contact fields.
        click(sos, R.id.tb_sos);
        assertEquals(View.VISIBLE, sos.findViewById(R.id.ll_machine_sos_info).getVisibility());
        // The first tap on the title text enters edit mode, turning the text into "save".
        click(sos, R.id.tv_title_right_text);
        assertEquals(sos.getString(R.string.my_trans_machine_sos_save), text(sos, R.id.tv_title_right_text));
        type(sos, R.id.et__machine_sos_name, "Mum");
        type(sos, R.id.et__machine_sos_number, "7700900123");
        // Saving with name and number but no country is refused with the country message.
        click(sos, R.id.tv_title_right_text);
        assertEquals(sos.getString(R.string.my_trans_machine_sos_country_error), toast());

        click(sos, R.id.rl_sos_country);
        MySosSelectCountryActivity pick = next(sos, MySosSelectCountryActivity.class);
        RecyclerView rv = pick.findViewById(R.id.rec_sos_country);
        waitFor("countries", () -> rv.getAdapter() != null);
        // The list mixes two item view types: position 0 is type 0 and position 1 is type 1.
        assertEquals(0, rv.getAdapter().getItemViewType(0));
        assertEquals(1, rv.getAdapter().getItemViewType(1));
        click(pick, R.id.ll_sos_search_tip);
        // A search that matches nothing gives the search-error toast.
        type(pick, R.id.et_sos_search, "zz");
        assertEquals(pick.getString(R.string.my_trans_machine_sos_search_error), toast());
        // The upper-case fragment leaves exactly one row, which the returned result shows to be
        // United Kingdom.
        type(pick, R.id.et_sos_search, "KINGD");
        assertEquals(1, rv.getAdapter().getItemCount());
        tapRow(rv, 0);
        assertTrue(pick.isFinishing());
        // Hands the picker's result back to the SOS screen.
        result(sos, pick);
        assertEquals("United Kingdom(+44)", text(sos, R.id.tv_sos_country));
        // Runs pending work on the main looper so layout has happened before view positions are
        // compared.
        ShadowLooper.idleMainLooper();
        ViewGroup row = sos.findViewById(R.id.rl_sos_country);
        assertTrue("the country stays right of its label", sos.findViewById(R.id.tv_sos_country).getLeft() > row.getChildAt(0).getRight());

        click(sos, R.id.tv_title_right_text);
        waitFor("saved", () -> sos.getString(R.string.my_trans_machine_sos_save_success).equals(toast()));
        // The saved contact is checked on the server's record, with the country split into code
        // and name.
        Devices.Device d = backend.devices.get(device.sn);
        assertEquals("1", d.sosStatus);
        assertEquals("Mum", d.sosUserName);
        assertEquals("7700900123", d.sosPhoneNum);
        assertEquals("+44", d.countryCode);
        assertEquals("United Kingdom", d.countryName);
        assertEquals(sos.getString(R.string.my_trans_machine_sos_edit), text(sos, R.id.tv_title_right_text));
        click(sos, R.id.tb_sos);
        // Switching off after a save is also sent, setting the server status to "0".
        waitFor("switched off on the server too", () -> "0".equals(d.sosStatus));
    }

    @Test
    public void aStoredContactShowsIsSwitchedAndItsFieldsAreChecked() throws Exception {
        // Seeds a switched-off contact on the server before the screen opens, so the screen must
        // load it.
        Devices.Device d = backend.devices.get(device.sn);
        d.sosStatus = "0";
        d.sosUserName = "Dad";
        d.sosPhoneNum = "5550100";
        d.countryCode = "+81";
        d.countryName = "Japan";
        MySosSetActtivity sos = sos("13800000302");
        waitFor("contact shown", () -> "Dad".equals(text(sos, R.id.et__machine_sos_name)));
        assertEquals("Japan(+81)", text(sos, R.id.tv_sos_country));
        assertFalse(((ToggleButton) sos.findViewById(R.id.tb_sos)).isChecked());
        click(sos, R.id.tb_sos);
        // Also waits for the progress dialog to close, so the next taps reach the screen.
        waitFor("switched on", () -> "1".equals(d.sosStatus) && !ShadowDialog.getLatestDialog().isShowing());
        click(sos, R.id.tv_title_right_text);
        // With the name still "Dad", a number of one space is rejected with the number message.
        type(sos, R.id.et__machine_sos_number, " ");
        click(sos, R.id.tv_title_right_text);
        assertEquals(sos.getString(R.string.my_trans_machine_sos_number_error), toast());
        // Emptying the name while the number is still blank yields the name message, so the name
        // is checked before the number.
        type(sos, R.id.et__machine_sos_name, "");
        click(sos, R.id.tv_title_right_text);
        assertEquals(sos.getString(R.string.my_trans_machine_sos_name_error), toast());
        click(sos, R.id.tb_sos);
        waitFor("switched off", () -> "0".equals(d.sosStatus));
        // The rejected edits were never saved, so the stored number is unchanged.
        assertEquals("5550100", d.sosPhoneNum);
    }
}
