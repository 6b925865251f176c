/*
 * Stores, lists, checks and removes favourite videos in the SQLite table Favoriets, through a
 * DBHelper built from the given Context. Each method gets its own handle from that helper and
 * closes it in finally, so no connection lasts past a call and the calls need no set order.
 * addFavoriets calls isCheckExist first, so the code itself keeps the pair videoId plus
 * videoChannel from being inserted twice. Errors are caught and printed, then returned as false or
 * as a partial list rather than thrown.
 */
package com.nortator.v.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortator.v.download.DBHelper;
import com.nortator.v.model.FavoritesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "Favoriets" table. Like DownloadDaoImpl, every method opens its own
 * database handle and closes it in finally. A favourite is identified by videoId and
 * videoChannel.
 */
public class FavorietsDaoImpl implements FavorietsDao {

	/**
	 * The only state; every method asks it for a fresh readable or writable database.
	 */
	private DBHelper dbHelper;

	public FavorietsDaoImpl(Context context) {
		dbHelper = new DBHelper(context);
	}

	@Override
	public boolean addFavoriets(FavoritesBean favoriets) {
		// 已收藏时不重复添加
		if (isCheckExist(favoriets.getVideoId(), favoriets.getVideoChannel())) {
			return false;
		}
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("videoName", favoriets.getVideoName());
			values.put("videoType", favoriets.getVideoType());
			values.put("videoId", favoriets.getVideoId());
			values.put("videoPic", favoriets.getVideoPic());
			values.put("videoChannel", favoriets.getVideoChannel());
			values.put("videoEpisode", favoriets.getVideoEpisode());
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, so true means a row
			// was really added. The existence check above ran on a separate handle that is already
			// closed.
			return db.insert("Favoriets", null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public boolean deleteFavoriets(List<FavoritesBean> favorietsExt) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// 全部删除或全部保留
			db.beginTransaction();
			for (FavoritesBean bean : favorietsExt) {
				db.delete("Favoriets", "videoId=? and videoChannel=?",
						new String[] { bean.getVideoId(), bean.getVideoChannel() });
			}
			// Without this mark, endTransaction in finally rolls every delete back. An exception
			// inside the loop skips the mark, so one failing delete also undoes the ones before
			// it. An empty list commits nothing and still returns true.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				// Commits or rolls back, depending on setTransactionSuccessful, and only then
				// closes the handle.
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * 取消收藏，返回是否删除了记录
	 */
	public boolean deleteFavoriets2(String videoId, String channel) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// delete returns the number of rows removed, so false means either that no favourite
			// matched or that an error occurred.
			return db.delete("Favoriets", "videoId=? and videoChannel=?", new String[] { videoId, channel }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public List<FavoritesBean> findFavoriets() {
		List<FavoritesBean> favoriets = new ArrayList<FavoritesBean>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// There is no selection and no ordering clause, so every row is read, in no order this
			// code fixes.
			cursor = db.query("Favoriets", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				favoriets.add(new FavoritesBean(cursor.getString(cursor.getColumnIndex("videoId")),
						cursor.getString(cursor.getColumnIndex("videoName")),
						cursor.getString(cursor.getColumnIndex("videoType")),
						cursor.getString(cursor.getColumnIndex("videoPic")),
						cursor.getString(cursor.getColumnIndex("videoChannel")),
						cursor.getString(cursor.getColumnIndex("videoEpisode"))));
			}
		} catch (Exception e) {
			// After an error the rows read so far are still returned, so an empty list can mean an
			// empty table or a failed read.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return favoriets;
	}

	@Override
	public boolean isCheckExist(String videoId, String channel) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("Favoriets", null, "videoId=? and videoChannel=?", new String[] { videoId, channel },
					null, null, null);
			// The result is computed before finally closes the cursor and the database.
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Reached only after an exception, so a failed check reads as "not a favourite" and
		// addFavoriets goes on to the insert.
		return false;
	}

	/**
	 * As in DownloadDaoImpl, this returns true when the table has at least one row.
	 */
	@Override
	public boolean isTableNotEmpty() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Reads every column of every row only to count them.
			cursor = db.query("Favoriets", null, null, null, null, null, null);
			// 不为空时返回true
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return false;
	}
}
