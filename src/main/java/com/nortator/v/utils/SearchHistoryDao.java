/*
 * Static SQL helpers over the HISTORY_TITLE column of history_table. Each works on the
 * SQLiteDatabase the caller passes in, which must already hold that table. Every method catches
 * its own exceptions and prints them, returning -1 for failed writes, false for a failed lookup,
 * and the rows read so far for a failed query. Inserts do not check for duplicates, so callers
 * that want unique titles ask isHadValue first.
 */
package com.nortator.v.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SearchHistoryDao {

	/**
	 * 插入数据
	 * 
	 */
	public static long insertHistoryData(SQLiteDatabase db, String item) {
		long id = 0;
		try {
			ContentValues value = new ContentValues();
			value.put("HISTORY_TITLE", item);
			// insert returns the new row id, or -1 when SQLite rejects the row without throwing.
			id = db.insert(Constants.TAB_HISTORY, null, value);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return id;
	}

	/**
	 * 查询数据
	 */
	public static ArrayList<String> getHistoryList(SQLiteDatabase db) {
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			String item = null;
			String strsql = "SELECT * FROM " + Constants.TAB_HISTORY;
			// There is no ORDER BY, so titles come back in whatever order SQLite returns them.
			Cursor cur = db.rawQuery(strsql, null);
			System.out.println("item---->");
			while (cur.moveToNext()) {
				item = cur.getString(cur.getColumnIndex("HISTORY_TITLE"));
				System.out.println("item---->" + item);
				arrayList.add(item);
			}
			cur.close();
			return arrayList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 删除单个数据
	 */
	public static long DelHistoryData(String title, SQLiteDatabase db) {
		long flag = 0;
		try {
			String strsql = "DELETE FROM " + Constants.TAB_HISTORY
					+ " WHERE HISTORY_TITLE = ?";
			// The title is bound as a parameter, so quotes in it need no escaping; every row with
			// exactly this title is removed, and 0 is returned however many matched.
			db.execSQL(strsql, new Object[] { title });
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return flag;
	}

	/**
	 * 清除数据
	 */
	public static long ClearHistoryData(SQLiteDatabase db) {
		long flag = 0;
		try {
			String strsql = "DELETE FROM " + Constants.TAB_HISTORY;
			db.execSQL(strsql);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return flag;

	}

	public static boolean isHadValue(SQLiteDatabase db, String title) {
		boolean isFlag = false;
		try {
			int number = 0;
			String sqlstr = "SELECT * FROM " + Constants.TAB_HISTORY
					+ " WHERE HISTORY_TITLE = ?";
			Cursor cursor = db.rawQuery(sqlstr, new String[] { title });
			number = cursor.getCount();
			cursor.close();
			// Any matching row, duplicates included, gives true.
			if (number == 0) {
				isFlag = false;
			} else {
				isFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return isFlag;
	}

}
