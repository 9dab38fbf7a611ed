/*
 * Stores and reads chat rows of table im_message through the shared DBHelper. insert maps every
 * IMMessage field to its column and delete forwards the filter. find runs any query the caller
 * builds and fills only the fields whose columns appear in the result. getDao(Context) must run
 * once before getDao() can return the shared instance.
 */
package com.jalvirex.db.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalvirex.db.common.DBHelper;
import com.jalvirex.db.common.entity.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录的读写
 */
public class IMMessageDao {

	private static IMMessageDao dao;
	private DBHelper dbHelper;

	/**
	 * Public, so callers can also build their own instances; each one still uses the single
	 * DBHelper.
	 */
	public IMMessageDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * 取得（首次时创建）共用实例
	 */
	public static synchronized IMMessageDao getDao(Context context) {
		if (dao == null) {
			dao = new IMMessageDao(context);
		}
		return dao;
	}

	/**
	 * 取得getDao(Context)创建的实例，尚未创建时为null
	 */
	public static synchronized IMMessageDao getDao() {
		return dao;
	}

	public long insert(IMMessage message) {
		ContentValues values = new ContentValues();
		// An Integer field that is null is stored as SQL NULL, which getInteger reads back as
		// null.
		values.put("owner_id", message.getOwner_id());
		values.put("send_id", message.getSend_id());
		values.put("receive_id", message.getReceive_id());
		values.put("content", message.getContent());
		values.put("record_date", message.getRecord_date());
		values.put("sign", message.getSign());
		return dbHelper.getWritableDatabase().insert(DBHelper.TABLE_IM_MESSAGE, null, values);
	}

	public int delete(String where, String[] args) {
		return dbHelper.getWritableDatabase().delete(DBHelper.TABLE_IM_MESSAGE, where, args);
	}

	/**
	 * 参数原样交给SQLiteDatabase.query，只填充查询出的列
	 */
	public List<IMMessage> find(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<IMMessage> list = new ArrayList<IMMessage>();
		// With columns null every column comes back. With columns {"content"}, only content is
		// set: owner_id, send_id and receive_id stay null and sign stays 0.
		Cursor c = dbHelper.getReadableDatabase().query(DBHelper.TABLE_IM_MESSAGE, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			while (c.moveToNext()) {
				IMMessage m = new IMMessage();
				// getColumnIndex returns -1 for a column left out of the projection, which is why
				// every read checks the index first.
				m.setOwner_id(getInteger(c, "owner_id"));
				m.setSend_id(getInteger(c, "send_id"));
				m.setReceive_id(getInteger(c, "receive_id"));
				int i = c.getColumnIndex("content");
				if (i >= 0) m.setContent(c.getString(i));
				i = c.getColumnIndex("record_date");
				if (i >= 0) m.setRecord_date(c.getString(i));
				i = c.getColumnIndex("sign");
				// sign is a primitive int, so an IMMessage read without this column keeps 0.
				if (i >= 0) m.setSign(c.getInt(i));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static Integer getInteger(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		// Returns null both when the column is absent and when the stored value is SQL NULL, so a
		// real 0 stays distinct from no value.
		return i < 0 || c.isNull(i) ? null : Integer.valueOf(c.getInt(i));
	}
}
