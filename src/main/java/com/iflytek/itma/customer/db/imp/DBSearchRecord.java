/*
 * Stores search history in t_search_record, where each row has a content string and an s_time
 * timestamp, and turns the rows into TipsHintBean items. replace records a search term with the
 * current time. The two query methods read terms newest first, either one page of 20 or the whole
 * history, and deleteAll empties it. Each call opens a handle from the instance's DBHelper and
 * closes it in finally.
 */
package com.iflytek.itma.customer.db.imp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.db.DBHelper;
import com.iflytek.itma.customer.db.IDB;
import com.iflytek.itma.customer.ui.app.bean.TipsHintBean;

import java.util.ArrayList;
import java.util.List;

public class DBSearchRecord implements IDB<TipsHintBean> {
    /**
     * Volatile single instance, handed out by getInstanse.
     */
    private static volatile DBSearchRecord dbSearchRecord;
    private Context context;
    private DBHelper dbHelper;

    public DBSearchRecord(Context context) {
        this.context = context;
        dbHelper = new DBHelper(context);
    }

    /**
     * The method is synchronized, so concurrent first calls create only one instance. The
     * application context is used so the instance does not keep the calling screen's context.
     */
    public static synchronized DBSearchRecord getInstanse(Context context) {
        if (null == dbSearchRecord) {
            synchronized (DBSearchRecord.class) {
                if (null == dbSearchRecord) {
                    dbSearchRecord = new DBSearchRecord(context.getApplicationContext());
                }
            }
        }
        return dbSearchRecord;
    }

    @Override
    public List<TipsHintBean> queryByPage(int page) {
        return null;
    }

    /**
     * 分页查询搜索记录，每页20条，按时间倒序
     */
    public List<TipsHintBean> queryAll(int page) {
        // Pages start at 1 and hold 20 rows each. Page 1 binds offset 0 and limit 20; page 3 binds
        // offset 40, which covers the 41st to 60th newest terms.
        SQLiteDatabase database = null;
        Cursor cursor = null;
        // The list is created before the try, so after an error the terms read so far are returned
        // and the result is never null.
        List<TipsHintBean> allList = new ArrayList<>();
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery("select * from t_search_record order by s_time desc limit ?,?",
                    new String[]{String.valueOf((page - 1) * 20), String.valueOf(20)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TipsHintBean tipsHintBean = new TipsHintBean();
                    // Only content is read from each row and the icon is fixed, so every history
                    // item shows the same time image.
                    tipsHintBean.setImgId(R.drawable.ic_app_search_tip_time);
                    tipsHintBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    allList.add(tipsHintBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return allList;
    }

    @Override
    public List<TipsHintBean> queryAll() {
        // Returns the whole history in one list without paging; the list is empty when there are
        // no rows.
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<TipsHintBean> allList = new ArrayList<>();
        try {
            database = dbHelper.getReadableDatabase();
            cursor = database.rawQuery("select * from t_search_record order by s_time desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TipsHintBean tipsHintBean = new TipsHintBean();
                    tipsHintBean.setImgId(R.drawable.ic_app_search_tip_time);
                    tipsHintBean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    allList.add(tipsHintBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return allList;
    }

    @Override
    public boolean save(TipsHintBean data) {
        return false;
    }

    /**
     * 往数据库中插入数据，如果数据已存在，就更新一下时间，如果不存在则插入
     */
    public boolean replace(String content) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            // REPLACE inserts the term with the current time in milliseconds. Where the new row
            // would break a uniqueness rule of the table, the conflicting row is removed first,
            // which is how an existing term gets a fresh time and moves to the top of the s_time
            // desc queries.
            database.execSQL("replace into t_search_record(content,s_time) values(?,?)", new
                    String[]{content, String.valueOf(System.currentTimeMillis())});
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns false, and the handle is still closed in finally.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return true;
    }

    @Override
    public boolean update(TipsHintBean data) {

        return false;
    }

    @Override
    public boolean delete(TipsHintBean data) {
        return false;
    }

    @Override
    public boolean deleteAll() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            // Unlike replace, this delete runs inside a transaction that is marked successful only
            // when the statement succeeds.
            database.beginTransaction();
            database.execSQL("delete from t_search_record");
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (database != null) {
                // endTransaction comes before close, so the delete is committed or rolled back
                // before the handle is released.
                database.endTransaction();
            }

            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return true;
    }
}
