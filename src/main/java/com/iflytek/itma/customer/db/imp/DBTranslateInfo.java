/*
 * Stores translation results in t_transrecord and reads them back as TranslateInfoBean objects for
 * a history list. save appends one record, and queryByPage returns a numbered page of the ten
 * newest records by _id. queryByBean loads the next ten records older than a given record's
 * transTime, or the first page when given null. delete removes the records matching a source text
 * and time, and deleteAll empties the table. Each method that touches the table is synchronized on
 * the one shared instance and opens and closes its own handle from DBHelper.
 */
package com.iflytek.itma.customer.db.imp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.itma.customer.db.DBHelper;
import com.iflytek.itma.customer.db.IDB;
import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DBTranslateInfo implements IDB<TranslateInfoBean> {

    /**
     * Holder for the single instance, made volatile. The constructor is private, so getInstanse is
     * the only way to get an instance.
     */
    private static volatile DBTranslateInfo dbTranslateInfo;
    private Context context;
    private DBHelper dbHelper;

    /**
     * The context goes straight to DBHelper, which opens the database for every later call.
     */
    private DBTranslateInfo(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Synchronized static method, so concurrent first callers share one instance built on the
     * application context.
     */
    public static synchronized DBTranslateInfo getInstanse(Context context) {
        if (null == dbTranslateInfo) {
            synchronized (DBTranslateInfo.class) {
                if (null == dbTranslateInfo) {
                    dbTranslateInfo = new DBTranslateInfo(context.getApplicationContext());
                }
            }
        }
        return dbTranslateInfo;
    }

    @Override
    public synchronized List<TranslateInfoBean> queryByPage(int page) {
        // Pages start at 1 and hold ten rows each. Page 1 binds offset 0; page 2 binds offset 10
        // and returns the 11th to 20th newest records by _id.
        SQLiteDatabase database = null;
        Cursor cursor = null;
        // Stays null when an exception is thrown before the cursor is obtained, so callers must
        // handle a null result as well as an empty list.
        List<TranslateInfoBean> resultList = null;
        try {
            database = dbHelper.getReadableDatabase();
            database.beginTransaction();

            cursor = database.rawQuery("select * from t_transrecord order by _id desc limit ?,?",
                    new String[]{String.valueOf(10 * (page - 1)), String.valueOf(10)});

            if (cursor != null) {
                resultList = new ArrayList<TranslateInfoBean>();
                // Columns are read by name: status and side as ints, fromType and toType into from
                // and to, src and dst as text, and transTime as a long.
                while (cursor.moveToNext()) {
                    TranslateInfoBean translateInfoBean = new TranslateInfoBean();
                    translateInfoBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    translateInfoBean.setSide(cursor.getInt(cursor.getColumnIndex("side")));
                    translateInfoBean.setFrom(cursor.getString(cursor.getColumnIndex("fromType")));
                    translateInfoBean.setTo(cursor.getString(cursor.getColumnIndex("toType")));
                    translateInfoBean.setSrc(cursor.getString(cursor.getColumnIndex("src")));
                    translateInfoBean.setDst(cursor.getString(cursor.getColumnIndex("dst")));
                    translateInfoBean.setTransTime(cursor.getLong(cursor.getColumnIndex("transTime")));
                    resultList.add(translateInfoBean);
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return resultList;
    }

    public synchronized List<TranslateInfoBean> queryByBean(TranslateInfoBean bean) {
        // A null bean means there is no anchor record, so the newest page is returned instead.
        if (bean == null) {
            return queryByPage(1);
        }

        // Follows the same null rule as queryByPage: the result is null when the query fails
        // before a cursor exists.
        List<TranslateInfoBean> resultList = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            database.beginTransaction();

            // Fetches the ten records whose transTime is strictly less than the anchor's, newest
            // first. The offset stays 0 because the anchor moves the window. For example, an
            // anchor with transTime 5000 returns only records below 5000, so a record with exactly
            // 5000 is left out. This query sorts by transTime, whereas queryByPage sorts by _id.
            cursor = database.rawQuery("select * from t_transrecord where transTime<? order by transTime desc limit ?,?",
                    new String[]{bean.getTransTime() + "", String.valueOf(0), String.valueOf(10)});

            if (cursor != null) {
                resultList = new ArrayList<TranslateInfoBean>();
                while (cursor.moveToNext()) {
                    TranslateInfoBean translateInfoBean = new TranslateInfoBean();
                    translateInfoBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    translateInfoBean.setSide(cursor.getInt(cursor.getColumnIndex("side")));
                    translateInfoBean.setFrom(cursor.getString(cursor.getColumnIndex("fromType")));
                    translateInfoBean.setTo(cursor.getString(cursor.getColumnIndex("toType")));
                    translateInfoBean.setSrc(cursor.getString(cursor.getColumnIndex("src")));
                    translateInfoBean.setDst(cursor.getString(cursor.getColumnIndex("dst")));
                    translateInfoBean.setTransTime(cursor.getLong(cursor.getColumnIndex("transTime")));
                    resultList.add(translateInfoBean);
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return resultList;
    }

    @Override
    public List<TranslateInfoBean> queryAll() {
        return null;
    }

    @Override
    public synchronized boolean save(TranslateInfoBean bean) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // Numbers are bound as text through + "". The bean's own transTime is stored, and that
            // value is what queryByBean pages on and what delete matches.
            database.execSQL("insert into t_transrecord(status,side,fromType,toType,src,dst,transTime) values(?,?,?,?,?,?,?)",
                    new String[]{bean.getStatus() + "", bean.getSide() + "",
                            bean.getFrom(), bean.getTo(), bean.getSrc(),
                            bean.getDst(), bean.getTransTime() + ""});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the method returns false, and endTransaction in finally rolls back the
            // insert.
            return false;
        } finally {
            if (database != null) {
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

    @Override
    public boolean update(TranslateInfoBean data) {

        return false;
    }

    @Override
    public synchronized boolean deleteAll() {
        // The handle is opened outside the try, so a failure to open it propagates as an exception
        // rather than returning false.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            String sql = "delete from t_transrecord";
            database.beginTransaction();

            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // endTransaction runs before close: it commits when setTransactionSuccessful was
            // reached and rolls back otherwise.
            database.endTransaction();

            if (database != null) {
                database.close();
            }
        }

        return true;
    }

    @Override
    public synchronized boolean delete(TranslateInfoBean bean) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // A record is identified by its src text together with its transTime. Every row
            // matching both is removed, and the method still returns true when nothing matches.
            String sql = "delete from t_transrecord where src=? and transTime=?";
            database.beginTransaction();

            // src and transTime are read straight from the bean's fields rather than through
            // getters.
            database.execSQL(sql, new String[]{bean.src, bean.transTime + ""});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();

            if (database != null) {
                database.close();
            }
        }

        return true;
    }
}
