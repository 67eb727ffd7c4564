/*
 * Covers logging in and out against accounts made first on the backend with signUp. The flows are
 * phone login from the startup screen, email login, a wrong password, WeChat sign-in and logout.
 * After each flow the tests read the user fields stored in the app's PreferenceUtil (id, userName,
 * password, logintype, nickname) and the screens opened next. After a login, MainActivity shows
 * the licence dialog, which licenceDialogShowsOn waits for by its text.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyInfoDetailActivity;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.ui.splash.StartupActivity;
import com.iflytek.itma.customer.utils.EncryptUtil;
import com.iflytek.itma.customer.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class LoginTest extends AccountScreens {

    private static PreferenceUtil pu() {
        return App.getApp().pu;
    }

    /**
     * The dialog appears after asynchronous work, so its text is polled; dialog() gives null while
     * no app dialog is showing.
     */
    private void licenceDialogShowsOn(MainActivity main) {
        waitFor("the licence dialog", () -> main.getString(R.string.my_trans_machine_band_tips).equals(dialog()));
    }

    @Test
    public void logsInFromTheStartOpensMainOnceAndTheLicenceDialogStays() throws Exception {
        signUp("13800001111", "abc12345");
        StartupActivity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Advances the main looper by 3000 ms so the startup screen's delayed move to login has
        // fired before next() reads it.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        MyLoginActivity login = next(start, MyLoginActivity.class);
        type(login, R.id.et_my_login_name, "13800001111");
        type(login, R.id.et_my_login_password, "abc12345");
        click(login, R.id.tv_my_login_login);
        toast(R.string.my_login_login_success);
        assertEquals(backend.accounts.userId("13800001111"), pu().getString("id", null));
        // A phone number is stored masked, keeping the first 3 and last 4 digits: 13800001111
        // becomes 138****1111; an email is kept whole, as the next test shows.
        assertEquals("138****1111", pu().getString("userName", null));
        // The stored password is the MD5 of the plain one, the same hash signUp registered.
        assertEquals(EncryptUtil.md5("abc12345"), pu().getString("password", null));

        MainActivity main = next(login, MainActivity.class);
        // Null here means login started MainActivity once and nothing after it.
        assertNull(shadowOf(login).getNextStartedActivity());
        licenceDialogShowsOn(main);
        tapInDialog(main.getString(R.string.my_trans_machine_band_tips_exit));
        next(main, MyLoginActivity.class);
        // Leaving through the licence dialog sets id to "" rather than removing it; logout below
        // removes it, so there it reads null.
        assertEquals("", pu().getString("id", null));
    }

    @Test
    public void logsInByEmailShownAsItIs() throws Exception {
        signUp("ana@example.com", "abc12345");
        logIn("ana@example.com", "abc12345");
        assertEquals("ana@example.com", pu().getString("userName", null));
        assertEquals(backend.accounts.userId("ana@example.com"), pu().getString("id", null));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        signUp("13800002222", "abc12345");
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        type(login, R.id.et_my_login_name, "13800002222");
        // The password has one extra digit.
        type(login, R.id.et_my_login_password, "abc123456");
        click(login, R.id.tv_my_login_login);
        toast(R.string.tip_service_2);
        assertFalse(login.isFinishing());
        // The id is still absent: a refused login stores nothing.
        assertNull(pu().getString("id", null));
    }

    @Test
    public void weChatSignInLogsInAndMainLogsInAgainSilently() {
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        click(login, R.id.wechat_tv);
        waitFor("the login", login::isFinishing);
        assertEquals("Wechat_wechat_user", backend.accounts.user(pu().getString("id", null)).thirdUuid);
        // A WeChat login stores logintype 2, and the backend user carries the third-party uuid
        // Wechat_wechat_user.
        assertEquals(2, pu().getInt("logintype", 0));
        licenceDialogShowsOn(next(login, MainActivity.class));
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() throws Exception {
        signUp("13800003333", "abc12345");
        logIn("13800003333", "abc12345");
        MyInfoDetailActivity detail = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
        click(detail, R.id.bt_my_info_login_out);
        toast(R.string.my_info_has_login_out);
        // Logout removes the id and nickname entries, so both read as null with a null default.
        assertNull(pu().getString("id", null));
        assertNull(pu().getString("nickname", null));
        next(detail, MyLoginActivity.class);
    }
}
