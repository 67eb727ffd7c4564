/*
 * Tests the two-sided face-to-face translation screen. One test reaches it from the translate
 * tab's settings menu and speaks on each side with the simulated microphone. It checks both sides'
 * texts, the saved records, played audio and the rotate button. The other test closes the screen
 * during recognition and checks that nothing is saved or played.
 */
package com.iflytek.itma.customer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBTranslateInfo;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.activity.TranslateLandActivity;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;
import com.iflytek.itma.customer.ui.home.fragment.TranslateFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TranslateLandTest extends TransTest {

    /**
     * Reads a text view inside one side's fragment view.
     */
    private static String text(Fragment side, int id) {
        return ((TextView) side.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void eachSideSpeaksAndTheOtherReadsTheTranslation() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("first_input", 0));
        TranslateFragment tab = (TranslateFragment) main.getSupportFragmentManager().getFragments().get(0);
        tab.view.findViewById(R.id.rl_main_setting).performClick();
        // The settings popup's land entry starts the screen, and the started intent is then
        // opened.
        shadowOf(App.getApp()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_right_menu_translate_land).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TranslateLandActivity.class.getName(), next.getComponent().getClassName());

        TranslateLandActivity land = open(TranslateLandActivity.class, next);
        // Each side is a fragment looked up by its tag, from or to.
        Fragment from = land.getSupportFragmentManager().findFragmentByTag("from"), to = land.getSupportFragmentManager().findFragmentByTag("to");
        say(2);
        from.getView().findViewById(R.id.rl_speek_chiness).performClick();
        waitFor("side 1 result", () -> text(from, R.id.tv_translate_rec_text).endsWith("。"));
        waitFor("speech", () -> played() > 0);
        // Records come back newest first, as the second turn shows by reading index 0.
        List<TranslateInfoBean> saved = DBTranslateInfo.getInstanse(App.getApp()).queryByPage(1);
        assertEquals(1, saved.size());
        assertEquals(saved.get(0).src, text(from, R.id.tv_translate_rec_text));
        assertEquals(saved.get(0).dst, text(to, R.id.tv_translate_rec_text));
        assertTrue(saved.get(0).dst.matches("[A-Z][a-z ]+\\."));
        // The other side's button is off while the first turn runs, so the test waits before
        // starting the second turn.
        waitFor("both buttons on again", () -> to.getView().findViewById(R.id.rl_speek_chiness).isEnabled());

        say(1);
        to.getView().findViewById(R.id.rl_speek_chiness).performClick();
        // The second turn goes from English to Chinese, so the from side must show a new Chinese
        // sentence that differs from the first source.
        waitFor("side 2 result", () -> text(from, R.id.tv_translate_rec_text).matches("\\p{IsHan}+。") && !text(from, R.id.tv_translate_rec_text).equals(saved.get(0).src));
        TranslateInfoBean back = DBTranslateInfo.getInstanse(App.getApp()).queryByPage(1).get(0);
        assertEquals("en zh", back.from + " " + back.to);
        assertEquals(back.src, text(to, R.id.tv_translate_rec_text));
        // The to side shows the new source while its record line keeps the first turn's
        // translation.
        assertEquals(saved.get(0).dst, text(to, R.id.tv_translate_record_text));

        land.findViewById(R.id.iv_translate_land_changeView1).performClick();
        // After 1.5 s of main-looper time the rotation has finished, leaving the to side at -180
        // degrees.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(-180f, to.getView().getRotation(), 0.5f);
    }

    @Test
    public void closingTheScreenWhileSpeechIsRecognisedDropsTheResult() throws Exception {
        ActivityController<TranslateLandActivity> land = Robolectric.buildActivity(TranslateLandActivity.class, new Intent()).setup();
        say(2);
        land.get().getSupportFragmentManager().findFragmentByTag("from").getView().findViewById(R.id.rl_speek_chiness).performClick();
        Thread.sleep(1000); // the recognizer hears it all while the screen waits
        // The screen is torn down while recognition is still under way.
        land.pause().stop().destroy();
        // Real time lets background recognition finish, and the looper run then handles anything
        // it posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Nothing is saved and nothing is played.
        assertEquals(0, DBTranslateInfo.getInstanse(App.getApp()).queryByPage(1).size());
        assertEquals(0, played());
    }
}
