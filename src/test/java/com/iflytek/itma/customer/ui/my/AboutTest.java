/*
 * Drives the About area through Robolectric as a user would, using the tap, type, screen-follow
 * and toast helpers from AccountScreens and the backend that AppTest provides. The tests cover
 * several flows. One shows the version, checks for updates and opens the agreement. Others step
 * through both help pages, load the feedback web page from the backend and check its JavaScript
 * bridge, post typed feedback, and pick options on the buying screen. Each test builds its own
 * activities, so the state that carries between steps is the app preferences and what the backend
 * recorded.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.my.activity.MyAboutActivity;
import com.iflytek.itma.customer.ui.my.activity.MyAboutFeedbackActivity;
import com.iflytek.itma.customer.ui.my.activity.MyAboutSecretActivity;
import com.iflytek.itma.customer.ui.my.activity.MyFeedbackActivity;
import com.iflytek.itma.customer.ui.my.activity.MyHelperActivity;
import com.iflytek.itma.customer.ui.my.activity.MyHtransBuyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

public class AboutTest extends AccountScreens {

    /**
     * Runs a fresh MyAboutActivity through create, start, resume and visible, so every test begins
     * on its own screen.
     */
    private static MyAboutActivity about() {
        return Robolectric.buildActivity(MyAboutActivity.class).setup().get();
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensTheAgreement() {
        MyAboutActivity a = about();
        // An empty version would match an empty TextView and let the next assertion pass on
        // nothing, so non-emptiness is checked first.
        assertFalse(App.getApp().getVersion().isEmpty());
        assertEquals(App.getApp().getVersion(), text(a, R.id.tv_my_about_version));
        // The flag is set to true first, so the later assertFalse can only pass if the update
        // check itself wrote false.
        App.getApp().pu.putBool("update", true);
        click(a, R.id.rl_my_about_updater);
        // The answer arrives off the main thread, so the latest toast is polled; click() reset the
        // toasts, so an older toast cannot satisfy this.
        waitFor("the answer", () -> "The Latest Version Already!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.getApp().pu.getBool("update", true));
        click(a, R.id.rl_my_about_protocol);
        MyAboutSecretActivity s = next(a, MyAboutSecretActivity.class);
        assertEquals(s.getString(R.string.my_about_secret), text(s, R.id.title_name_text));
    }

    @Test
    public void helpIsTappedThroughItsTwoPages() {
        MyAboutActivity a = about();
        click(a, R.id.rl_my_about_help);
        MyHelperActivity h = next(a, MyHelperActivity.class);
        click(h, R.id.iv_my_about_helper);
        assertFalse(h.isFinishing());
        // After the first tap the screen stays open and the image's tag holds Integer 2; the
        // second tap then finishes the screen.
        assertEquals(2, h.findViewById(R.id.iv_my_about_helper).getTag());
        click(h, R.id.iv_my_about_helper);
        assertTrue(h.isFinishing());
    }

    @Test
    public void theFeedbackPageComesFromTheBackend() throws Exception {
        MyAboutActivity a = about();
        click(a, R.id.rl_my_about_feedback);
        // The intent is read by hand rather than through next(), because next() would run the
        // whole lifecycle before the WebView's URL could be captured.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MyFeedbackActivity.class.getName(), open.getComponent().getClassName());
        // Only create() runs here, so the URL read below is the one loaded during creation; the
        // rest of the lifecycle follows on the next line.
        ActivityController<MyFeedbackActivity> fc = Robolectric.buildActivity(MyFeedbackActivity.class, open).create();
        WebView web = (WebView) ((ViewGroup) fc.get().findViewById(R.id.fl_feedback)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        fc.start().resume().visible();
        assertEquals(backend.baseUrl() + "/H5Pages/translate-app/feedback-en.html", url);
        // GETs the page path (the URL minus the base) and checks that the page calls getInfo(), so
        // the page and the bridge below agree on that method.
        assertTrue(post(url.substring(backend.baseUrl().length()), null).contains("getInfo()"));
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method getInfo = bridge.getClass().getMethod("getInfo");
        // setAccessible lets invoke work even when the bridge's class is not public.
        getInfo.setAccessible(true);
        assertEquals(App.getApp().getVersion(), getInfo.invoke(bridge));
    }

    @Test
    public void typedFeedbackReachesTheBackend() {
        MyAboutFeedbackActivity f = Robolectric.buildActivity(MyAboutFeedbackActivity.class).setup().get();
        click(f, R.id.rl_my_about_feedback_commit);
        toast(R.string.my_about_feedback_can_not_null);
        // The counter counts UTF-16 units: the 18 characters of " The mic is quiet " plus 2 for
        // the emoji's surrogate pair give 20/80.
        type(f, R.id.et_my_about_feedback, " The mic is quiet \uD83D\uDE00");
        assertEquals("20/80", text(f, R.id.tv_my_about_feedback_textsize));
        click(f, R.id.rl_my_about_feedback_commit);
        toast(R.string.feed_back_save_success);
        assertEquals("0/80", text(f, R.id.tv_my_about_feedback_textsize));
        Map<String, String> sent = backend.services.feedback().get(0);
        // What is sent has lost the leading space and the emoji but keeps the trailing space.
        assertEquals("The mic is quiet ", sent.get("fbContent"));
        // App feedback is sent with source type 1; device feedback in MachineFeedbackTest uses 2.
        assertEquals("1", sent.get("fbSourceType"));
        assertEquals(App.getApp().getVersion(), sent.get("version"));
    }

    @Test
    public void buyingInterpretingTimeHighlightsTheChoice() {
        MyHtransBuyActivity b = Robolectric.buildActivity(MyHtransBuyActivity.class).setup().get();
        click(b, R.id.rl_my_htrans_buy_en);
        click(b, R.id.rl_my_htrans_buy_month);
        // Picking English and month shows their check marks and hides those of Uyghur and week.
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_my_htrans_buy_en).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.iv_my_htrans_buy_ug).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_my_htrans_buy_month).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.iv_my_htrans_buy_week).getVisibility());
    }
}
