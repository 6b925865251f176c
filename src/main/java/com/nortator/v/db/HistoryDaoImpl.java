/*
 * Records and reads watch history in the SQLite table History, through a DBHelper built from the
 * given Context, one row per pair of videoId and videoChannel. toValues and toBean map a
 * HistoryBean to the ten stored columns and back, and every insert, update and bean read goes
 * through them, so a new column must be added to both. addHistory inserts only when isCheckExist
 * finds no row; for a known video, updateHistory overwrites the whole row instead. Each method
 * opens and closes its own handle, and errors are printed and returned as false, null or a partial
 * list.
 */
package com.nortator.v.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortator.v.download.DBHelper;
import com.nortator.v.model.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "History" table. Like DownloadDaoImpl, every method opens its own database
 * handle and closes it in finally. One row per video, identified by videoId and videoChannel.
 */
public class HistoryDaoImpl implements HistoryDao {

	/**
	 * The only state; each call gets a fresh handle from it.
	 */
	private DBHelper dbHelper;

	public HistoryDaoImpl(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Writes all ten columns, so an update replaces every field, including videoId and
	 * videoChannel, with the same values that select the row. A null field, such as videoIndex
	 * from HistoryBean's nine-argument constructor, is stored as null.
	 */
	private ContentValues toValues(HistoryBean history) {
		ContentValues values = new ContentValues();
		values.put("videoName", history.getVideoName());
		values.put("videoType", history.getVideoType());
		values.put("videoId", history.getVideoId());
		values.put("videoPic", history.getVideoPic());
		values.put("videoChannel", history.getVideoChannel());
		values.put("videoEpisode", history.getVideoEpisode());
		values.put("time", history.getTime());
		values.put("isComplete", history.getIsComplete());
		values.put("videoIndex", history.getVideoIndex());
		values.put("watchDate", history.getWatchDate());
		return values;
	}

	/**
	 * The argument order must match HistoryBean's ten-argument constructor: name, type, id,
	 * picture, channel, episode, time, isComplete, videoIndex, watchDate.
	 */
	private HistoryBean toBean(Cursor cursor) {
		return new HistoryBean(cursor.getString(cursor.getColumnIndex("videoName")),
				cursor.getString(cursor.getColumnIndex("videoType")),
				cursor.getString(cursor.getColumnIndex("videoId")),
				cursor.getString(cursor.getColumnIndex("videoPic")),
				cursor.getString(cursor.getColumnIndex("videoChannel")),
				cursor.getString(cursor.getColumnIndex("videoEpisode")),
				cursor.getString(cursor.getColumnIndex("time")),
				cursor.getString(cursor.getColumnIndex("isComplete")),
				cursor.getString(cursor.getColumnIndex("videoIndex")),
				cursor.getString(cursor.getColumnIndex("watchDate")));
	}

	/**
	 * 已有该视频的记录时不添加并返回false，调用者随后调用updateHistory
	 */
	@Override
	public boolean addHistory(HistoryBean history) {
		if (isCheckExist(history.getVideoId(), history.getVideoChannel())) {
			return false;
		}
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// insert returns -1 on failure, so false means either that the row already exists or
			// that the insert failed.
			return db.insert("History", null, toValues(history)) != -1;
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
	public boolean deleteHistory(List<HistoryBean> historyExt) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// 全部删除或全部保留
			db.beginTransaction();
			for (HistoryBean bean : historyExt) {
				db.delete("History", "videoId=? and videoChannel=?",
						new String[] { bean.getVideoId(), bean.getVideoChannel() });
			}
			// Commits all the loop's deletes together. An exception before this line leaves the
			// transaction unmarked, so endTransaction rolls back every delete. An empty list still
			// returns true.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * 按观看时间倒序，最近观看的在前
	 */
	@Override
	public List<HistoryBean> findHistory() {
		List<HistoryBean> histories = new ArrayList<HistoryBean>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Rows with equal watchDate come back with the larger _id first. Example: rows with
			// watchDate 500 at _id 3 and _id 7, plus one with 900, read back as 900, then _id 7,
			// then _id 3.
			cursor = db.query("History", null, null, null, null, null, "watchDate desc, _id desc");
			while (cursor.moveToNext()) {
				histories.add(toBean(cursor));
			}
		} catch (Exception e) {
			// The returned list may still hold the rows read before the error.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return histories;
	}

	/**
	 * 某视频的观看记录，没有时返回null
	 */
	public HistoryBean findHistory2(String videoId, String channel) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("History", null, "videoId=? and videoChannel=?", new String[] { videoId, channel },
					null, null, "watchDate desc");
			// Only the first row is used; with the descending sort, that is the one with the
			// latest watchDate if the pair has several rows.
			if (cursor.moveToFirst()) {
				return toBean(cursor);
			}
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
		// Reached when no row matches or after an error; both return null.
		return null;
	}

	@Override
	public boolean updateHistory(HistoryBean historyExt) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The changed-row count is ignored, so true only means no exception was thrown; a
			// videoId and channel pair with no row changes nothing and still returns true.
			db.update("History", toValues(historyExt), "videoId=? and videoChannel=?",
					new String[] { historyExt.getVideoId(), historyExt.getVideoChannel() });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	@Override
	public boolean isCheckExist(String videoId, String channel) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("History", null, "videoId=? and videoChannel=?", new String[] { videoId, channel },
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
		// Reached only after an exception, so a failed check reads as absent and addHistory goes
		// on to insert.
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
			// Reads every row only to count them.
			cursor = db.query("History", null, null, null, null, null, null);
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
