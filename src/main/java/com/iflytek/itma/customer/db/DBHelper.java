/*
 * Defines the SQLite schema for four tables (translation records, collected phrase pairs, search
 * history and machine details) and stores the database file in an app storage directory. The
 * constructor resolves the file path before the framework opens the file. onCreate builds the
 * tables and their indexes. onUpgrade drops every table and calls onCreate again, so stored rows
 * are discarded rather than migrated.
 */
package com.iflytek.itma.customer.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.itma.customer.utils.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;

public class DBHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "itma10.db";
    /**
     * Raising VERSION makes the framework call onUpgrade on existing installs, which wipes all
     * four tables.
     */
    private static final int VERSION = 4;
    
    public static final String T_TRANSRECORD = "t_transrecord";
    public static final String T_COLLECT = "t_collect";
    public static final String T_SEARCH_RECORD = "t_search_record";
    public static final String T_MACHINE = "t_machine";

	
	@SuppressLint("SimpleDateFormat")
	private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


	
	public DBHelper(Context context) {
		// Passing an absolute path rather than a bare name places the database file in the storage
		// directory resolved by getDbFile.
		super(context, getDbFile(context), null, VERSION);
	}
	
	private static String getDbFile(Context context){
		// Database file lives in the app's "database" storage directory
		return new File(StorageUtil.getFileDirectory(context, "database"), DB_NAME).getAbsolutePath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists " + T_TRANSRECORD + "(_id INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ "status TINYINT , "
				+ "side TINYINT , "
				+ "fromType VARCHAR(10) , "
				+ "toType VARCHAR(10) , "
				+ "src VARCHAR(50) , "
				+ "dst VARCHAR(50) , "
				+ "transTime VARCHAR(20)"
				+ ");";
		String sql2 = "create table if not exists " + T_COLLECT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ "server_id VARCHAR(50), "
				+ "order_id BIGINT , "
				+ "from_lang VARCHAR(10) , "
				+ "to_lang VARCHAR(10) , "
				+ "src_text VARCHAR(50) , "
				+ "dst_text VARCHAR(50) , "
				+ "state TINYINT"
				+ ");";
		// These indexes support lookups of collected phrases by either the source or the target
		// text.
		String sql22 = "create index if not exists src_index on " + T_COLLECT + " (src_text)";
		String sql23 = "create index if not exists dst_index on " + T_COLLECT + " (dst_text)";
		
		String sqlSearchRecord = "create table " + T_SEARCH_RECORD + "(" 
									+ "content VARCHAR(50), " + "s_time BIGINT"
									+ ");";
		// The unique index allows each search term to be stored once, so inserting an existing
		// content value fails unless the insert uses a conflict clause.
		String sqlSearchRecordIndex = "create unique index if not exists idx_search_record_content on " + T_SEARCH_RECORD + " (content)";

		String sqlMachine = "create table if not exists " + T_MACHINE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ "order_id BIGINT, "
				+ "w_mac VARCHAR(32), "
				+ "b_mac VARCHAR(32), "
				+ "sn VARCHAR(32), "
				+ "imei VARCHAR(32), "
				+ "meid VARCHAR(32), "
				+ "serial_name VARCHAR(60), "
				+ "alias VARCHAR(60), "
				+ "trans_direction VARCHAR(10)"
				+ ");";
		
		db.execSQL( sql );
		db.execSQL( sql2 );
		db.execSQL( sql22 );
		db.execSQL( sql23 );
		
		// Each index statement must run after its table exists, so this order is required.
		db.execSQL( sqlSearchRecord );
		db.execSQL( sqlSearchRecordIndex );

		db.execSQL( sqlMachine );
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if( oldVersion < newVersion ){
			// All four tables are dropped before onCreate runs, so each one is recreated with the
			// current schema.
			db.execSQL("drop table if exists "+ T_TRANSRECORD);
			db.execSQL("drop table if exists "+ T_COLLECT);
			db.execSQL("drop table if exists "+ T_SEARCH_RECORD);
			db.execSQL("drop table if exists "+ T_MACHINE);
			
			onCreate( db );
		}
		
		
	}
}
