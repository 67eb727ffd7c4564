/*
 * Keeps the favourites table t_collect in SQLite and runs every read and write on it for a shared
 * instance. Each row has a text pair, a language pair, an order_id, a server_id and a state flag
 * from FavoriteState. The add, delete, bulk-sync and logout methods move rows between these
 * states. The list and hint queries hide rows flagged DELETE. Every public method is synchronized
 * on the instance and opens its own database handle from dbHelper, which it closes before
 * returning. Failures are caught, printed, and turned into an empty list, zero or false, so
 * callers never see the exception.
 */
package com.iflytek.itma.customer.db.imp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.DBHelper;
import com.iflytek.itma.customer.db.IDB;
import com.iflytek.itma.customer.ui.app.bean.ListViewItemBean;
import com.iflytek.itma.customer.ui.app.bean.TipsHintBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses ListViewItemBean as the row type. Its state values are the string codes "1", "2" and "3"
 * held by FavoriteState.
 */
public class DBFavorite implements IDB<ListViewItemBean> {

    /**
     * ADD marks a local row with no server id. SYNC marks a row matched to a server entry. DELETE
     * marks a synced row kept as a hidden marker until the next bulk sync or logout removes it.
     */
    public enum FavoriteState {
        ADD("1"), DELETE("2"), SYNC("3");

        /**
         * The code string stored in the state column and passed to the SQL, whether concatenated
         * into the text or bound as a parameter.
         */
        public String state;

        private FavoriteState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

    /**
     * Source of every SQLiteDatabase handle used here; each method gets a fresh handle from it and
     * closes it in its finally block.
     */
    private DBHelper dbHelper;

    private Context context;

    public DBFavorite(Context context) {
        this.context = context;
        this.dbHelper = new DBHelper(context);
    }

    /**
     * The shared instance behind getInstanse; volatile so a fully built object is seen by the
     * unsynchronized first null check.
     */
    private static volatile DBFavorite dbFavorite;

    /**
     * Builds the instance on first call from the application context, so the passed-in Context
     * object itself is not kept. Later calls return the same object whatever context they pass.
     */
    public static synchronized DBFavorite getInstanse(Context context) {
        if (dbFavorite == null) {
            synchronized (DBFavorite.class) {
                if (dbFavorite == null) {
                    dbFavorite = new DBFavorite(context.getApplicationContext());
                }
            }
        }
        return dbFavorite;
    }

    /**
     * Returns every row not flagged DELETE, newest first by order_id. Each row is mapped into a
     * ListViewItemBean marked as collected. On any failure it returns whatever rows were read
     * before the error, possibly none.
     */
    @Override
    public synchronized List<ListViewItemBean> queryAll() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ListViewItemBean> result = new ArrayList<ListViewItemBean>();
        try {
            db = dbHelper.getReadableDatabase();
            // The transaction is only ended, never relied on for writes here.
            // setTransactionSuccessful is skipped if an exception is thrown mid-read.
            db.beginTransaction();
            // order_id is set from System.currentTimeMillis() by save, so descending order puts
            // the latest local favourites first.
            cursor = db.rawQuery("select * from t_collect where state !="
                    + DBFavorite.FavoriteState.DELETE.getState()
                    + " order by order_id desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListViewItemBean bean = new ListViewItemBean();
                    bean.setServerId(cursor.getString(cursor
                            .getColumnIndex("server_id")));
                    bean.setOrderId(cursor.getLong(cursor
                            .getColumnIndex("order_id")));
                    bean.setFromLang(cursor.getString(cursor
                            .getColumnIndex("from_lang")));
                    bean.setToLang(cursor.getString(cursor
                            .getColumnIndex("to_lang")));
                    bean.setSrcText(cursor.getString(cursor
                            .getColumnIndex("src_text")));
                    bean.setDstText(cursor.getString(cursor
                            .getColumnIndex("dst_text")));
                    // Every returned row is, by definition, a current favourite, so the flag is
                    // set without reading any column.
                    bean.setCollected(true);
                    bean.setShowSpell(false);
                    result.add(bean);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction must run before close; the cursor is closed in between and the handle
            // closed last.
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    @Override
    public List<ListViewItemBean> queryByPage(int page) {
        return null;
    }

    /**
     * Same mapping as queryAll, but keeps only rows whose src_text contains content, oldest first
     * by order_id.
     */
    public synchronized List<ListViewItemBean> search(String content) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ListViewItemBean> result = new ArrayList<ListViewItemBean>();
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            // content is bound as a parameter, so its characters are not parsed as SQL. Any % or _
            // it contains still act as LIKE wildcards. A null content becomes the pattern "%null%"
            // through string concatenation.
            cursor = db.rawQuery("select * from t_collect where src_text like ? and state !="
                    + DBFavorite.FavoriteState.DELETE.getState()
                    + " order by order_id asc", new String[] { "%"
                    + content + "%" });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListViewItemBean bean = new ListViewItemBean();
                    bean.setServerId(cursor.getString(cursor
                            .getColumnIndex("server_id")));
                    bean.setOrderId(cursor.getLong(cursor
                            .getColumnIndex("order_id")));
                    bean.setFromLang(cursor.getString(cursor
                            .getColumnIndex("from_lang")));
                    bean.setToLang(cursor.getString(cursor
                            .getColumnIndex("to_lang")));
                    bean.setSrcText(cursor.getString(cursor
                            .getColumnIndex("src_text")));
                    bean.setDstText(cursor.getString(cursor
                            .getColumnIndex("dst_text")));
                    bean.setCollected(true);
                    bean.setShowSpell(false);
                    result.add(bean);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Builds suggestion entries from src_text values strictly between content and nextWord. For
     * example, content "ab" and nextWord "ac" match "abc" and "abz" under ordinary string order,
     * but not "ab" itself.
     */
    public synchronized List<TipsHintBean> hintSearch(String content,
            String nextWord) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<TipsHintBean> result = new ArrayList<TipsHintBean>();
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery("select * from t_collect where src_text > ? and src_text < ? and state !="
                    + DBFavorite.FavoriteState.DELETE.getState()
                    + " order by order_id desc", new String[] {
                    content, nextWord });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TipsHintBean bean = new TipsHintBean();
                    // Every suggestion gets the same search icon; only the text varies per row.
                    bean.setImgId(R.drawable.ic_app_search_tip);
                    bean.setContent(cursor.getString(cursor
                            .getColumnIndex("src_text")));
                    result.add(bean);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Paged form of the hint query with a fixed page size of 20 and 1-based pages.
     */
    public synchronized List<TipsHintBean> hintSearch(String content,
            String nextWord, int page) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<TipsHintBean> result = new ArrayList<TipsHintBean>();
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery("select * from t_collect where src_text > ? and src_text < ? and state !="
                    + DBFavorite.FavoriteState.DELETE.getState()
                    + " order by order_id desc limit ?,?",
                    new String[] { content, nextWord, (page - 1) * 20 + "",
                            20 + "" });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TipsHintBean bean = new TipsHintBean();
                    bean.setImgId(R.drawable.ic_app_search_tip);
                    bean.setContent(cursor.getString(cursor
                            .getColumnIndex("src_text")));
                    result.add(bean);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Counts rows not flagged DELETE and returns 0 if the query fails.
     */
    public synchronized int queryAllCount() {
        // This is fetched outside the try, so a failure to open the database reaches the caller
        // instead of returning 0.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        int mCurrentCount = 0;
        try {
            db.beginTransaction();
            String sql = "select count(*) from t_collect where state!=?";
            cursor = db.rawQuery(sql,
                    new String[] { DBFavorite.FavoriteState.DELETE.getState() });
            // count(*) always yields exactly one row, so moving to the first row is enough before
            // reading column 0.
            cursor.moveToFirst();
            mCurrentCount = cursor.getInt(0);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return mCurrentCount;
    }

    /**
     * Returns rows in exactly the given state, oldest first, including DELETE rows, which the
     * other queries hide. Unlike queryAll, the collected and spell flags are left at the bean's
     * defaults.
     */
    public synchronized List<ListViewItemBean> queryAllByState(
            FavoriteState favoriteState) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ListViewItemBean> result = new ArrayList<ListViewItemBean>();
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery("select * from t_collect where state ="
                    + favoriteState.getState() + " order by order_id asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ListViewItemBean bean = new ListViewItemBean();
                    bean.setServerId(cursor.getString(cursor
                            .getColumnIndex("server_id")));
                    bean.setOrderId(cursor.getLong(cursor
                            .getColumnIndex("order_id")));
                    bean.setFromLang(cursor.getString(cursor
                            .getColumnIndex("from_lang")));
                    bean.setToLang(cursor.getString(cursor
                            .getColumnIndex("to_lang")));
                    bean.setSrcText(cursor.getString(cursor
                            .getColumnIndex("src_text")));
                    bean.setDstText(cursor.getString(cursor
                            .getColumnIndex("dst_text")));
                    result.add(bean);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    @Override
    public synchronized boolean save(ListViewItemBean insertBean) {
        boolean result = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery("select * from t_collect where src_text=? and dst_text=? and state=?",
                    new String[] {
                    insertBean.getSrcText(), insertBean.getDstText(),
                    DBFavorite.FavoriteState.DELETE.getState() });
            // A DELETE row for the same text pair already has a server entry, so flipping it back
            // to SYNC restores it without a second row. Its old order_id and server_id are kept.
            if (cursor != null && cursor.moveToNext()) {
                db.execSQL("update t_collect set state=? where src_text=? and dst_text=? and state=?",
                        new String[] {
                        DBFavorite.FavoriteState.SYNC.getState(),
                        insertBean.getSrcText(), insertBean.getDstText(),
                        DBFavorite.FavoriteState.DELETE.getState() });
            } else {
                // A new local row gets no server_id and is stamped with the current time as
                // order_id, which sets its place in the listing order.
                db.execSQL(
                        "insert into t_collect(order_id,from_lang,to_lang,src_text,dst_text,state) values(?,?,?,?,?,?)",
                        new String[] { System.currentTimeMillis() + "",
                                insertBean.getFromLang(), insertBean.getToLang(),
                                insertBean.getSrcText(), insertBean.getDstText(),
                                DBFavorite.FavoriteState.ADD.getState() });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 批量更新 与 保存
     */
    public synchronized boolean saveOrUpdateAllSYNCFavorite(List<ListViewItemBean> insertBeans) {
        // Replaces local state with the server's list inside one transaction. The first statement
        // deletes every SYNC and DELETE row, keeping only unsent ADD rows. Each incoming bean then
        // either upgrades a matching ADD row to SYNC or is inserted as SYNC. Any failure rolls the
        // whole batch back and returns false.
        boolean result = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 清空服务器已同步的数据
            db.execSQL("delete from t_collect where state!=?",
                    new String[] { DBFavorite.FavoriteState.ADD.getState() });
            // After the delete, only ADD rows remain, so the state != DELETE lookup effectively
            // checks for a local ADD row with the same texts.
            for (ListViewItemBean bean : insertBeans) {
                // One cursor variable is reused across iterations, so the previous result is
                // closed before the next query replaces it.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery("select * from t_collect where src_text=? and dst_text=? and state!=?",
                        new String[] {
                        bean.getSrcText(), bean.getDstText(),
                        FavoriteState.DELETE.getState() });
                // A local ADD row that the server already holds takes the server id from
                // bean.getId() and becomes SYNC. Its local order_id is left unchanged.
                if (cursor != null && cursor.moveToNext()) {
                    db.execSQL(
                            "update t_collect set state=?, server_id=? where src_text=? and dst_text=? and state=?",
                            new String[] {
                                    DBFavorite.FavoriteState.SYNC.getState(),
                                    bean.getId() + "",
                                    bean.getSrcText(),
                                    bean.getDstText(),
                                    DBFavorite.FavoriteState.ADD.getState() });
                } else {
                    // A server entry with no local match is stored with the server's id and
                    // order_id as given in the bean.
                    db.execSQL(
                            "insert into t_collect(server_id,order_id,from_lang,to_lang,src_text,dst_text,state) values(?,?,?,?,?,?,?)",
                            new String[] {
                                    bean.getId() + "",
                                    bean.getOrderId() + "",
                                    bean.getFromLang(),
                                    bean.getToLang(),
                                    bean.getSrcText(),
                                    bean.getDstText(),
                                    DBFavorite.FavoriteState.SYNC.getState() });
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Reports whether a row with the same src_text and dst_text exists in any state other than
     * DELETE. Any failure counts as not collected.
     */
    public synchronized boolean hasBeanCollecting(ListViewItemBean item) {
        boolean result = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // This check only reads, so no transaction is opened here.
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from t_collect where src_text=? and dst_text=? and state!=?",
                    new String[] {
                    item.getSrcText(), item.getDstText(),
                    FavoriteState.DELETE.getState() });
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    @Override
    public synchronized boolean update(ListViewItemBean bean) {
        return false;
    }

    /**
     * 登出 用户时 执行数据本地数据库修改
     */
    public synchronized boolean loginOutupDateState() {
        // Both statements run in one transaction, so they apply together or not at all.
        boolean result = true;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Every SYNC row loses its server_id and goes back to ADD, so the favourites stay
            // visible locally and would be treated as new additions by a later bulk sync.
            db.execSQL("update t_collect set state=?,server_id=? where state=?",
                    new String[] {
                    FavoriteState.ADD.getState(), "", FavoriteState.SYNC.getState() });
            // DELETE rows only mark server entries to be removed, so with the server link dropped
            // they are deleted outright.
            db.execSQL("delete from t_collect where state=?",
                    new String[] { DBFavorite.FavoriteState.DELETE.getState() });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Removes a favourite. How it does so depends on whether the row is still local-only or
     * already synced.
     */
    @Override
    public synchronized boolean delete(ListViewItemBean deleteBean) {
        boolean result = true;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery("select * from t_collect where src_text=? and dst_text=? and state=?",
                    new String[] {
                    deleteBean.getSrcText(), deleteBean.getDstText(),
                    DBFavorite.FavoriteState.ADD.getState() });
            // An ADD row never reached the server, so it can be removed from the table
            // immediately.
            if (cursor != null && cursor.moveToNext()) {
                db.execSQL("delete from t_collect where src_text=? and dst_text=? and state=?",
                        new String[] {
                        deleteBean.getSrcText(), deleteBean.getDstText(),
                        DBFavorite.FavoriteState.ADD.getState() });
            } else {
                // A SYNC row is kept but flagged DELETE, which hides it from the listings and
                // counts. If no SYNC row matches either, nothing changes and the method still
                // returns true.
                db.execSQL("update t_collect set state=? where src_text=? and dst_text=? and state=?",
                        new String[] {
                        DBFavorite.FavoriteState.DELETE.getState(),
                        deleteBean.getSrcText(), deleteBean.getDstText(),
                        DBFavorite.FavoriteState.SYNC.getState() });
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    @Override
    public synchronized boolean deleteAll() {
        return false;
    }

}
