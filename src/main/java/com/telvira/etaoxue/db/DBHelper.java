package com.telvira.etaoxue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 本地数据库：收藏和聊天记录 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "etaoxue.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE fav (causeId INTEGER, causeName TEXT, trainingBusinessId INTEGER,"
				+ " trainingBusinessName TEXT, trainingBusinessThumb TEXT, trainingBusinessType TEXT, time TEXT)");
		db.execSQL("CREATE TABLE history (hxName TEXT PRIMARY KEY, userUrl TEXT, userName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
