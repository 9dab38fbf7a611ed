/*
 * Stores and reads the score records of table checked_message. insert turns a CheckedMessage into
 * a row, delete passes its filter straight to SQLite, and find loads every row back into
 * CheckedMessage objects. One shared instance holds the DBHelper singleton, so it uses the same
 * database as IMMessageDao.
 */
package com.jalvirex.db.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalvirex.db.common.DBHelper;
import com.jalvirex.db.common.entity.CheckedMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 功效打分记录的读写
 */
public class CheckedMessageDao {

	private static CheckedMessageDao dao;
	/**
	 * Obtained once in the constructor; the database file itself is opened on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	private DBHelper dbHelper;

	private CheckedMessageDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	public static synchronized CheckedMessageDao getDao(Context context) {
		if (dao == null) {
			dao = new CheckedMessageDao(context);
		}
		return dao;
	}

	public long insert(CheckedMessage message) {
		ContentValues values = new ContentValues();
		values.put("account_id", message.getAccount_id());
		values.put("set_id", message.getSet_id());
		values.put("function_id", message.getFunction_id());
		values.put("checked_date", message.getChecked_date());
		// Returns the new row's _id, or -1 when SQLite rejects the insert; the _id is not copied
		// back into the message.
		return dbHelper.getWritableDatabase().insert(DBHelper.TABLE_CHECKED_MESSAGE, null, values);
	}

	/**
	 * where与args为null时删除全部记录
	 */
	public int delete(String where, String[] args) {
		// Returns the number of rows deleted; args fill the ? marks of where in order.
		return dbHelper.getWritableDatabase().delete(DBHelper.TABLE_CHECKED_MESSAGE, where, args);
	}

	/**
	 * 全部记录，按插入先后
	 */
	public List<CheckedMessage> find() {
		List<CheckedMessage> list = new ArrayList<CheckedMessage>();
		// The projection order fixes the column indices 0 to 3 read below. Because _id is
		// AUTOINCREMENT, ordering by it gives insertion order. An empty table gives an empty list,
		// never null.
		Cursor c = dbHelper.getReadableDatabase().query(DBHelper.TABLE_CHECKED_MESSAGE,
				new String[] { "account_id", "set_id", "function_id", "checked_date" },
				null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				CheckedMessage m = new CheckedMessage();
				m.setAccount_id(c.getString(0));
				m.setSet_id(c.getString(1));
				m.setFunction_id(c.getString(2));
				m.setChecked_date(c.getString(3));
				list.add(m);
			}
		} finally {
			// Closed in finally so the cursor is released even if a getter throws.
			c.close();
		}
		return list;
	}
}
