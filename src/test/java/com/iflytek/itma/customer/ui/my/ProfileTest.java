/*
 * Exercises the profile screens of the My tab. These cover the user and licence summary, and edits
 * of name, e-mail, address, sex and birthday that are saved to the backend and still shown after a
 * pause and resume. Several screens are also built directly with Robolectric and checked on their
 * own. find searches a view tree depth-first. popup returns the content of the latest popup window
 * after checking that it is showing. pick turns a wheel inside such a popup by reflection.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoCertifiedEmailActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoDetailActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoEditAddressActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoEditEmailActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoEditNameActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoPictureUploadActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoUpdateProfessionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import standin.backend.Accounts;

public class ProfileTest extends AccountScreens {

    /**
     * Pre-order depth-first search: the view itself is returned if it matches, otherwise the first
     * match among its children in order, or null when nothing in the tree matches.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        return null;
    }

    private static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The showing check stops a popup that is already dismissed from being mistaken for the
        // current one.
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    /** Turns a wheel of the popup (the first one when id is 0) to that item. */
    private static void pick(View popup, int id, int item) throws Exception {
        // With id 0 the first NumberPicker found stands for the wheel; setCurrentItem is looked up
        // by reflection on the wheel's runtime class, and getMethod finds only public methods, so
        // the wheel must have a public setCurrentItem(int).
        View wheel = id == 0 ? find(popup, v -> v instanceof NumberPicker) : popup.findViewById(id);
        wheel.getClass().getMethod("setCurrentItem", int.class).invoke(wheel, item);
    }

    @Test
    public void myTabShowsTheUserAndTheLicence() throws Exception {
        signUp("13600001111", "abc12345");
        logIn("13600001111", "abc12345");
        // The extra first_input 2 makes the main screen open on page 2, the My tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("first_input", 2)).setup().get();
        assertEquals(2, main.getSelectPage());
        // Name and phone both show the masked number, first three and last four digits kept.
        assertEquals("136****1111", text(main, R.id.tv_user_name));
        assertEquals("136****1111", text(main, R.id.tv_user_phone));
        assertEquals(main.getString(R.string.my_main_lic_out), text(main, R.id.tv_tab_my_lic));
        click(main, R.id.rl_user_info);
        assertEquals(MyInfoDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileEditsAreSavedAndShown() throws Exception {
        signUp("13600002222", "abc12345");
        logIn("13600002222", "abc12345");
        ActivityController<MyInfoDetailActivity> dc = Robolectric.buildActivity(MyInfoDetailActivity.class).setup();
        MyInfoDetailActivity d = dc.get();
        Accounts.User u = backend.accounts.find("13600002222");

        click(d, R.id.rl_my_info_name);
        MyInfoEditNameActivity name = next(d, MyInfoEditNameActivity.class);
        // The name ends in a surrogate pair, a character outside the Basic Multilingual Plane,
        // which is dropped: the backend receives only "Ana".
        type(name, R.id.et_my_info_name_edit, "Ana\uD83D\uDE00");
        click(name, R.id.rl_my_info_name_edit_save);
        waitFor("the name", name::isFinishing);
        assertEquals("Ana", u.field("nickname"));

        click(d, R.id.rl_my_info_email);
        MyInfoEditEmailActivity email = next(d, MyInfoEditEmailActivity.class);
        // An address with no dot in the domain is refused with the invalid-email toast before the
        // valid one is saved.
        type(email, R.id.et_my_info_email_edit, "ana@example");
        click(email, R.id.rl_my_info_email_edit_save);
        toast(R.string.my_register_email_invalid);
        type(email, R.id.et_my_info_email_edit, "ana@example.com");
        click(email, R.id.rl_my_info_email_edit_save);
        waitFor("the e-mail", email::isFinishing);
        assertEquals("ana@example.com", u.email);

        click(d, R.id.rl_my_info_address);
        MyInfoEditAddressActivity address = next(d, MyInfoEditAddressActivity.class);
        type(address, R.id.et_my_info_address_edit, "1 Main St");
        click(address, R.id.rl_my_info_address_edit_save);
        waitFor("the address", address::isFinishing);
        assertEquals("1 Main St", u.field("address"));

        click(d, R.id.rl_my_info_sex);
        View sex = popup();
        // Item 1 of the first wheel is chosen; the toast record is cleared so the check below sees
        // only the toast from this save, and the OK button is found by its text.
        pick(sex, 0, 1);
        ShadowToast.reset();
        find(sex, v -> v instanceof TextView && d.getString(android.R.string.ok).equals(((TextView) v).getText().toString())).performClick();
        toast(R.string.update_success);
        assertEquals("Female", u.field("sex"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_my_info_female_head).getVisibility());

        click(d, R.id.rl_my_info_age);
        View date = popup();
        // Indexes are zero-based: year index 90 counted from 1900 is 1990, month index 4 is 05,
        // day index 2 is 03, so 1990-05-03.
        pick(date, R.id.wv_birth_year, 1990 - 1900);
        pick(date, R.id.wv_birth_month, 4);
        pick(date, R.id.wv_birth_day, 2);
        date.findViewById(R.id.btn_myinfo_sure).performClick();
        waitFor("the birthday", () -> "1990-05-03".equals(text(d, R.id.tv_my_info_age)));
        assertEquals("1990-05-03", u.field("birthday"));

        // Pausing and resuming the screen shows the values as reloaded, not only as just set by
        // each edit.
        dc.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Ana", text(d, R.id.tv_my_info_username));
        assertEquals("ana@example.com", text(d, R.id.tv_my_info_email_value));
        assertEquals("1 Main St", text(d, R.id.tv_my_info_address_value));
        assertEquals("1990-05-03", text(d, R.id.tv_my_info_age));
        assertEquals("Female", text(d, R.id.tv_my_info_sex_value));
    }

    @Test
    public void theScreensNothingStartsStillWork() throws Exception {
        signUp("13600003333", "abc12345");
        logIn("13600003333", "abc12345");
        MyInfoUpdateProfessionActivity p = Robolectric.buildActivity(MyInfoUpdateProfessionActivity.class).setup().get();
        // The profession field has the id shown; saving stores the occupation both on the backend
        // and in the preferences.
        type(p, R.id.et_my_info_update_profession_vcode, "Interpreter");
        click(p, R.id.bt_my_info_update_profession_confirm);
        waitFor("the profession", p::isFinishing);
        assertEquals("Interpreter", backend.accounts.find("13600003333").field("occupation"));
        assertEquals("Interpreter", App.getApp().pu.getString("occupation", null));

        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("136****3333", text(info, R.id.tv_my_info_username));
        MyInfoPictureUploadActivity pic = Robolectric.buildActivity(MyInfoPictureUploadActivity.class).setup().get();
        // The photo menu is a popup; choosing the gallery starts a GET_CONTENT request, whose
        // returned URI is passed on to a crop request with the same data.
        click(pic, R.id.rl_machine_qrcode_dian);
        popup().findViewById(R.id.tv_my_info_photoselector).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(pic).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(pic).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(pic).getNextStartedActivityForResult();
        assertEquals(Uri.parse("content://media/1"), crop.intent.getData());
        Bitmap face = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the data extra, and the image view must show that
        // very bitmap object.
        shadowOf(pic).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
        assertEquals(face, ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.iv_my_info_picture)).getDrawable()).getBitmap());
        MyInfoCertifiedEmailActivity cert = Robolectric.buildActivity(MyInfoCertifiedEmailActivity.class).setup().get();
        // This screen is only checked to open with its title.
        assertEquals(cert.getString(R.string.my_info_certified_email), text(cert, R.id.title_name_text));
    }
}
