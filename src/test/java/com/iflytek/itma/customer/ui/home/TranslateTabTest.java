/*
 * Tests the main translate tab, which shows a chat of source and translation bubbles. Helpers open
 * the home screen on its first fragment and lay a list out at a fixed 480 by 8000 size so its rows
 * exist. Others collect visible bubbles as "source | translation" strings, type through keyboard
 * mode, seed records into the database and pull the list down by touch. The tests cover typed and
 * spoken translation, input checks, history paging and deletion, the long-press bubble menu, and
 * choosing a language pair from the popup menu.
 */
package com.iflytek.itma.customer.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.db.imp.DBTranslateInfo;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.bean.CHooseLanguageBaiduParamsBean;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;
import com.iflytek.itma.customer.ui.home.fragment.TranslateFragment;
import com.iflytek.itma.customer.utils.LanguageUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TranslateTabTest extends TransTest {

    /**
     * Each call opens a new home screen; the translate fragment is the first one in its fragment
     * manager.
     */
    private TranslateFragment tab() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("first_input", 0));
        return (TranslateFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** The rows of a list laid out as on screen. */
    static List<View> rows(ListView lv) {
        // Runs pending main-looper work first, so posted updates reach the list before layout.
        ShadowLooper.idleMainLooper();
        // An exact 480 by 8000 layout creates child views for every row that fits, and only
        // created children are returned.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 8000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) out.add(lv.getChildAt(i));
        return out;
    }

    /** What the chat list shows: "source | translation" per bubble. */
    static List<String> bubbles(TranslateFragment f) {
        List<String> out = new ArrayList<>();
        for (View row : rows(f.lv_main_list)) {
            View all = row.findViewById(R.id.rl_record_all);
            // Rows without a visible record block are skipped.
            if (all != null && all.getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.tv_main_srcText)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_main_dstText)).getText());
            }
        }
        return out;
    }

    private static View bubble(TranslateFragment f, int i) {
        List<View> list = new ArrayList<>();
        for (View row : rows(f.lv_main_list)) {
            View all = row.findViewById(R.id.rl_record_all);
            if (all != null && all.getVisibility() == View.VISIBLE) list.add(row.findViewById(R.id.ll_record_item));
        }
        // i counts only visible bubbles, in list order; an index past them throws.
        return list.get(i);
    }

    private static void type(TranslateFragment f, String text) {
        // Switches to keyboard input before typing and sending.
        f.view.findViewById(R.id.tv_speek_type_ic).performClick();
        ((EditText) f.view.findViewById(R.id.et_keyboard_input)).setText(text);
        f.view.findViewById(R.id.tv_keyboard_send).performClick();
    }

    private static List<TranslateInfoBean> saved() {
        return DBTranslateInfo.getInstanse(App.getApp()).queryByPage(1);
    }

    private static String string(int id) {
        return App.getApp().getString(id);
    }

    private static void seed(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // Every record is zh to en, and the last argument grows by 2 per pair (1000000000000,
            // then 1000000000002 and so on); the history test's order follows it.
            DBTranslateInfo.getInstanse(App.getApp()).save(new TranslateInfoBean(1, 1, "zh", "en", pairs[i], pairs[i + 1], 1000000000000L + i));
        }
    }

    private static PopupWindow popup() {
        return shadowOf(App.getApp()).getLatestPopupWindow();
    }

    @Test
    public void typedTextIsTranslatedShownSpokenAndSaved() {
        TranslateFragment f = tab();
        type(f, "你好 朋友");
        // The translation arrives asynchronously, so the test polls the bubble list.
        waitFor("translation", () -> bubbles(f).contains("你好 朋友 | Hello friend"));
        waitFor("speech", () -> played() > 0);
        assertEquals(1, saved().size());
        // Typed Chinese is saved as zh to en.
        assertEquals("zh en Hello friend", saved().get(0).from + " " + saved().get(0).to + " " + saved().get(0).dst);
    }

    @Test
    public void typedEnglishGoesToChineseOnTheOtherSide() {
        TranslateFragment f = tab();
        type(f, "thank you");
        waitFor("translation", () -> bubbles(f).contains("thank you | 谢谢"));
        TranslateInfoBean b = saved().get(0);
        // Typed English is saved as en to zh on side 2.
        assertEquals("en zh 2", b.from + " " + b.to + " " + b.side);
        // Detection examples: a letter with a digit gives en, digits alone give zh, and Chinese
        // followed by Latin letters still gives zh.
        assertEquals("en", LanguageUtil.getLanguageParamsFromSrc("a1"));
        assertEquals("zh", LanguageUtil.getLanguageParamsFromSrc("123"));
        assertEquals("zh", LanguageUtil.getLanguageParamsFromSrc("你好abc"));
    }

    @Test
    public void aSecondTextSentBeforeTheFirstAnswerKeepsTheAnswersApart() {
        TranslateFragment f = tab();
        type(f, "你好 朋友");
        type(f, "thank you");
        // Both texts are sent before either reply arrives; each source must still pair with its
        // own translation, in send order.
        waitFor("both translations", () -> bubbles(f).equals(Arrays.asList("你好 朋友 | Hello friend", "thank you | 谢谢")));
    }

    @Test
    public void keyboardChecksShowTheirMessages() {
        TranslateFragment f = tab();
        // Empty text and text of punctuation alone are refused with toasts.
        type(f, "");
        assertEquals(string(R.string.trans_please_input_content), ShadowToast.getTextOfLatestToast());
        type(f, "！？。");
        assertEquals(string(R.string.trans_please_input_right_text), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send shows the network dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(f, "你好");
        assertEquals(string(R.string.base_set_net_work), dialogText(R.id.tv_content));
        // Queued work runs first, so any late bubble would appear before the counts are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, bubbles(f).size());
        assertEquals(0, saved().size());
    }

    @Test
    public void speechInEitherLanguageIsRecognisedTranslatedSpokenAndSaved() {
        TranslateFragment f = tab();
        say(2);
        f.view.findViewById(R.id.rl_speek_chiness).performClick();
        waitFor("first bubble", () -> bubbles(f).size() == 1);
        String[] zh = bubbles(f).get(0).split(" \\| ");
        // Recognised Chinese ends in the full-width stop, and the English translation is a
        // capitalised sentence ending in a period.
        assertTrue(zh[0], zh[0].matches("\\p{IsHan}{2,}。"));
        assertTrue(zh[1], zh[1].matches("[A-Z][a-z ]+\\."));
        waitFor("speech", () -> played() > 0);

        say(1);
        f.view.findViewById(R.id.rl_speek_other).performClick();
        waitFor("second bubble", () -> bubbles(f).size() == 2);
        String[] en = bubbles(f).get(1).split(" \\| ");
        assertTrue(en[0], en[0].matches("[A-Z][a-zA-Z ]+\\."));
        assertTrue(en[1], en[1].matches("\\p{IsHan}+。"));
        List<TranslateInfoBean> db = saved();
        // Newest first: index 0 is the English turn, index 1 the earlier Chinese one.
        assertEquals("en zh", db.get(0).from + " " + db.get(0).to);
        assertEquals("zh en " + zh[0], db.get(1).from + " " + db.get(1).to + " " + db.get(1).src);
    }

    @Test
    public void silenceEndsWithNoSpeechMessage() {
        TranslateFragment f = tab();
        // Silence alone ends recognition with the no-speech toast, and nothing is shown or saved.
        say(0);
        f.view.findViewById(R.id.rl_speek_chiness).performClick();
        waitFor("no speech", () -> string(R.string.trans_err_no_speek).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, bubbles(f).size());
        assertEquals(0, saved().size());
    }

    @Test
    public void historyOpensOnTheNewestPagePullsOlderAndDeletesAll() {
        String[] pairs = new String[30];
        for (int i = 0; i < 15; i++) {
            pairs[2 * i] = "句子" + i;
            pairs[2 * i + 1] = "sentence " + i;
        }
        seed(pairs);
        TranslateFragment f = tab();
        // The first page holds the newest 10 records, 句子5 to 句子14, oldest at the top. One pull
        // loads the remaining 5, and a pull with nothing left shows a toast.
        assertEquals(10, bubbles(f).size());
        assertEquals("句子5 | sentence 5", bubbles(f).get(0));
        pull(f.lv_main_list);
        assertEquals(15, bubbles(f).size());
        assertEquals("句子0 | sentence 0", bubbles(f).get(0));
        pull(f.lv_main_list);
        assertEquals(string(R.string.trans_havent_more_record), ShadowToast.getTextOfLatestToast());

        // Deleting all asks for confirmation, then empties both the list and the database.
        f.view.findViewById(R.id.rl_trans_delete).performClick();
        assertEquals(string(R.string.trans_confirm_delete_record), dialogText(R.id.tv_content));
        clickInDialog(string(R.string.dialog_confirm));
        assertEquals(0, bubbles(f).size());
        assertEquals(0, saved().size());
    }

    private static void pull(ListView lv) {
        // Scrolls to the top and lays the list out so the touches hit laid-out rows.
        lv.setSelection(0);
        rows(lv);
        long t = SystemClock.uptimeMillis();
        // Each entry is an action and a y: down at 10, moves to 200 and 400, and up at 400. All
        // share x 100 and one timestamp, making a 390 px downward drag.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            lv.onTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
    }

    @Test
    public void bubbleTapReplaysAndItsMenuCopiesCollectsCorrectsAndDeletes() {
        // Records are seeded oldest first, so bubble 1 is the newer 你好 | Hello.
        seed("谢谢", "Thank you", "你好", "Hello");
        TranslateFragment f = tab();
        // Tapping a bubble plays its translation again.
        bubble(f, 1).performClick();
        waitFor("replay", () -> played() > 0);

        bubble(f, 1).performLongClick();
        popup().getContentView().findViewById(R.id.tv_trans_copymenu_copy).performClick();
        ClipboardManager cb = (ClipboardManager) App.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the source and translation, joined by a space, on the clipboard.
        assertEquals("你好 Hello", cb.getPrimaryClip().getItemAt(0).getText().toString());

        // Collecting the same bubble twice gives success and then a repeat notice, and only one
        // favourite is stored.
        for (int r : new int[]{R.string.trans_copymenu_collect_success, R.string.trans_copymenu_collect_repeat}) {
            bubble(f, 1).performLongClick();
            popup().getContentView().findViewById(R.id.tv_trans_copymenu_collect).performClick();
            assertEquals(string(r), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, DBFavorite.getInstanse(App.getApp()).queryAll().size());
        assertEquals("Hello", DBFavorite.getInstanse(App.getApp()).queryAll().get(0).getDstText());

        bubble(f, 1).performLongClick();
        popup().getContentView().findViewById(R.id.tv_trans_copymenu_correction).performClick();
        // The correction is posted to the backend, which records the source text.
        waitFor("correction", () -> string(R.string.trans_copymenu_correction_hint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你好", backend.services.corrections().get(0).get("srcTxt"));

        bubble(f, 1).performLongClick();
        popup().getContentView().findViewById(R.id.tv_trans_copymenu_delete).performClick();
        // Delete closes the menu and removes the bubble from both the list and the database.
        assertFalse(popup().isShowing());
        assertEquals(Arrays.asList("谢谢 | Thank you"), bubbles(f));
        assertEquals(1, saved().size());
    }

    @Test
    public void languageMenuChoosesThePairTheButtonsUse() {
        // A zh to ug pair is added to the stored language list before the tab opens, so the menu
        // offers it.
        ArrayList<CHooseLanguageBaiduParamsBean> pairs = new ArrayList<>(LanguageUtil.languages);
        pairs.add(new CHooseLanguageBaiduParamsBean("中文", 2, "维语", "zh", "ug"));
        App.getApp().pu.putChooseTargetLanguageArrayList(pairs);
        TranslateFragment f = tab();
        assertEquals(string(R.string.ying_wen), ((TextView) f.view.findViewById(R.id.tv_speek_other)).getText().toString());
        f.view.findViewById(R.id.rl_translate_choose_title).performClick();
        assertTrue(popup().isShowing());
        ListView menu = (ListView) popup().getContentView().findViewById(R.id.lv_translate_choose_orientation);
        List<View> items = rows(menu);
        // The first menu row must have zero height, so no pull header takes up space.
        assertEquals("no pull header in a menu", 0, items.get(0).getHeight());
        View ug = null;
        // The row whose find result for the ug label is non-null is kept; ug stays null if none
        // matches.
        for (View v : items) if (find(v, string(R.string.language_ug)) != null) ug = v;
        menu.performItemClick(ug, menu.getPositionForView(ug), 0);
        assertFalse(popup().isShowing());
        assertEquals(string(R.string.language_ug), ((TextView) f.view.findViewById(R.id.tv_dst_text)).getText().toString());
        assertEquals(string(R.string.wei_wen), ((TextView) f.view.findViewById(R.id.tv_speek_other)).getText().toString());
        // The choice persists as JSON under curLanguage, with dstToParam set to ug.
        assertEquals("ug", JSON.parseObject(App.getApp().pu.getString("curLanguage", ""), CHooseLanguageBaiduParamsBean.class).dstToParam);

        say(1);
        // With ug chosen, speech on the other button is saved as ug to zh.
        f.view.findViewById(R.id.rl_speek_other).performClick();
        waitFor("bubble", () -> bubbles(f).size() == 1);
        assertEquals("ug zh", saved().get(0).from + " " + saved().get(0).to);
    }
}
