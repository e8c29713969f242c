package com.telvira.etaoxue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** 收藏。type 0：机构，按trainingBusinessId；type 1：课程，按causeId */
public class MyFavDB {

	private DBHelper helper;

	public MyFavDB(Context context) {
		helper = new DBHelper(context);
	}

	private static String where(int type) {
		return type == 0 ? "causeId = 0 AND trainingBusinessId = ?" : "causeId = ?";
	}

	public boolean isExist(int id, int type) {
		Cursor c = helper.getReadableDatabase().query("fav", null, where(type),
				new String[] { String.valueOf(id) }, null, null, null);
		boolean exist = c.getCount() > 0;
		c.close();
		return exist;
	}

	public void insertFav(FavDbObj fav) {
		if (isExist(fav.causeId == 0 ? fav.trainingBusinessId : fav.causeId, fav.causeId == 0 ? 0 : 1)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("causeId", fav.causeId);
		values.put("causeName", fav.causeName);
		values.put("trainingBusinessId", fav.trainingBusinessId);
		values.put("trainingBusinessName", fav.trainingBusinessName);
		values.put("trainingBusinessThumb", fav.trainingBusinessThumb);
		values.put("trainingBusinessType", fav.trainingBusinessType);
		values.put("time", fav.time);
		helper.getWritableDatabase().insert("fav", null, values);
	}

	public void deleteFav(int id, int type) {
		helper.getWritableDatabase().delete("fav", where(type), new String[] { String.valueOf(id) });
	}

	/** 最近收藏的在前 */
	public List<FavDbObj> getAllFav() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("fav", null, null, null, null, null, "rowid DESC");
		List<FavDbObj> list = new ArrayList<FavDbObj>();
		while (c.moveToNext()) {
			FavDbObj fav = new FavDbObj();
			fav.causeId = c.getInt(c.getColumnIndex("causeId"));
			fav.causeName = c.getString(c.getColumnIndex("causeName"));
			fav.trainingBusinessId = c.getInt(c.getColumnIndex("trainingBusinessId"));
			fav.trainingBusinessName = c.getString(c.getColumnIndex("trainingBusinessName"));
			fav.trainingBusinessThumb = c.getString(c.getColumnIndex("trainingBusinessThumb"));
			fav.trainingBusinessType = c.getString(c.getColumnIndex("trainingBusinessType"));
			fav.time = c.getString(c.getColumnIndex("time"));
			list.add(fav);
		}
		c.close();
		return list;
	}
}
