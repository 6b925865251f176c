/*
 * Provides a prebuilt SQLite database shipped in assets as nortator_db. createDataBase copies it
 * into the app's databases directory when checkDataBase cannot open it, and checkDataBase also
 * brings an older stored version up to VERSION. Both database getters open that file directly
 * instead of going through SQLiteOpenHelper, so onUpgrade runs only when checkDataBase calls it
 * itself. Call createDataBase before either getter, since opening fails while the file does not
 * exist.
 */
package com.nortator.v.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

	// 数据库文件路径，文件名是duole_db
	@SuppressLint("SdCardPath")
	private static String MY_PATH = "/data/data/com.nortator.v.activity/databases/nortator_db";

	// 数据库目录 /data/data/包名/databases
	private static final String DB_PATH = "/data/data/com.nortator.v.activity/databases/";
	private static final String DATABASES_NAME = "nortator_db";
	private final Context myContext;

	public static final int VERSION = 1; // 数据库版本

	public DataBaseHelper(Context context) {
		super(context, DATABASES_NAME, null, VERSION);
		this.myContext = context;
	}

	/**
	 * 重写父类方法getReadableDatabase
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Without the create flag, openDatabase throws if the file is missing;
		// NO_LOCALIZED_COLLATORS also opens read-write, so this "readable" handle can write too.
		return SQLiteDatabase.openDatabase(MY_PATH, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * 重写父类方法getWritableDatabase
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return SQLiteDatabase.openDatabase(MY_PATH, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * 建立数据库，
	 * 
	 * @throws java.io.IOException
	 */
	public void createDataBase() throws IOException {

		boolean dbExist = checkDataBase();
		if (!dbExist) {
			try {
				copyDataBase(); //copy assets里面的数据库文件到手机里
				checkDataBase();
			} catch (IOException e) {
				e.printStackTrace();
				// The IOException becomes an unchecked Error, so callers catching IOException will
				// not catch a failed copy.
				throw new Error("Error copying database");
			}
		}

	}

	/**
	 * 判断数据库是否存在
	 * 
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		boolean checkdb = true;
		try {

			// A missing or unreadable file throws here; the exception is dropped, checkDB stays
			// null, and the method returns false.
			checkDB = SQLiteDatabase.openDatabase(MY_PATH, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			// 有必要的话 log the exception
		}
		if (checkDB != null) {
			// 数据库版本低于当前版本时升级
			if (checkDB.getVersion() < VERSION) { // 保持数据库的最新

				// A file whose stored version is 0 gets onUpgrade(db, 0, 1) and is then stamped 1,
				// so the next check skips this.
				this.onUpgrade(checkDB, checkDB.getVersion(), VERSION);

				checkDB.setVersion(VERSION);
			}

			checkDB.close();
		} else {
			checkdb = false;
		}
		return checkdb;
	}

	/**
	 * 复制assets里面的数据库文件到手机里
	 * 
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {
		InputStream myInput = myContext.getAssets().open(DATABASES_NAME);

		creatSDDir(DB_PATH); //先创建文件夹，
		creatSDFile(MY_PATH); //在这个文件夹里再创建一个databases_name文件
		
		OutputStream myOutput = new FileOutputStream(MY_PATH);

		byte[] buffer = new byte[1024];
		int length;
		// 把assets里面的数据库文件里面的，复制到 databases_name 文件 里面。
		while ((length = myInput.read(buffer)) > 0) {
			// read returns -1 at end of stream, which ends the loop; each pass writes only the
			// bytes just read, at most 1024.
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
		Log.v("dbhelper", "copy数据库成功");
	}
	
	
	/**
	 * 创建文件夹
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(dirName);
		// mkdir creates only the last directory level and returns false if it already exists; the
		// result is ignored.
		dir.mkdir();
		return dir;
	}

	/**
	 * 创建文件
	 * 
	 * @throws IOException
	 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(fileName);
		// createNewFile leaves an existing file alone; the FileOutputStream opened afterwards
		// truncates it anyway.
		file.createNewFile();
		return file;
	}

	/**
	 * 删除数据库
	 * 
	 */
	public boolean deleteDataBase() {
		// Returns false when the file is absent or cannot be deleted.
		return new File(MY_PATH).delete();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("checkUpdate:oldVersion:" + oldVersion);
	}

}
