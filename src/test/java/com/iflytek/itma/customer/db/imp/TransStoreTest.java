package com.iflytek.itma.customer.db.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.home.TransTest;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class TransStoreTest extends TransTest {

    @Test
    public void historyPagesGoBackwardsTenAtATime() {
        DBTranslateInfo db = DBTranslateInfo.getInstanse(App.getApp());
        for (int i = 0; i < 25; i++) db.save(new TranslateInfoBean(1, 1, "zh", "en", "s" + i, "d" + i, 1500000000000L + i));
        List<TranslateInfoBean> page2 = db.queryByPage(2);
        assertEquals(10, page2.size());
        assertEquals("s14 s5", page2.get(0).src + " " + page2.get(9).src);
        assertEquals(db.queryByPage(1).get(0).src, db.queryByBean(null).get(0).src);
        List<TranslateInfoBean> older = db.queryByBean(page2.get(9));
        assertEquals(5, older.size());
        assertEquals("s4 s0", older.get(0).src + " " + older.get(4).src);
        assertTrue(db.queryByBean(older.get(4)).isEmpty());
    }

    @Test
    public void aDeletedSyncedFavouriteIsNoDuplicateAndComesBackWithoutANewRow() {
        DBFavorite db = DBFavorite.getInstanse(App.getApp());
        ListViewItemBean b = new ListViewItemBean();
        b.setFromLang("zh");
        b.setToLang("en");
        b.setSrcText("你好");
        b.setDstText("Hello");
        db.save(b);
        assertTrue(db.hasBeanCollecting(b));
        b.setId(7);
        db.saveOrUpdateAllSYNCFavorite(Collections.singletonList(b));
        assertEquals(1, db.queryAllByState(DBFavorite.FavoriteState.SYNC).size());

        db.delete(b);
        assertFalse(db.hasBeanCollecting(b));
        assertTrue(db.queryAll().isEmpty());
        assertEquals("7", db.queryAllByState(DBFavorite.FavoriteState.DELETE).get(0).getServerId());

        db.save(b);
        assertTrue(db.hasBeanCollecting(b));
        assertEquals(1, db.queryAll().size());
        assertTrue(db.queryAllByState(DBFavorite.FavoriteState.ADD).isEmpty());
        assertTrue(db.queryAllByState(DBFavorite.FavoriteState.DELETE).isEmpty());
    }
}
