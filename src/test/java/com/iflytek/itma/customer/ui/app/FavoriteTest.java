/*
 * Drives the favourites screens end to end and checks the screen and the DBFavorite store against
 * each other after each step. collect writes zh→en pairs into the store, and favourites opens the
 * list from MainActivity's favourite entry, then waits until every stored pair has a row. rows and
 * tap lay the ListView out so its children can be read and clicked. The tests cover per-row play,
 * copy, correct and uncollect; batch delete and a sync against an account registered on the
 * backend through post; and the search screen's history, tips and results.
 */
package com.iflytek.itma.customer.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.imp.DBFavorite;
import com.iflytek.itma.customer.db.imp.DBSearchRecord;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.app.activity.AppFavoriteActivity;
import com.iflytek.itma.customer.ui.app.activity.AppSearchActivity;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.home.TransTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FavoriteTest extends TransTest {

    private static DBFavorite db() {
        return DBFavorite.getInstanse(App.getApp());
    }

    /**
     * Reads the arguments as source/translation pairs, so ("谢谢","Thank you","你好","Hello") saves
     * two rows; an odd count makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static void collect(String... pairs) throws InterruptedException {
        for (int i = 0; i < pairs.length; i += 2) {
            ListViewItemBean b = new ListViewItemBean();
            b.setFromLang("zh");
            b.setToLang("en");
            b.setSrcText(pairs[i]);
            b.setDstText(pairs[i + 1]);
            db().save(b);
            // Spaces the saves apart in time; the tests expect the pair saved last in the first
            // row (你好 in the first test, 机场 in the sync test).
            Thread.sleep(2);
        }
    }

    private AppFavoriteActivity favourites() {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("first_input", 2));
        main.findViewById(R.id.rl_favorite).performClick();
        // The favourites screen is built from the intent MainActivity recorded as started, so it
        // carries whatever extras the click put on it.
        AppFavoriteActivity f = open(AppFavoriteActivity.class, shadowOf(main).getNextStartedActivity());
        // Returns only once every stored pair has a row, so later index-based reads don't race the
        // adapter.
        waitFor("list", () -> rows(f, R.id.lv_app_favorite).size() == db().queryAll().size());
        return f;
    }

    /** Rows of a list as laid out on screen. */
    private static List<View> rows(Activity a, int list) {
        // Runs pending main-thread work first so adapter changes are in place before the list is
        // measured.
        ShadowLooper.idleMainLooper();
        ListView lv = (ListView) a.findViewById(list);
        // A ListView only creates children for rows that fit after measure and layout; the
        // 480×4000 box gives every row in these tests a child.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        // Keeps only children holding a favourite source text or a search tip, which skips any
        // child that is neither.
        for (int i = 0; i < lv.getChildCount(); i++) if (lv.getChildAt(i).findViewById(R.id.tv_app_favorite_item_src_text) != null || lv.getChildAt(i).findViewById(R.id.tv_app_search_tip) != null) out.add(lv.getChildAt(i));
        return out;
    }

    private static void tap(Activity a, int list, int i) {
        ListView lv = (ListView) a.findViewById(list);
        View row = rows(a, list).get(i);
        // The position comes from the view, not from i, so it stays correct if the list has
        // children that rows filtered out.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
    }

    private static String string(int id) {
        return App.getApp().getString(id);
    }

    @Test
    public void favouriteRowsExpandPlayCopyCorrectAndUncollect() throws Exception {
        collect("谢谢", "Thank you", "你好", "Hello");
        AppFavoriteActivity f = favourites();
        assertEquals("你好", text(rows(f, R.id.lv_app_favorite).get(0), R.id.tv_app_favorite_item_src_text));
        // Rows start collapsed; tapping one shows its action bar and translation.
        assertEquals(View.GONE, rows(f, R.id.lv_app_favorite).get(0).findViewById(R.id.rl_app_favorite_item_opt).getVisibility());
        tap(f, R.id.lv_app_favorite, 0);
        View row = rows(f, R.id.lv_app_favorite).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_app_favorite_item_opt).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_app_favorite_item_dst_text).getVisibility());

        row.findViewById(R.id.iv_app_favorite_item_opt_play).performClick();
        waitFor("speech", () -> played() > 0);
        row.findViewById(R.id.iv_app_favorite_item_opt_copy).performClick();
        ClipboardManager cb = (ClipboardManager) App.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins source and translation with CRLF.
        assertEquals("你好\r\nHello", cb.getPrimaryClip().getItemAt(0).getText().toString());
        row.findViewById(R.id.iv_app_listview_item_opt_correct).performClick();
        waitFor("correction", () -> string(R.string.trans_copymenu_correction_hint).equals(ShadowToast.getTextOfLatestToast()));
        // The correction sent to the backend carries the row's translation as dstTxt.
        assertEquals("Hello", backend.services.corrections().get(0).get("dstTxt"));
        row.findViewById(R.id.iv_app_favorite_item_opt_collect).performClick();
        assertEquals(string(R.string.app_cancel_success), ShadowToast.getTextOfLatestToast());
        // Uncollecting removes only the tapped pair, so 谢谢 is left in the store.
        assertEquals(1, db().queryAll().size());
        assertEquals("谢谢", db().queryAll().get(0).getSrcText());
    }

    private static String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // Builds a form body, e.g. ("phoneNum","1 2") gives "phoneNum=1+2", since URLEncoder
        // encodes a space as a plus.
        for (int i = 0; i < kv.length; i += 2) form.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        // Enabling output makes HttpURLConnection send the default GET as a POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a failed backend call fails the
        // test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void batchDeleteThenSyncWithTheBackend() throws Exception {
        post("/userManager/account/sendCode", "phoneNum", "13800000001", "type", "1");
        // The code from sendCode is read back from the backend and used to register, which creates
        // the account whose id is used below.
        post("/userManager/account/register", "phoneNum", "13800000001", "idCode", backend.lastCode("13800000001"), "password", "abc");
        String id = backend.accounts.userId("13800000001");
        // Seeds the server with 朋友 so the sync has a remote pair to bring down.
        post("/userSale/favoriteSync", "uuid", id, "addData", "[{\"fromLang\":\"zh\",\"toLang\":\"en\",\"srcText\":\"朋友\",\"dstText\":\"Friend\"}]", "delData", "[]");
        // Stores the account id locally so the screen's sync runs for this account.
        App.getApp().pu.putString("id", id);
        collect("谢谢", "Thank you", "你好", "Hello", "机场", "Airport");
        AppFavoriteActivity f = favourites();

        f.findViewById(R.id.ll_title_right_img).performClick();
        shadowOf(App.getApp()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_app_favorite_edit).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.ll_app_favorite_buttom_opt).getVisibility());
        f.findViewById(R.id.ll_app_favorite_buttom_opt_del).performClick();
        // Delete with nothing selected only shows a toast and removes no rows.
        assertEquals(string(R.string.app_favorite_batch_del_no_select), ShadowToast.getTextOfLatestToast());
        // Row 0 is 机场, the pair saved last, so deleting it leaves 谢谢 and 你好 in the list and in the
        // store.
        tap(f, R.id.lv_app_favorite, 0);
        f.findViewById(R.id.ll_app_favorite_buttom_opt_del).performClick();
        assertEquals(2, rows(f, R.id.lv_app_favorite).size());
        assertEquals(2, db().queryAll().size());
        // The title text leaves edit mode, which hides the bottom bar again.
        f.findViewById(R.id.ll_title_right_text).performClick();
        assertEquals(View.GONE, f.findViewById(R.id.ll_app_favorite_buttom_opt).getVisibility());

        f.findViewById(R.id.ll_title_right_img).performClick();
        shadowOf(App.getApp()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_app_favorite_sync).performClick();
        // After the sync, the 2 local rows plus the server's 朋友 give 3 rows.
        waitFor("sync", () -> string(R.string.app_favorite_sync_success).equals(ShadowToast.getTextOfLatestToast()) && rows(f, R.id.lv_app_favorite).size() == 3);
        List<String> server = new ArrayList<>();
        for (java.util.Map<String, Object> m : backend.services.favourites(id)) server.add((String) m.get("srcText"));
        assertEquals(3, server.size());
        assertTrue(server.containsAll(List.of("朋友", "谢谢", "你好")));
        // No local row is left in the ADD state once the sync has pushed it.
        assertEquals(0, db().queryAllByState(DBFavorite.FavoriteState.ADD).size());
    }

    @Test
    public void searchShowsHistoryTipsAndResults() throws Exception {
        collect("你好", "Hello", "你们", "You", "谢谢", "Thank you");
        // Seeds one search history entry so the empty box shows it as the only tip.
        DBSearchRecord.getInstanse(App.getApp()).replace("谢谢");
        AppFavoriteActivity f = favourites();
        f.findViewById(R.id.ll_title_search).performClick();
        Intent next = shadowOf(f).getNextStartedActivityForResult().intent;
        AppSearchActivity s = open(AppSearchActivity.class, next);
        waitFor("history", () -> rows(s, R.id.lv_app_search_tip).size() == 1);
        assertEquals("谢谢", text(rows(s, R.id.lv_app_search_tip).get(0), R.id.tv_app_search_tip));

        EditText box = (EditText) s.findViewById(R.id.et_app_search);
        box.setText("你");
        // "你" matches 你好 and 你们, so two tips show.
        waitFor("tips", () -> rows(s, R.id.lv_app_search_tip).size() == 2);
        View tip = rows(s, R.id.lv_app_search_tip).get(1);
        tip.findViewById(R.id.ll_app_search_tip_right).performClick();
        // Tapping a tip's right part copies its text into the box.
        assertEquals(text(tip, R.id.tv_app_search_tip), box.getText().toString());
        box.setText("你");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("results", () -> rows(s, R.id.lv_app_search_favorite_result).size() == 2);
        assertEquals(View.VISIBLE, s.findViewById(R.id.lv_app_search_favorite_result).getVisibility());
        box.setText("");
        // With the box cleared, the history now holds two entries: the seeded 谢谢 and the search
        // just run.
        waitFor("history again", () -> rows(s, R.id.lv_app_search_tip).size() == 2);
        box.setText("飞机");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no result", () -> s.findViewById(R.id.ll_app_search_no_result).getVisibility() == View.VISIBLE);

        s.findViewById(R.id.ll_app_search_cancel).performClick();
        // Cancel finishes the search screen with result code 100.
        assertEquals(100, shadowOf(s).getResultCode());
    }
}
