/*
 * Creates the app's SQLite schema: on the first open at VERSION 1, onCreate runs one CREATE TABLE
 * statement each for the Download, Favoriets and History tables.
 */
package com.nortator.v.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the single database file "nortator.db", which holds the Download, Favoriets and History
 * tables.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String NAME = "nortator.db";
	/**
	 * onUpgrade is empty, so a higher VERSION opens an existing file without changing its tables.
	 */
	private static final int VERSION = 1;
	
	public DBHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// IF NOT EXISTS keeps each statement from failing when its table is already there.
		// Favoriets and History share the same six video columns after _id, and History adds time,
		// completion, index and watch date columns.
		String sql = "CREATE TABLE IF NOT EXISTS Download (_id integer primary key autoincrement, filename string," +
				"type string, url string, picture string, urlTotal long,downloadpos int, currentLength double,downloadSpeed int, " +
				"downloadPercent int, downloadStatus int, isfinish int, downloadedSize string,foldername string, " +
				"localurl string,videoType string, playPauseTime string,sourcename string,channel string, statusFlag int)";
		String sql2="CREATE TABLE IF NOT EXISTS Favoriets(_id integer primary key autoincrement,videoName string, videoType string, videoId string, videoPic string, videoChannel string,videoEpisode string)";
		String sql3="CREATE TABLE IF NOT EXISTS History(_id integer primary key autoincrement,videoName string, videoType string, videoId string, videoPic string, videoChannel string, videoEpisode string, time string, isComplete string, videoIndex string, watchDate string)";
		
		db.execSQL(sql);
		db.execSQL(sql2);
		db.execSQL(sql3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	
}
