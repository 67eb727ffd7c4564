/*
 * Runs the app under Robolectric as a single JUnit test. A backend server is started once per
 * class and its URL is put in system properties before any activity is built. The test drives
 * startup, the login screen, a three-step registration with the code read from the server, a login
 * and the main screen's tabs, calling show after each step. show takes numbered screenshots
 * through Screens.save and paints any showing dialog over them.
 */
package com.iflytek.itma.customer;

import static com.iflytek.itma.customer.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.iflytek.itma.customer.ui.splash.StartupActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.push.PushService;

/**
 * The start command (README): runs the app under Robolectric from its launcher, with the backend and push stand-ins
 * on 127.0.0.1, and walks a new user through it as one would by hand: register (the code read from the stand-in, as
 * the SMS would bring it), log in, the main screen and its three tabs behind the licence dialog. Each screen shown is saved as
 * target/screens/NN-Name.png; the screens, toasts, dialog and the stand-in's requests are printed (surefire puts them in
 * target/surefire-reports/com.iflytek.itma.customer.StartApp-output.txt). Not a test: surefire runs it only when named with
 * -Dtest=StartApp. -Dphone=... and -Dpassword=... choose the account (defaults 13812345678 / secret123).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Shared by the class: started in startStandIns and stopped in stopStandIns.
     */
    private static BackendServer backend;
    /**
     * Incremented by show, so screenshot names run 01, 02, … in the order taken.
     */
    private int shown;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = BackendServer.start(0);
        backend.setVerbose(true);
        // Set before any activity exists, so the app's requests go to the local server.
        System.setProperty("itma.backend", backend.baseUrl());
        System.setProperty("itma.imstatus", backend.baseUrl() + "/yungo-am-api/api/v1/agent/367/queryIMAccountStatus");
    }

    @AfterClass
    public static void stopStandIns() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        // The defaults apply when -Dphone or -Dpassword is not given.
        String phone = System.getProperty("phone", "13812345678"), password = System.getProperty("password", "secret123");
        // Granted before the first activity is built, so no screen finds a permission missing.
        Screens.grantAll();
        PushService push = PushService.start(backend, RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(StartupActivity.class).setup().get();
        show(screen, "");
        // Moves the main looper's clock on 3 s so that the startup screen's delayed work runs and
        // starts the next activity.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // If nothing was started by then, next fails with a NullPointerException on the null
        // intent.
        Activity login = next(screen);
        show(login, "");

        click(login, R.id.ll_title_right_text);
        Activity register = next(login);
        type(register, R.id.et_my_register_phoneormail, phone);
        click(register, R.id.cb_my_register_checkprotocol);
        show(register, "step 1");
        click(register, R.id.bt_my_register_send_code);
        // Waits until both the server has issued a code for this number and the step 2 layout
        // shows, since the code is typed in next.
        waitFor("the code", () -> backend.lastCode(phone) != null && register.findViewById(R.id.ll_register_step2).isShown());
        type(register, R.id.et_my_register_code, backend.lastCode(phone));
        show(register, "step 2, code " + backend.lastCode(phone) + " from the stand-in");
        click(register, R.id.bt_my_register_commite_code);
        waitFor("step 3", () -> register.findViewById(R.id.ll_register_step3).isShown());
        type(register, R.id.et_my_register_password, password);
        show(register, "step 3");
        click(register, R.id.bt_my_register_regist);
        // The registration screen finishing marks the account as made; control returns to the
        // login activity built earlier.
        waitFor("the account", register::isFinishing);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // Reuses the login activity built after startup instead of building a new one.
        type(login, R.id.et_my_login_name, phone);
        type(login, R.id.et_my_login_password, password);
        show(login, "filled in");
        click(login, R.id.tv_my_login_login);
        waitFor("the login", login::isFinishing);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Activity main = next(login);
        // The licence dialog appears after the main screen opens; the tabs below are clicked with
        // it still showing.
        waitFor("the licence dialog", () -> shownDialog() != null);
        System.out.println("dialog: " + ((TextView) shownDialog().findViewById(R.id.tv_content)).getText());
        show(main, "");
        for (int tab : new int[]{R.id.ll_tab_trans, R.id.ll_tab_app, R.id.ll_tab_my}) {
            click(main, tab);
            show(main, "tab behind the licence dialog");
        }
        push.stop();
    }

    private static Activity next(Activity from) throws ClassNotFoundException {
        // Robolectric hands back the activity's next started intent, and its component class is
        // loaded by name.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views exist when it is
        // returned.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the next step looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static Dialog shownDialog() {
        // Returns the first dialog still showing; dialogs already dismissed are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return d;
        return null;
    }

    /** Saves the screen, with a dialog that shows over it drawn on top. */
    private void show(Activity screen, String note) throws Exception {
        // Runs pending main-looper work first so that the saved image shows current content.
        ShadowLooper.idleMainLooper();
        // For example, the first call on the startup screen gives "01-StartupActivity".
        String name = String.format("%02d-%s", ++shown, screen.getClass().getSimpleName());
        File file = Screens.save(screen, name);
        Dialog d = shownDialog();
        if (d != null) {
            byte[] bytes = Files.readAllBytes(file.toPath());
            // The saved PNG is decoded and copied as a mutable bitmap so that the dialog can be
            // drawn onto it.
            Bitmap base = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).copy(Bitmap.Config.ARGB_8888, true);
            View v = d.getWindow().getDecorView();
            // Leaves a 30-pixel margin on each side: a 480-pixel screen gives a 420-pixel dialog.
            int w = base.getWidth() - 60;
            // The height is capped at the screenshot's height, and the dialog takes what it needs
            // up to that.
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(base.getHeight(), View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            Canvas c = new Canvas(base);
            // Dims the screen with black at alpha 120 of 255 before the dialog is drawn.
            c.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the dialog vertically: on an 800-pixel screen, a 300-pixel dialog starts at
            // y = 250, and x is 30.
            c.translate(30, (base.getHeight() - v.getMeasuredHeight()) / 2f);
            v.draw(c);
            // Overwrites the plain screenshot with the version that has the dialog drawn over it.
            try (FileOutputStream os = new FileOutputStream(file)) {
                base.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
        // The note is appended in parentheses only when it is not empty.
        System.out.println("screen: " + file + (note.isEmpty() ? "" : " (" + note + ")"));
    }
}
