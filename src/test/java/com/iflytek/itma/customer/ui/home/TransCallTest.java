/*
 * Exercises the human-interpreter call flow end to end against a local HTTP backend and a push
 * service bound to it. A user is registered once per class over HTTP. Before each test the push
 * service starts, the ring tone gets a ten-minute length, each new media player is captured, the
 * user is marked paid and login preferences are filled. Tests open the call or calling screen and
 * drive the backend by adding interpreters, answering or ending calls. They check screens,
 * dialogs, toasts, the tone's state and what the backend recorded, and after each test the push
 * service stops and both named interpreters are removed.
 */
package com.iflytek.itma.customer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.itma.customer.AppTest;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.activity.TransCallingActivity;
import com.iflytek.itma.customer.ui.home.activity.TransHumanCallActivity;
import com.iflytek.itma.customer.ui.home.bean.TransHumanConfig;
import com.iflytek.itma.customer.utils.ACacheProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.backend.Services;
import standin.push.PushService;

/** The human-interpreter call (translate tab -> settings menu -> call screen -> calling screen) against the backend and push stand-ins. */
public class TransCallTest extends AppTest {
    /**
     * The password is sent as it stands when registering and stored the same way in preferences by
     * setUp.
     */
    private static final String PHONE = "13912345678", PASSWORD = "e14fcd72fc01736928c70c08a0328de5";
    /**
     * Set once by registerUser from the register reply, then used by paid and the id preference in
     * every test.
     */
    private static String userId;
    private PushService push;
    private MediaPlayer tone;

    @BeforeClass
    public static void registerUser() throws Exception {
        // A code must be requested first; the backend's lastCode for this phone then feeds the
        // register call.
        post("/userManager/account/sendCode", "phoneNum=" + PHONE + "&type=1");
        String reply = post("/userManager/account/register", "phoneNum=" + PHONE + "&password=" + PASSWORD + "&idCode=" + backend.lastCode(PHONE));
        // The reply is JSON whose data object carries the new user's id.
        userId = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
    }

    /** Interpreting time bought or not: set by the test alone, as the backend stand-in sells none. */
    private static void paid(boolean on) {
        // The paid-user set is a private field of the backend's services, so it is reached by
        // reflection; add and remove are idempotent, so repeating a flag changes nothing.
        java.util.Set<String> users = ReflectionHelpers.getField(backend.services, "htransUsers");
        synchronized (backend.services) {
            if (on) users.add(userId);
            else users.remove(userId);
        }
    }

    @Before
    public void setUp() {
        // Each test gets its own push service, stopped in tearDown; its did() identifies this
        // device's calls and feedback on the backend.
        push = PushService.start(backend, RuntimeEnvironment.getApplication());
        // The length of 600000 ms gives the looping tone ten minutes of simulated time before it
        // ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.du), new ShadowMediaPlayer.MediaInfo(600000, 0)); // ShadowMediaPlayer spins when a short loop ends
        // Every created player overwrites tone, so it holds the most recent one, which the tests
        // treat as the ring tone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tone = player);
        // Every test starts as paid; the refusal test reverses this before opening its screen.
        paid(true);
        App.getApp().pu.putString("id", userId);
        App.getApp().pu.putString("nickname", "139****5678");
        App.getApp().pu.putString("phoneNum", PHONE);
        App.getApp().pu.putString("password", PASSWORD);
    }

    @After
    public void tearDown() {
        push.stop();
        // Both names are removed whether or not the test added them.
        backend.services.removeInterpreter("Anna");
        backend.services.removeInterpreter("Ben");
    }

    @Test
    public void translateTabMenuOpensTheCallScreenWhichDialsTheServiceNumberInPhoneMode() {
        // Phone mode with a service number, which the final dial intent must carry.
        backend.services.setCallConf("cnen", Services.MODE_PHONE, "4008123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("first_input", 0)).setup().get();
        main.findViewById(R.id.rl_main_setting).performClick();
        // The settings click shows a popup, and its limit entry starts the call screen, whose
        // intent is then opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_right_menu_limit).performClick();
        TransHumanCallActivity screen = open(TransHumanCallActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Chinese", text(screen, R.id.tv_src_text));
        assertEquals("English", text(screen, R.id.tv_dst_text));
        // The screen fetches the cnen configuration and caches it under cnenConfig; the wait ends
        // once the cached object has the service number.
        waitFor("the configuration", () -> {
            Object c = ACacheProvider.getInstance().getAsObject("cnenConfig");
            return c != null && "4008123456".equals(((TransHumanConfig) c).serviceNumber);
        });

        screen.findViewById(R.id.trans_humen_call_chooseLanguage).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView().findViewById(R.id.lv_translate_choose_orientation);
        assertTrue(menu.isShowing());
        // Clicks the first row after any header rows, passing its view and position as a real tap
        // would.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        assertFalse(menu.isShowing());
        // The choice is stored as JSON under curLanguage; only its target parameter is checked.
        assertTrue(App.getApp().pu.getString("curLanguage", "").contains("\"dstToParam\":\"en\""));

        screen.findViewById(R.id.trans_humen_call_call_up).performClick();
        // Phone mode asks for confirmation first; continuing starts ACTION_CALL with the number as
        // a tel: URI.
        assertEquals(screen.getString(R.string.trans_human_call_ip_hit), dialogText(R.id.tv_content));
        clickInDialog(screen.getString(R.string.dialog_continue));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4008123456", dial.getDataString());
    }

    @Test
    public void disabledModeShowsItsNotice() {
        backend.services.setCallConf("cnen", Services.MODE_DISABLED, "");
        // Disabled mode answers the call button with its notice dialog and starts no activity.
        TransHumanCallActivity screen = openCallScreen(Services.MODE_DISABLED);
        screen.findViewById(R.id.trans_humen_call_call_up).performClick();
        assertEquals(screen.getString(R.string.trans_human_call_disable_cnen_hit), dialogText(R.id.tv_content));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void userWithoutAuthorityCannotCall() {
        // Unpaid before the screen opens.
        paid(false);
        backend.services.setCallConf("cnen", Services.MODE_VOIP, "");
        TransHumanCallActivity screen = openCallScreen(Services.MODE_VOIP);
        // With a default of true, the wait ends only once false has actually been stored.
        waitFor("the refusal", () -> !App.getApp().pu.getBool("availableTransCall", true));
        screen.findViewById(R.id.trans_humen_call_call_up).performClick();
        // Without authority the refusal is a toast, and no activity starts.
        assertEquals(screen.getString(R.string.trans_human_call_havent_authority), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void interpreterAnswersThenUserHangsUpAndRatesTheCall() {
        // Added with the one-argument form, this interpreter answers, as the title wait shows; the
        // other tests add with false and stay ringing unless answerCall is used.
        backend.services.addInterpreter("Anna");
        backend.services.setCallConf("cnen", Services.MODE_VOIP, "");
        TransHumanCallActivity screen = openCallScreen(Services.MODE_VOIP);
        screen.findViewById(R.id.trans_humen_call_call_up).performClick();
        assertEquals(screen.getString(R.string.trans_human_call_voip_hit), dialogText(R.id.tv_content));
        // VoIP mode confirms with its own dialog and then starts the calling screen instead of
        // dialling.
        clickInDialog(screen.getString(R.string.dialog_continue));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransCallingActivity.class.getName(), next.getComponent().getClassName());
        TransCallingActivity calling = open(TransCallingActivity.class, next);
        waitFor("the interpreter", () -> text(calling, R.id.tv_trans_calling_title).equals("Anna" + calling.getString(R.string.trans_calling_interpreter)));
        // Once the interpreter answers, the ring tone has reached its END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tone).getState());
        // One tick a second, each queued from the last (a few ms late on every layout pass): 65 ticks in about 66 s.
        for (int i = 0; i < 700 && !text(calling, R.id.tv_trans_calling_waitting).endsWith("01:05"); i++) {
            // Advances the main looper 100 ms at a time until the timer shows 01:05; 700 steps cap
            // the wait at 70 s of simulated time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(calling.getString(R.string.trans_calling_coll_time) + "01:05", text(calling, R.id.tv_trans_calling_waitting));

        calling.findViewById(R.id.trans_humen_call_hang_up).performClick();
        // The hang-up reaches the backend asynchronously, so the test waits until no call is
        // active for this device.
        waitFor("the hang-up", () -> backend.services.activeCall(push.did()) == null);
        Services.Call call = last(backend.services.calls());
        assertEquals("userHangup", call.end);
        // The backend's recorded duration matches the 65 s the timer showed.
        assertEquals(65, call.duration);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        ((RatingBar) feedback.findViewById(R.id.rb_feedback_score)).setRating(4);
        assertEquals(calling.getString(R.string.trans_calling_score_my), ((TextView) feedback.findViewById(R.id.tv_trans_calling_feedback_score)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_trans_calling_suggest)).setText("Clear and quick");
        // Sending the rating closes the calling screen; the feedback is posted in the background.
        feedback.findViewById(R.id.bt_trans_calling_Evaluation).performClick();
        assertTrue(calling.isFinishing());
        // Feedback accumulates on the backend across tests, so the wait needs the newest entry to
        // carry this device's did.
        waitFor("the rating", () -> !backend.services.feedback().isEmpty() && push.did().equals(last(backend.services.feedback()).get("did")));
        Map<String, String> sent = last(backend.services.feedback());
        assertEquals("4", sent.get("score"));
        assertEquals("Clear and quick", sent.get("feedback"));
    }

    @Test
    public void noFreeInterpreterShowsItsNoticeAndCloses() {
        // With no interpreter added the request is refused. The tone ends, the notice shows after
        // 3 s and the screen finishes 3 s after that.
        TransCallingActivity calling = open(TransCallingActivity.class, null);
        waitFor("the refusal", () -> shadowOf(tone).getState() == ShadowMediaPlayer.State.END);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(calling.getString(R.string.trans_calling_havent_interpreter), text(calling, R.id.tv_trans_calling_title));
        assertFalse(calling.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(calling.isFinishing());
    }

    @Test
    public void unansweredCallTimesOutAfterAMinute() {
        // Added with false, this interpreter never answers.
        backend.services.addInterpreter("Ben", false);
        TransCallingActivity calling = ringing();
        // At 59 s the tone still plays and the title is unchanged. Four more seconds pass the
        // one-minute limit, the title switches to the no-interpreter notice, the tone ends and the
        // backend records timeOut.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(tone.isPlaying());
        assertEquals(calling.getString(R.string.trans_calling_title), text(calling, R.id.tv_trans_calling_title));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(calling.getString(R.string.trans_calling_havent_interpreter), text(calling, R.id.tv_trans_calling_title));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tone).getState());
        waitFor("the cancelled call", () -> backend.services.activeCall(push.did()) == null);
        assertEquals("timeOut", last(backend.services.calls()).end);
        // Six more seconds let the screen close.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(calling.isFinishing());
    }

    @Test
    public void pushesBeforeAnAnswer() {
        backend.services.addInterpreter("Ben", false);
        TransCallingActivity calling = ringing();
        // A hasReq push while ringing shows a toast but leaves the tone playing; only the
        // interpreter's refusal stops it.
        push.send("hasReq");
        ShadowLooper.idleMainLooper();
        assertEquals("当前手机已注册成为翻译官,请退出翻译官登陆之后尝试", ShadowToast.getTextOfLatestToast());
        assertTrue(tone.isPlaying());
        // A refusal leads to the same notice and the same 3 s plus 3 s close as when no
        // interpreter is free.
        backend.services.endCallByInterpreter(push.did(), "refuse");
        waitFor("the refusal", () -> shadowOf(tone).getState() == ShadowMediaPlayer.State.END);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(calling.getString(R.string.trans_calling_havent_interpreter), text(calling, R.id.tv_trans_calling_title));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(calling.isFinishing());
    }

    @Test
    public void hangingUpBeforeAnAnswerEndsTheRequest() {
        backend.services.addInterpreter("Ben", false);
        TransCallingActivity calling = ringing();
        calling.findViewById(R.id.trans_humen_call_hang_up).performClick();
        // Hanging up before an answer finishes the screen at once, and the backend records
        // userHangup.
        assertTrue(calling.isFinishing());
        waitFor("the hang-up", () -> backend.services.activeCall(push.did()) == null);
        assertEquals("userHangup", last(backend.services.calls()).end);
    }

    @Test
    public void interpreterHangsUpAndTheRatingTextIsKeptTo60Characters() {
        backend.services.addInterpreter("Ben", false);
        TransCallingActivity calling = ringing();
        backend.services.answerCall(push.did());
        waitFor("the interpreter", () -> text(calling, R.id.tv_trans_calling_title).startsWith("Ben"));
        // During a call, Back is consumed (onKeyUp returns true) and only shows a toast pointing
        // to the hang-up button.
        assertTrue(calling.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(calling.getString(R.string.trans_calling_please_press_hangup), ShadowToast.getTextOfLatestToast());
        assertFalse(calling.isFinishing());

        // The interpreter ending the call brings up the rating dialog on this side.
        backend.services.endCallByInterpreter(push.did(), "hangUp");
        waitFor("the rating dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog feedback = ShadowDialog.getLatestDialog();
        // Sixty characters are accepted; sixty-one are refused with a toast, and the dialog stays
        // open.
        String sixty = "0123456789".repeat(6);
        ((EditText) feedback.findViewById(R.id.et_trans_calling_suggest)).setText(sixty + "!");
        feedback.findViewById(R.id.bt_trans_calling_Evaluation).performClick();
        assertEquals(calling.getString(R.string.trans_calling_feedback_content_limit60), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.et_trans_calling_suggest)).setText(sixty);
        feedback.findViewById(R.id.bt_trans_calling_Evaluation).performClick();
        assertTrue(calling.isFinishing());
        waitFor("the rating", () -> !backend.services.feedback().isEmpty() && sixty.equals(last(backend.services.feedback()).get("feedback")));
        // The rating bar is never touched here, and the score sent is 5.
        assertEquals("5", last(backend.services.feedback()).get("score"));
    }

    /** The calling screen, opened while an interpreter who has not answered yet is rung. */
    private TransCallingActivity ringing() {
        // Opened without an intent; the wait ends once the backend holds an active call for this
        // device.
        TransCallingActivity calling = open(TransCallingActivity.class, null);
        waitFor("the request", () -> backend.services.activeCall(push.did()) != null);
        // The ring tone loops while the interpreter has not answered.
        assertTrue(tone.isLooping() && tone.isPlaying());
        return calling;
    }

    private TransHumanCallActivity openCallScreen(int mode) {
        TransHumanCallActivity screen = open(TransHumanCallActivity.class, new Intent());
        waitFor("the configuration", () -> {
            Object c = ACacheProvider.getInstance().getAsObject("cnenConfig");
            // Matching the mode, not mere presence, keeps a configuration cached by an earlier
            // test from ending the wait.
            return c != null && ((TransHumanConfig) c).mode == mode;
        });
        return screen;
    }

    private static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    private static String post(String path, String form) throws Exception {
        // setDoOutput makes the connection send a POST body. The body is written and closed before
        // the reply is read, and a 4xx or 5xx reply makes getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
