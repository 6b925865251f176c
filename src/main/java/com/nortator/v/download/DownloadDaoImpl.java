/*
 * Stores download records in a single SQLite table named Download and maps its rows to and from
 * DownloadInfo objects. Every method gets a fresh database handle from the shared dbHelper, runs
 * one insert, update, delete or query, and closes the handle in a finally block, so no connection
 * is kept between calls. Rows are found by one of three keys: the url column, the foldername
 * column (which the ByWebUrl methods are given as a web URL), or statusFlag and downloadPercent
 * for the list queries. Failures are caught inside each method and turned into false, null, 0, or
 * an empty or partial list instead of being thrown.
 */
package com.nortator.v.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortator.v.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class DownloadDaoImpl implements DownloadDao {

	/**
	 * Shared by every method as the source of database handles; each handle it gives out is closed
	 * by the method that asked for it.
	 */
	private DBHelper dbHelper;

	/**
	 * Builds the helper from the given context; the methods below fetch handles from it on demand.
	 */
	public DownloadDaoImpl(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Returns a writable handle that the caller must close; the methods in this class close it in
	 * their finally blocks, and an outside caller takes on the same duty.
	 */
	public SQLiteDatabase openDb() {
		return dbHelper.getWritableDatabase();
	}

	/**
	 * Inserts one new row built from the DownloadInfo fields, but leaves out currentLength, which
	 * only the update methods write. The row id returned by insert is not checked, so true means
	 * only that no exception escaped.
	 */
	@Override
	public boolean addDownload(DownloadInfo downloadInfo) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("filename", downloadInfo.getFileName());
			values.put("type", downloadInfo.getType());
			values.put("url", downloadInfo.getDownloadUrl());
			values.put("picture", downloadInfo.getPicUrl());
			values.put("downloadpos", downloadInfo.getDownloadPos());
			values.put("urlTotal", downloadInfo.getUrlTotal());
			values.put("videoType", downloadInfo.getVideoType());
			values.put("downloadPercent", downloadInfo.getDownloadPercent());
			values.put("downloadedSize", downloadInfo.getDownloadedSize());
			values.put("downloadSpeed", downloadInfo.getDownloadSpeed());
			values.put("downloadStatus", downloadInfo.getDownloadStatus());
			values.put("isfinish", downloadInfo.getIsFinish());
			values.put("foldername", downloadInfo.getFolderName());
			values.put("localurl", downloadInfo.getLocalUrl());

			values.put("sourcename", downloadInfo.getSourcename());
			values.put("channel", downloadInfo.getChannel());
			values.put("playPauseTime", downloadInfo.getPlayPauseTime());
			values.put("statusFlag", downloadInfo.getStatusFlag());

			db.insert("Download", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing in finally releases the handle on both the success path and the exception
			// path.
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * Rewrites every column, including currentLength, of the rows whose foldername equals the
	 * info's folder name. The count of changed rows is ignored, so if no row has that folder name
	 * nothing is written and the method still returns true.
	 */
	@Override
	public boolean updateDownload(DownloadInfo downloadInfo) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			ContentValues values = new ContentValues();
			values.put("filename", downloadInfo.getFileName());
			values.put("type", downloadInfo.getType());
			values.put("url", downloadInfo.getDownloadUrl());
			values.put("picture", downloadInfo.getPicUrl());
			values.put("downloadpos", downloadInfo.getDownloadPos());
			values.put("urlTotal", downloadInfo.getUrlTotal());
			values.put("videoType", downloadInfo.getVideoType());
			values.put("currentLength", downloadInfo.getCurrentLength());

			values.put("downloadPercent", downloadInfo.getDownloadPercent());
			values.put("downloadedSize", downloadInfo.getDownloadedSize());
			values.put("downloadSpeed", downloadInfo.getDownloadSpeed());
			values.put("downloadStatus", downloadInfo.getDownloadStatus());
			values.put("isfinish", downloadInfo.getIsFinish());
			values.put("foldername", downloadInfo.getFolderName());
			values.put("localurl", downloadInfo.getLocalUrl());

			values.put("sourcename", downloadInfo.getSourcename());
			values.put("channel", downloadInfo.getChannel());
			values.put("playPauseTime", downloadInfo.getPlayPauseTime());
			values.put("statusFlag", downloadInfo.getStatusFlag());
			// foldername is both written and used as the key, so this call cannot move a row to a
			// new folder name; it only refreshes the other columns.
			db.update("Download", values, "foldername=?", new String[] { downloadInfo.getFolderName() });
		} catch (Exception e) {
			Log.d(Constants.TAG, e.toString());
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return true;
	}

	/**
	 * Writes the same columns with the same foldername key as updateDownload and also logs the
	 * values it wrote; the web URL in the name is the value kept in foldername.
	 */
	@Override
	public boolean updateDownloadByWebUrl(DownloadInfo downloadInfo) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			ContentValues values = new ContentValues();
			values.put("filename", downloadInfo.getFileName());
			values.put("type", downloadInfo.getType());
			values.put("url", downloadInfo.getDownloadUrl());
			values.put("picture", downloadInfo.getPicUrl());
			values.put("downloadpos", downloadInfo.getDownloadPos());
			values.put("urlTotal", downloadInfo.getUrlTotal());
			values.put("videoType", downloadInfo.getVideoType());
			values.put("currentLength", downloadInfo.getCurrentLength());

			values.put("downloadPercent", downloadInfo.getDownloadPercent());
			values.put("downloadedSize", downloadInfo.getDownloadedSize());
			values.put("downloadSpeed", downloadInfo.getDownloadSpeed());
			values.put("downloadStatus", downloadInfo.getDownloadStatus());
			values.put("isfinish", downloadInfo.getIsFinish());
			values.put("foldername", downloadInfo.getFolderName());
			values.put("localurl", downloadInfo.getLocalUrl());

			values.put("sourcename", downloadInfo.getSourcename());
			values.put("channel", downloadInfo.getChannel());
			values.put("playPauseTime", downloadInfo.getPlayPauseTime());
			values.put("statusFlag", downloadInfo.getStatusFlag());
			db.update("Download", values, "foldername=?", new String[] { downloadInfo.getFolderName() });
			Log.d(Constants.TAG, values.toString());
		} catch (Exception e) {
			Log.d(Constants.TAG, e.toString());
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return true;
	}

	/**
	 * Changes only statusFlag, on every row whose url matches, and leaves all other columns as
	 * they are. Returns true even when no row matches.
	 */
	@Override
	public boolean updateDownloadStatusFlag(String url, int status) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("statusFlag", status);
			db.update("Download", values, "url=?", new String[] { url });
		} catch (Exception e) {
			Log.d(Constants.TAG, e.toString());
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return true;

	}

	/**
	 * Works like updateDownloadStatusFlag but matches the web URL against the foldername column,
	 * the same key used by updateDownload and deleteDownload.
	 */
	@Override
	public boolean updateDownloadStatusFlagByWebUrl(String webUrl, int status) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("statusFlag", status);
			db.update("Download", values, "foldername=?", new String[] { webUrl });
		} catch (Exception e) {
			Log.d(Constants.TAG, e.toString());
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return true;

	}

	/**
	 * Stores the download position and total for rows with the given url, using execSQL with bound
	 * arguments so the url needs no quoting. For example, index 3 and total 10 leave downloadpos 3
	 * and urlTotal 10, and getDownloadPosition then returns 3.
	 */
	@Override
	public boolean updateDownload2(String url, int index, int total) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			String sql = "update Download set downloadpos=?,urlTotal=? where url=?";
			Object[] bindArgs = { index, total, url };
			db.execSQL(sql, bindArgs);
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

	/**
	 * Deletes the row for each item's folder name inside one transaction, so either all listed
	 * rows go or, if a delete throws, none do and false is returned. An empty list commits nothing
	 * and returns true.
	 */
	@Override
	public boolean deleteDownload(List<DownloadInfo> downloads) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			// If another thread holds the lock, this waits a single 30 ms pause before going on;
			// there is no retry loop, so the transaction is begun whether or not the lock has been
			// released.
			if (db.isDbLockedByOtherThreads()) {
				Thread.sleep(30);
			}
			db.beginTransaction();
			for (int i = 0; i < downloads.size(); i++) {
				db.delete("Download", "foldername=?", new String[] { downloads.get(i).getFolderName() });
			}
			// Marks the transaction for commit only after every delete has run; an exception skips
			// this line, and the endTransaction in finally then rolls the deletes back.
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
	 * Returns downloads whose statusFlag is below 4. Finished rows are listed by
	 * findCompletionDownload, and a row with downloadPercent 100 but a statusFlag below 4 matches
	 * both queries.
	 */
	@Override
	public List<DownloadInfo> findDownload() {
		List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("Select * from Download where statusFlag < 4", null);
			DownloadInfo download;
			// Each column is looked up by name, so the column order in the table does not matter,
			// but a missing name makes getColumnIndex give -1 and the read throw, which ends the
			// loop with only the rows read so far.
			while (cursor.moveToNext()) {
				cursor.getInt(cursor.getColumnIndex("_id"));
				String fileName = cursor.getString(cursor.getColumnIndex("filename"));
				String videoUrl = cursor.getString(cursor.getColumnIndex("url"));
				String videoPicUrl = cursor.getString(cursor.getColumnIndex("picture"));
				String downloadedSize = cursor.getString(cursor.getColumnIndex("downloadedSize"));
				String folderName = cursor.getString(cursor.getColumnIndex("foldername"));
				String downloadType = cursor.getString(cursor.getColumnIndex("type"));
				String localUrl = cursor.getString(cursor.getColumnIndex("localurl"));
				String videoType = cursor.getString(cursor.getColumnIndex("videoType"));
				String sourcename = cursor.getString(cursor.getColumnIndex("sourcename"));
				String channel = cursor.getString(cursor.getColumnIndex("channel"));
				long playPauseTime = cursor.getLong(cursor.getColumnIndex("playPauseTime"));
				int statusFlag = cursor.getInt(cursor.getColumnIndex("statusFlag"));
				double currentLength = cursor.getDouble(cursor.getColumnIndex("currentLength"));

				// The values are passed by position, so their order must follow the DownloadInfo
				// constructor and not the table; for example, percent, position and finish flag
				// come between the size and the folder name.
				download = new DownloadInfo(videoUrl, videoPicUrl, fileName, downloadType, downloadedSize,
						cursor.getInt(cursor.getColumnIndex("downloadPercent")),
						cursor.getInt(cursor.getColumnIndex("downloadpos")),
						cursor.getInt(cursor.getColumnIndex("isfinish")), folderName, localUrl, sourcename, channel,
						videoType, playPauseTime, statusFlag, cursor.getInt(cursor.getColumnIndex("downloadSpeed")),
						cursor.getInt(cursor.getColumnIndex("downloadStatus")),
						cursor.getLong(cursor.getColumnIndex("urlTotal")), currentLength);

				downloads.add(download);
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
		return downloads;
	}

	/**
	 * Reports whether the table holds any row at all, whatever its status. Returning inside try
	 * still runs the finally, so the cursor and handle are closed; an exception falls through to
	 * false.
	 */
	@Override
	public boolean isTableNotEmpty() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			cursor = db.query("Download", null, null, null, null, null, null);
			if (cursor.getCount() > 0) {
				// 不为空
				return true;
			} else {
				// 为空
				return false;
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
		return false;
	}

	/**
	 * True when at least one row has this url. Only url is checked, so a row stored under the same
	 * folder name but a different url counts as absent.
	 */
	@Override
	public boolean isCheckExist(String videoUrl) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			cursor = db.query("Download", null, "url=?", new String[] { videoUrl }, null, null, null);
			if (cursor.getCount() > 0) {
				// 不为空
				return true;
			} else {
				// 为空
				return false;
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
		return false;
	}

	/**
	 * True only when the first row for this url has isfinish exactly 1. If there is no row the
	 * value is taken as 0, which gives false, and so does any other stored value, such as 2.
	 */
	@Override
	public boolean isFinish(String videoUrl) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			cursor = db.query("Download", new String[] { "isfinish" }, "url=?", new String[] { videoUrl }, null, null, null);
			int result = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			if (result == 1) {
				// 已完成
				return true;
			} else {
				// 未完成
				return false;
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
		return false;
	}

	/**
	 * Lists finished downloads, meaning rows with downloadPercent 100 or statusFlag 4; each row is
	 * built the same way as in findDownload.
	 */
	@Override
	public List<DownloadInfo> findCompletionDownload() {
		List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			// 查询下载完成的信息
			cursor = db.query("Download", null, "downloadPercent=? or statusFlag=?", new String[] { "100", "4" }, null,
					null, null);
			DownloadInfo download;
			while (cursor.moveToNext()) {
				cursor.getInt(cursor.getColumnIndex("_id"));
				String fileName = cursor.getString(cursor.getColumnIndex("filename"));
				String videoUrl = cursor.getString(cursor.getColumnIndex("url"));
				String videoPicUrl = cursor.getString(cursor.getColumnIndex("picture"));
				String downloadedSize = cursor.getString(cursor.getColumnIndex("downloadedSize"));
				String folderName = cursor.getString(cursor.getColumnIndex("foldername"));
				String downloadType = cursor.getString(cursor.getColumnIndex("type"));
				String localUrl = cursor.getString(cursor.getColumnIndex("localurl"));
				String videoType = cursor.getString(cursor.getColumnIndex("videoType"));
				String sourcename = cursor.getString(cursor.getColumnIndex("sourcename"));
				String channel = cursor.getString(cursor.getColumnIndex("channel"));
				long playPauseTime = cursor.getLong(cursor.getColumnIndex("playPauseTime"));
				int statusFlag = cursor.getInt(cursor.getColumnIndex("statusFlag"));
				double currentLength = cursor.getDouble(cursor.getColumnIndex("currentLength"));

				download = new DownloadInfo(videoUrl, videoPicUrl, fileName, downloadType, downloadedSize,
						cursor.getInt(cursor.getColumnIndex("downloadPercent")),
						cursor.getInt(cursor.getColumnIndex("downloadpos")),
						cursor.getInt(cursor.getColumnIndex("isfinish")), folderName, localUrl, sourcename, channel,
						videoType, playPauseTime, statusFlag, cursor.getInt(cursor.getColumnIndex("downloadSpeed")),
						cursor.getInt(cursor.getColumnIndex("downloadStatus")),
						cursor.getLong(cursor.getColumnIndex("urlTotal")), currentLength);

				downloads.add(download);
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

		return downloads;
	}

	/**
	 * Returns the stored downloadpos of the first row with this url. 0 is returned both when no
	 * row exists and when the query fails, so callers cannot tell those cases from a saved
	 * position of 0.
	 */
	@Override
	public int getDownloadPosition(String videoUrl) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			cursor = db.query("Download", new String[] { "downloadpos" }, "url=?", new String[] { videoUrl }, null,
					null, null);
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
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

		return 0;
	}

	/**
	 * Returns the row for this url, or null when none exists or the query fails. If several rows
	 * share the url, the loop overwrites download each time, so the last row the cursor yields is
	 * returned.
	 */
	@Override
	public DownloadInfo getDownloadInfo(String videoUrl) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			cursor = db.rawQuery("select * from Download where url=?", new String[] { videoUrl });
			DownloadInfo download = null;
			while (cursor.moveToNext()) {
				cursor.getInt(cursor.getColumnIndex("_id"));
				String fileName = cursor.getString(cursor.getColumnIndex("filename"));
				String downloadUrl = cursor.getString(cursor.getColumnIndex("url"));
				String videoPicUrl = cursor.getString(cursor.getColumnIndex("picture"));
				String downloadedSize = cursor.getString(cursor.getColumnIndex("downloadedSize"));
				String folderName = cursor.getString(cursor.getColumnIndex("foldername"));
				String downloadType = cursor.getString(cursor.getColumnIndex("type"));
				String localUrl = cursor.getString(cursor.getColumnIndex("localurl"));
				String videoType = cursor.getString(cursor.getColumnIndex("videoType"));
				String sourcename = cursor.getString(cursor.getColumnIndex("sourcename"));
				String channel = cursor.getString(cursor.getColumnIndex("channel"));
				long playPauseTime = cursor.getLong(cursor.getColumnIndex("playPauseTime"));
				int statusFlag = cursor.getInt(cursor.getColumnIndex("statusFlag"));
				double currentLength = cursor.getDouble(cursor.getColumnIndex("currentLength"));

				download = new DownloadInfo(downloadUrl, videoPicUrl, fileName, downloadType, downloadedSize,
						cursor.getInt(cursor.getColumnIndex("downloadPercent")),
						cursor.getInt(cursor.getColumnIndex("downloadpos")),
						cursor.getInt(cursor.getColumnIndex("isfinish")), folderName, localUrl, sourcename, channel,
						videoType, playPauseTime, statusFlag, cursor.getInt(cursor.getColumnIndex("downloadSpeed")),
						cursor.getInt(cursor.getColumnIndex("downloadStatus")),
						cursor.getLong(cursor.getColumnIndex("urlTotal")), currentLength);

			}
			// Returning here still runs the finally block; the object is already fully built, so
			// closing the cursor afterwards does not change it.
			return download;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(Constants.TAG, "getDownloadInfo----exception-->" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * Does the same lookup as getDownloadInfo but keyed on foldername, where the web URL is kept;
	 * its log message uses the same text as getDownloadInfo.
	 */
	@Override
	public DownloadInfo getDownloadInfoByWebUrl(String webUrl) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			cursor = db.rawQuery("select * from Download where foldername=?", new String[] { webUrl });
			DownloadInfo download = null;
			while (cursor.moveToNext()) {
				cursor.getInt(cursor.getColumnIndex("_id"));
				String fileName = cursor.getString(cursor.getColumnIndex("filename"));
				String videoUrl = cursor.getString(cursor.getColumnIndex("url"));
				String videoPicUrl = cursor.getString(cursor.getColumnIndex("picture"));
				String downloadedSize = cursor.getString(cursor.getColumnIndex("downloadedSize"));
				String folderName = cursor.getString(cursor.getColumnIndex("foldername"));
				String downloadType = cursor.getString(cursor.getColumnIndex("type"));
				String localUrl = cursor.getString(cursor.getColumnIndex("localurl"));
				String videoType = cursor.getString(cursor.getColumnIndex("videoType"));
				String sourcename = cursor.getString(cursor.getColumnIndex("sourcename"));
				String channel = cursor.getString(cursor.getColumnIndex("channel"));
				long playPauseTime = cursor.getLong(cursor.getColumnIndex("playPauseTime"));
				int statusFlag = cursor.getInt(cursor.getColumnIndex("statusFlag"));
				double currentLength = cursor.getDouble(cursor.getColumnIndex("currentLength"));

				download = new DownloadInfo(videoUrl, videoPicUrl, fileName, downloadType, downloadedSize,
						cursor.getInt(cursor.getColumnIndex("downloadPercent")),
						cursor.getInt(cursor.getColumnIndex("downloadpos")),
						cursor.getInt(cursor.getColumnIndex("isfinish")), folderName, localUrl, sourcename, channel,
						videoType, playPauseTime, statusFlag, cursor.getInt(cursor.getColumnIndex("downloadSpeed")),
						cursor.getInt(cursor.getColumnIndex("downloadStatus")),
						cursor.getLong(cursor.getColumnIndex("urlTotal")), currentLength);

			}
			return download;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(Constants.TAG, "getDownloadInfo----exception-->" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * Deletes every row in one transaction, after the same single 30 ms wait as deleteDownload.
	 * Failures are printed and swallowed, and because the method returns nothing the caller gets
	 * no sign of them.
	 */
	@Override
	public void deleteAllDownload() {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			if (db.isDbLockedByOtherThreads()) {
				Thread.sleep(30);
			}
			db.beginTransaction();
			db.delete("Download", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}

	}
}
