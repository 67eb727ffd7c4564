/*
 * Robolectric tests that drive the registration screen, opened from the login screen's title
 * button, through its three panels: account and agreement, then the emailed or texted code, then
 * the password. openRegister, shown and sendCode are combined in each test, and the backend's
 * account store is read both to learn the code it sent and to check what was finally stored.
 * Progress between panels is judged by which step container is visible. The resend countdown is
 * driven by advancing Robolectric's main looper clock, not by real time.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.ui.my.activity.MyRegisterActivity;
import com.iflytek.itma.customer.utils.EncryptUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.backend.Accounts;

public class RegisterTest extends AccountScreens {

    /**
     * Taps the login screen's right title text and returns whichever activity that tap started,
     * expected to be the register screen.
     */
    private MyRegisterActivity openRegister() {
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        click(login, R.id.ll_title_right_text);
        return next(login, MyRegisterActivity.class);
    }

    /**
     * The step argument is the id of a step container; the panel counts as reached only when it is
     * VISIBLE.
     */
    private static boolean shown(MyRegisterActivity a, int step) {
        return a.findViewById(step).getVisibility() == View.VISIBLE;
    }

    /**
     * Ticks the agreement box before tapping send, since the send button starts out disabled
     * (checked in the first test).
     */
    private static void sendCode(MyRegisterActivity r, String account) {
        type(r, R.id.et_my_register_phoneormail, account);
        click(r, R.id.cb_my_register_checkprotocol);
        click(r, R.id.bt_my_register_send_code);
    }

    @Test
    public void registersInThreeStepsWithTheCodeSentToThePhone() {
        MyRegisterActivity r = openRegister();
        assertFalse(r.findViewById(R.id.bt_my_register_send_code).isEnabled());
        sendCode(r, "13911112222");
        waitFor("step 2", () -> shown(r, R.id.ll_register_step2));
        // Right after a send, the resend label carries a 60 s countdown suffix and stays disabled
        // until it runs out.
        assertEquals(r.getString(R.string.my_getcode_retry) + "(60s)", text(r, R.id.tv_my_register_regain));
        assertFalse(r.findViewById(R.id.tv_my_register_regain).isEnabled());
        // Advancing 61 s moves the clock past the 60 s countdown, so the label returns to its
        // plain text and is tappable again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(r.getString(R.string.my_getcode_retry), text(r, R.id.tv_my_register_regain));
        assertTrue(r.findViewById(R.id.tv_my_register_regain).isEnabled());

        type(r, R.id.et_my_register_code, backend.lastCode("13911112222"));
        click(r, R.id.bt_my_register_commite_code);
        waitFor("step 3", () -> shown(r, R.id.ll_register_step3));
        type(r, R.id.et_my_register_password, "abc12345");
        click(r, R.id.bt_my_register_regist);
        toast(R.string.my_register_regist_success);
        assertTrue(r.isFinishing());
        Accounts.User u = backend.accounts.find("13911112222");
        // The backend keeps the MD5 of the typed password, not the password itself.
        assertEquals(EncryptUtil.md5("abc12345"), u.password);
    }

    @Test
    public void theCodeChecksShowTheirMessages() {
        MyRegisterActivity r = openRegister();
        // Seven digits is accepted neither as a phone number nor as a mail address, so the format
        // toast appears and step 1 stays shown.
        sendCode(r, "1391111");
        toast(R.string.my_register_phone_or_mail_error);
        assertTrue(shown(r, R.id.ll_register_step1));

        // A negative lifetime makes the code expire as soon as it is issued, so submitting it
        // gives the "invalid" message rather than the "wrong" one.
        backend.accounts.setCodeLifetime(-1);
        sendCode(r, "new.user@example.com");
        waitFor("step 2", () -> shown(r, R.id.ll_register_step2));
        type(r, R.id.et_my_register_code, backend.lastCode("new.user@example.com"));
        click(r, R.id.bt_my_register_commite_code);
        toast(R.string.my_register_code_invalid);

        // Lifetime is restored before the resend so the new code stays valid; the 61 s advance
        // re-enables the resend label first.
        backend.accounts.setCodeLifetime(600000);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        click(r, R.id.tv_my_register_regain);
        // The label turning disabled again shows the resend went through and a new countdown
        // started.
        waitFor("a new code", () -> !r.findViewById(R.id.tv_my_register_regain).isEnabled());
        String code = backend.lastCode("new.user@example.com");
        // Picks whichever of two six-digit strings differs from the real code, so this submission
        // is always wrong.
        type(r, R.id.et_my_register_code, code.equals("000000") ? "111111" : "000000");
        click(r, R.id.bt_my_register_commite_code);
        toast(R.string.my_register_code_error);
        assertTrue(shown(r, R.id.ll_register_step2));

        type(r, R.id.et_my_register_code, code);
        click(r, R.id.bt_my_register_commite_code);
        waitFor("step 3", () -> shown(r, R.id.ll_register_step3));
        // "abc" fails the password format check, so the panel stays and, as the final assertion
        // shows, no account is created.
        type(r, R.id.et_my_register_password, "abc");
        click(r, R.id.bt_my_register_regist);
        toast(R.string.my_info_password_input_format);
        assertTrue(shown(r, R.id.ll_register_step3));
        assertEquals(null, backend.accounts.find("new.user@example.com"));
    }

    @Test
    public void aPhoneAlreadyRegisteredIsSentToLogin() throws Exception {
        // Registers the number beforehand so the send request hits an existing account.
        signUp("13933334444", "abc12345");
        MyRegisterActivity r = openRegister();
        sendCode(r, "13933334444");
        waitFor("the dialog", () -> r.getString(R.string.my_register_phone_exit).equals(dialog()));
        // Choosing "go to login" in the dialog closes the register screen.
        tapInDialog(r.getString(R.string.my_register_turn_to_login));
        assertTrue(r.isFinishing());
    }
}
