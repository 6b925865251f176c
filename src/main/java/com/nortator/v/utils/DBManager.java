/*
 * Gives search-history access through one SQLiteDatabase handle, and every method forwards that
 * handle to SearchHistoryDao. The constructor opens the handle through DBHelper. initDB replaces
 * it with the private "nortator.db" database and creates history_table if absent, so later calls
 * use whichever handle was set last. After CloseDB the handle is closed and the other methods must
 * not be called.
 */
package com.nortator.v.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nortator.v.download.DBHelper;

import java.util.ArrayList;

/**
 * 
 * 数据库管理类
 * 
 */
public class DBManager {

	private Context context;
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		this.context = context;
		helper = new DBHelper(this.context);
		db = helper.getWritableDatabase();

	}

	public void initDB() {
		// Replaces db, so all calls from here on go to nortator.db rather than the database opened
		// through DBHelper.
		db = context.openOrCreateDatabase("nortator.db", Context.MODE_PRIVATE, null);
		String sql = "CREATE TABLE IF NOT EXISTS " + Constants.TAB_HISTORY
				+ "(_id integer PRIMARY KEY AUTOINCREMENT,HISTORY_TITLE string" + ")";
		db.execSQL(sql);
	}

	public long insertHistoryData(String title) {
		return SearchHistoryDao.insertHistoryData(db, title);
	}

	public ArrayList<String> getHistoryList() {
		return SearchHistoryDao.getHistoryList(db);
	}

	public long DelHistoryData(String title) {
		return SearchHistoryDao.DelHistoryData(title, db);
	}

	public long ClearHistoryData() {
		return SearchHistoryDao.ClearHistoryData(db);
	}

	public boolean isHadHistoryData(String title) {
		return SearchHistoryDao.isHadValue(db, title);
	}

	public void CloseDB() {
		db.close();
	}

}
