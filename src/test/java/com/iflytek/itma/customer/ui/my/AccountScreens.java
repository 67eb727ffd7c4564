package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.itma.customer.AppTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.ui.my.activity.MyLoginActivity;
import com.iflytek.itma.customer.utils.EncryptUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helper: a user as the user would act (typing, tapping, reading toasts and dialogs) on the account screens. */
public abstract class AccountScreens extends AppTest {

    /** Makes an account through the stand-in's own API (send code, read it, register), as another phone would. */
    protected static void signUp(String account, String password) throws Exception {
        post("/userManager/account/sendCode", "type=1&phoneNum=" + URLEncoder.encode(account, "UTF-8"));
        post("/userManager/account/register", "phoneNum=" + URLEncoder.encode(account, "UTF-8") + "&idCode="
                + backend.lastCode(account) + "&password=" + EncryptUtil.md5(password));
    }

    /** GET when form is null, else a form POST; returns the body. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs in through the login screen; the stored user is then the app's own, as after a real login. */
    protected static MyLoginActivity logIn(String account, String password) {
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        type(login, R.id.et_my_login_name, account);
        type(login, R.id.et_my_login_password, password);
        click(login, R.id.tv_my_login_login);
        waitFor("the login", login::isFinishing);
        return login;
    }

    /** Taps a view; toasts shown before it no longer count. */
    protected static void click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen that {@code from} opened last, as the system would, and checks which screen it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for a toast with that text (answers come back from the stand-in on other threads). */
    protected static void toast(int text, Object... args) {
        String s = org.robolectric.RuntimeEnvironment.getApplication().getString(text, args);
        waitFor("the toast \"" + s + "\"", () -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the app dialog now showing, or null. */
    protected static String dialog() {
        Dialog d = shownDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Taps the button of the showing dialog that reads {@code label}. */
    protected static void tapInDialog(String label) {
        for (int id : new int[]{R.id.tv_confirm, R.id.tv_cancle}) {
            TextView b = (TextView) shownDialog().findViewById(id);
            if (label.equals(b.getText().toString())) {
                b.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    protected static Dialog shownDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_content) != null) {
                return d;
            }
        }
        return null;
    }
}
