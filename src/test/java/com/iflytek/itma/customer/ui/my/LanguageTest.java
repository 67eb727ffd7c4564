/*
 * Switches the app language on MyLanguageAcitvity and follows the relaunch into MainActivity that
 * the switch causes. The choose helper taps a language row and confirms in the title bar. It then
 * requires a restart intent with exactly NEW_TASK and CLEAR_TASK and builds MainActivity from that
 * intent, as the system would. The tests check the new locale, the stored app_language preference,
 * the translated My tab label, and that a screen opened later keeps the chosen language.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.activity.MyAboutActivity;
import com.iflytek.itma.customer.ui.my.activity.MyLanguageAcitvity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguageTest extends AccountScreens {

    private static MainActivity choose(MyLanguageAcitvity l, int row) {
        click(l, row);
        click(l, R.id.ll_title_right_text);
        Intent restart = shadowOf(l).getNextStartedActivity();
        // assertEquals on the whole flag set, so any extra or missing flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
    }

    @Test
    public void englishIsChosenFromTheMyTabAndMainReopensOnIt() throws Exception {
        signUp("13500001111", "abc12345");
        logIn("13500001111", "abc12345");
        // Main is opened with first_input 2; the test expects page 2 again on the relaunched main
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("first_input", 2)).setup().get();
        click(main, R.id.rl_language);
        MyLanguageAcitvity l = next(main, MyLanguageAcitvity.class);
        main = choose(l, R.id.rl_my_language_en);
        assertEquals("en", main.getResources().getConfiguration().locale.getLanguage());
        assertEquals(2, main.getSelectPage());
        assertEquals("en", App.getApp().pu.getString("app_language", null));
    }

    @Test
    public void theMyTabReadsChineseThenUyghur() throws Exception {
        signUp("13500002222", "abc12345");
        logIn("13500002222", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("first_input", 2)).setup().get();
        // Before any choice in this test the tab reads in English.
        assertEquals("Me", text(main, R.id.tv_tab_my));
        click(main, R.id.rl_language);
        main = choose(next(main, MyLanguageAcitvity.class), R.id.rl_my_language_ch);
        assertEquals("我的", text(main, R.id.tv_tab_my));
        click(main, R.id.rl_language);
        main = choose(next(main, MyLanguageAcitvity.class), R.id.rl_my_language_ug);
        assertEquals("مېنىڭ", text(main, R.id.tv_tab_my));
    }

    @Test
    public void uyghurStaysChosenOnTheNextScreens() {
        // English is chosen first, so the Uyghur choice after it has to replace a stored language.
        choose(Robolectric.buildActivity(MyLanguageAcitvity.class).setup().get(), R.id.rl_my_language_en);
        choose(Robolectric.buildActivity(MyLanguageAcitvity.class).setup().get(), R.id.rl_my_language_ug);
        MyAboutActivity next = Robolectric.buildActivity(MyAboutActivity.class).setup().get();
        // The language code checked is the three-letter "uyg", and the screen was built after the
        // choice with no intent from it.
        assertEquals("uyg", next.getResources().getConfiguration().locale.getLanguage());
    }
}
