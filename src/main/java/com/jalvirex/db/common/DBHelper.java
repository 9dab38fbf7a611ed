/*
 * Opens one SQLite database for the whole app and creates its two tables on first use. The DAOs
 * reach it through getInstance, so every read and write goes through this one helper.
 * SQLiteOpenHelper opens the file lazily on the first getReadableDatabase or getWritableDatabase
 * call. It then compares the stored version with DB_VERSION to choose between onCreate and
 * onUpgrade.
 */
package com.jalvirex.db.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：聊天记录表im_message与打分记录表checked_message
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ytzq.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade when an installed database has a lower version than this,
	 * and onCreate only when the file does not exist yet.
	 */
	private static final int DB_VERSION = 1;
	public static final String TABLE_IM_MESSAGE = "im_message";
	public static final String TABLE_CHECKED_MESSAGE = "checked_message";
	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 全应用共用一个实例，各DAO的读写经同一连接
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept instead of the caller's, so the singleton does not
			// hold on to an Activity after it is destroyed.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file is first created. The column names here must match the
		// strings the DAOs put in ContentValues and ask for in queries.
		db.execSQL("CREATE TABLE " + TABLE_IM_MESSAGE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id INTEGER, send_id INTEGER,"
				+ " receive_id INTEGER, content TEXT, record_date TEXT, sign INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_CHECKED_MESSAGE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id TEXT, set_id TEXT,"
				+ " function_id TEXT, checked_date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
