/*
 * Covers three credential flows from the My screens: recovering a forgotten password with a sent
 * code, changing the password from the profile, and changing the phone number with a code sent to
 * the new one. Each flow uses the AccountScreens helpers to sign up, log in, click, type and check
 * the latest toast by resource id. Each flow first shows a refusal that keeps the screen open,
 * then the accepted path. It ends by checking the backend account and the app preferences.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.activity.MyInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoChangePasswordActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoChangephoneActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoDetailActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoForGetPasswordActivity;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.utils.EncryptUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordTest extends AccountScreens {

    @Test
    public void aForgottenPasswordIsReplacedWithTheSentCode() throws Exception {
        signUp("13700001111", "abc12345");
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        // The login screen is built without logging in; the forgotten-password flow works from the
        // phone number alone.
        click(login, R.id.tv_my_login_forget_password);
        MyInfoForGetPasswordActivity f = next(login, MyInfoForGetPasswordActivity.class);
        type(f, R.id.et_my_forget_password_phone, "13700001111");
        click(f, R.id.tv_my_forget_password_sendCode);
        toast(R.string.my_info_change_phone_vcode_send);
        // After a code is sent, the send button is disabled so a second request cannot be made
        // straight away.
        assertFalse(f.findViewById(R.id.tv_my_forget_password_sendCode).isEnabled());
        // The code is read back from the backend as the last one issued for this number, so the
        // test never guesses it.
        type(f, R.id.et_my_forget_password_vCode, backend.lastCode("13700001111"));
        type(f, R.id.et_my_forget_password_password, "new12345");
        // The repeat differs by one character, which is refused with the not-same toast before any
        // request; the matching pair is typed next.
        type(f, R.id.et_my_forget_password_repassword, "new12346");
        click(f, R.id.bt_my_forget_password_confirm);
        toast(R.string.my_info_find_pw_pw_not_same);
        type(f, R.id.et_my_forget_password_password, "new12345");
        type(f, R.id.et_my_forget_password_repassword, "new12345");
        click(f, R.id.bt_my_forget_password_confirm);
        waitFor("the new password", f::isFinishing);
        // The backend stores the MD5 of the new password, not the plain text.
        assertEquals(EncryptUtil.md5("new12345"), backend.accounts.find("13700001111").password);
    }

    @Test
    public void thePasswordIsChangedFromTheProfile() throws Exception {
        signUp("13700002222", "abc12345");
        logIn("13700002222", "abc12345");
        MyInfoDetailActivity detail = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
        click(detail, R.id.tv_my_info_change_password);
        MyInfoChangePasswordActivity c = next(detail, MyInfoChangePasswordActivity.class);
        // The new passwords match, so the only fault is the wrong old password; the backend's
        // refusal shows as a service tip and the screen stays open.
        type(c, R.id.et_my_info_changep_oldp_value, "wrong123");
        type(c, R.id.et_my_info_changep_newp_value, "new12345");
        type(c, R.id.et_my_info_changep_renewp_value, "new12345");
        click(c, R.id.bt_my_info_changep_confirm);
        toast(R.string.tip_service_2);
        assertFalse(c.isFinishing());
        type(c, R.id.et_my_info_changep_oldp_value, "abc12345");
        click(c, R.id.bt_my_info_changep_confirm);
        toast(R.string.my_info_password_modify_success);
        assertTrue(c.isFinishing());
        // After success, both the phone's saved password and the backend record hold the same MD5
        // value.
        assertEquals(EncryptUtil.md5("new12345"), App.getApp().pu.getString("password", null));
        assertEquals(EncryptUtil.md5("new12345"), backend.accounts.find("13700002222").password);
    }

    @Test
    public void thePhoneNumberIsChangedWithACodeSentToTheNewOne() throws Exception {
        signUp("13700003333", "abc12345");
        logIn("13700003333", "abc12345");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("13700003333", text(info, R.id.tv_my_info_phonenumber_key));
        click(info, R.id.rl_my_info_phone);
        MyInfoChangephoneActivity c = next(info, MyInfoChangephoneActivity.class);
        // A ten-digit number keeps the send button disabled; the eleven-digit number typed next
        // enables it.
        type(c, R.id.et_my_info_change_phone_newp_value, "1370000444");
        assertFalse(c.findViewById(R.id.tv_my_info_change_phone_new_sendCode).isEnabled());
        type(c, R.id.et_my_info_change_phone_newp_value, "13700004444");
        click(c, R.id.tv_my_info_change_phone_new_sendCode);
        toast(R.string.my_info_change_phone_vcode_send);
        type(c, R.id.et_my_info_change_phone_vcode, backend.lastCode("13700004444"));
        click(c, R.id.bt_my_info_change_phone_confirm);
        toast(R.string.my_info_change_phone_modify_success);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The stored user name masks the middle four digits: 13700004444 keeps 137 and 4444 and
        // becomes 137****4444.
        assertEquals("137****4444", App.getApp().pu.getString("userName", null));
        assertEquals(backend.accounts.userId("13700004444"), App.getApp().pu.getString("id", null));
        // The info screen updates only when the change screen's result is handed back to it, so
        // the new number is checked after receiveResult.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("13700004444", text(info, R.id.tv_my_info_phonenumber_key));
    }
}
