/*
 * Keeps the list of paired devices in the t_machine table and maps each row to a MachineInfoBean,
 * using one DBHelper held by a shared instance. Callers get that instance from getInstanse and
 * then call save to add a device, queryAll to list devices newest first, and delete or deleteAll
 * to remove them. save writes nothing when a row with the same sn already exists. Each method
 * opens its own database handle, works inside a transaction and closes the handle in finally, so
 * no connection is kept between calls.
 */
package com.iflytek.itma.customer.db.imp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.itma.customer.db.DBHelper;
import com.iflytek.itma.customer.db.IDB;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DBMachine implements IDB<MachineInfoBean> {
    /**
     * Single shared instance, volatile so every thread that reads it after creation sees the fully
     * built object.
     */
    private static volatile DBMachine dbMachine;
    private Context context;
    private DBHelper dbHelper;

    public DBMachine(Context context) {
        this.context = context;
        dbHelper = new DBHelper(context);
    }

    /**
     * The method is synchronized, so only one thread at a time reaches the null check. The
     * instance is built on the application context, so it does not hold on to the caller's own
     * context.
     */
    public static synchronized DBMachine getInstanse(Context context) {
        if (null == dbMachine) {
            synchronized (DBMachine.class) {
                if (null == dbMachine) {
                    dbMachine = new DBMachine(context.getApplicationContext());
                }
            }
        }
        return dbMachine;
    }

    @Override
    public List<MachineInfoBean> queryByPage(int page) {
        return null;
    }

    /**
     * 查询设备中设备列表信息
     */
    @Override
    public List<MachineInfoBean> queryAll() {
        // The list is created before the try, so the result is never null. It is empty when the
        // table has no rows, and when a failure stops the loop the rows read before it are still
        // returned.
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<MachineInfoBean> allList = new ArrayList<>();
        try {
            database = dbHelper.getReadableDatabase();
            database.beginTransaction();
            // order_id holds the insertion time in milliseconds written by save, so descending
            // order puts the most recently added device first.
            cursor = database.rawQuery("select * from t_machine order by order_id desc", null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String wmac = cursor.getString(cursor.getColumnIndex("w_mac"));
                    String bmac = cursor.getString(cursor.getColumnIndex("b_mac"));
                    String sn = cursor.getString(cursor.getColumnIndex("sn"));
                    String imei = cursor.getString(cursor.getColumnIndex("imei"));
                    String meid = cursor.getString(cursor.getColumnIndex("meid"));
                    String alias = cursor.getString(cursor.getColumnIndex("alias"));
                    String transDirection = cursor.getString(cursor.getColumnIndex("trans_direction"));
                    // wmac, bmac, sn, imei and meid go through the constructor, while alias and
                    // trans_direction are set afterwards; serial_name is stored by save but not
                    // read back here.
                    MachineInfoBean machineInfoBean = new MachineInfoBean(wmac, bmac, sn, imei, meid);
                    machineInfoBean.setAlias(alias);
                    machineInfoBean.setTransDirection(transDirection);
                    allList.add(machineInfoBean);
                }
            }

            // The transaction is marked successful only when the whole loop has run; after an
            // exception, endTransaction in finally rolls it back instead.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction must run before close so the transaction is finished before the
            // handle is released. The null check covers a failure in getReadableDatabase, which
            // leaves database unassigned.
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

        return allList;
    }

    @Override
    public boolean save(MachineInfoBean bean) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // sn decides whether a device is already stored, so the lookup matches on sn alone.
            cursor = database.rawQuery("select * from t_machine where sn=?", new String[]
                    {bean.getSn()});
            boolean hasSaved = false;
            if (cursor != null && cursor.moveToNext()) {
                hasSaved = true;
            }

            // When the sn is found, nothing is written and the method still returns true, so
            // saving a device again keeps its first order_id, alias and direction. A new row gets
            // order_id from System.currentTimeMillis() as text, so a device saved later has a
            // larger value and sorts ahead in queryAll.
            if (!hasSaved) {
                //没有保存过
                database.execSQL("insert into t_machine(order_id, w_mac, b_mac, sn, imei, meid," +
                                " serial_name, alias, trans_direction) values " +
                                "(?,?,?,?,?,?,?,?,?)",
                        new String[]{System.currentTimeMillis() + "", bean.getwMac(), bean.getbMac(),
                                bean.getSn(), bean.getImei(), bean.getMeid(), bean.getSerialName(),
                                bean.getAlias(), bean.getTransDirection()});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in either the lookup or the insert returns false, and the finally block
            // still rolls back the transaction and closes the handle.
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
    public boolean update(MachineInfoBean data) {

        return false;
    }

    @Override
    public boolean delete(MachineInfoBean bean) {
        // The handle is opened outside the try, so an exception from getWritableDatabase reaches
        // the caller instead of becoming false.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            String sql = "delete from t_machine where sn=?";
            database.beginTransaction();

            // Removes every row whose sn matches the bean's sn; when no row matches, the call
            // still succeeds and returns true.
            database.execSQL(sql, new String[]{bean.getSn()});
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

    @Override
    public boolean deleteAll() {
        // Follows the same rule as delete: a failure to open the handle propagates, while a
        // failure in the SQL returns false.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            String sql = "delete from t_machine";
            database.beginTransaction();

            database.execSQL(sql);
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
