package com.telvira.etaoxue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/** 聊过天的老师 */
public class HistoryDB {

	private DBHelper helper;

	public HistoryDB(Context context) {
		helper = new DBHelper(context);
	}

	public boolean isExist(String hxName) {
		Cursor c = helper.getReadableDatabase().query("history", null, "hxName = ?",
				new String[] { hxName }, null, null, null);
		boolean exist = c.getCount() > 0;
		c.close();
		return exist;
	}

	/** 聊天对象的名字，没存过为null */
	public String getUserName(String hxName) {
		Cursor c = helper.getReadableDatabase().query("history", new String[] { "userName" }, "hxName = ?",
				new String[] { hxName }, null, null, null);
		String name = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return name;
	}

	public void insert(HistoryDbObj obj) {
		ContentValues values = new ContentValues();
		values.put("hxName", obj.hxName);
		values.put("userUrl", obj.userUrl);
		values.put("userName", obj.userName);
		helper.getWritableDatabase().insert("history", null, values);
	}
}
