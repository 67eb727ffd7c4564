/*
 * Checks the favourites table through one favourite's life: saved locally, marked synced with
 * server id 7, deleted, then saved again. Deleting a synced row keeps it under the DELETE state
 * with its server id, hidden from queryAll and hasBeanCollecting. Saving it again brings that row
 * back rather than adding a second one.
 */
package com.iflytek.itma.customer.db.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.home.TransTest;

import org.junit.Test;

import java.util.Collections;

public class TransStoreTest extends TransTest {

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
        // With id 7 set, the sync save turns the one local row into a single SYNC row rather than
        // adding another.
        db.saveOrUpdateAllSYNCFavorite(Collections.singletonList(b));
        assertEquals(1, db.queryAllByState(DBFavorite.FavoriteState.SYNC).size());

        db.delete(b);
        assertFalse(db.hasBeanCollecting(b));
        assertTrue(db.queryAll().isEmpty());
        // The deleted row is kept with server id "7", though queryAll no longer returns it.
        assertEquals("7", db.queryAllByState(DBFavorite.FavoriteState.DELETE).get(0).getServerId());

        db.save(b);
        assertTrue(db.hasBeanCollecting(b));
        // The same row comes back: one row visible, and no ADD or DELETE rows left.
        assertEquals(1, db.queryAll().size());
        assertTrue(db.queryAllByState(DBFavorite.FavoriteState.ADD).isEmpty());
        assertTrue(db.queryAllByState(DBFavorite.FavoriteState.DELETE).isEmpty());
    }
}
