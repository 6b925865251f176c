/*
 * Helpers for debug logging, toasts, a blocking HTTP GET that returns the body as text, and
 * external and internal storage sizes read through StatFs.
 */
package com.nortator.v.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公共工具类：日志、提示、网络请求、版本与存储空间
 */
public class Utils {

	/**
	 * 打印日志，仅在Constants.LOG打开时输出
	 */
	public static void logMsg(String tag, String msg) {
		// When the flag is off, nothing is logged.
		if (Constants.LOG) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 显示Toast提示
	 */
	public static void showToastMsg(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * GET请求，返回码为200时返回UTF-8编码的内容，否则返回空串（不返回null）。须在子线程调用
	 */
	public static String requestNetworkData(String url) {
		HttpURLConnection conn = null;
		try {
			// As the device's HttpURLConnection does, spaces and non-ASCII characters (Chinese
			// names in the recommendation queries) go out percent-encoded as UTF-8.
			StringBuilder encoded = new StringBuilder();
			// Only the bytes are escaped. A literal space becomes %20 and each byte of a multibyte
			// character becomes its own %XX, while an existing % is copied unchanged.
			for (byte b : url.getBytes("UTF-8")) {
				int c = b & 0xff;
				encoded.append(c <= 0x20 || c >= 0x7f ? String.format("%%%02X", c) : String.valueOf((char) c));
			}
			conn = (HttpURLConnection) new URL(encoded.toString()).openConnection();
			// The connection gets 10 s to connect and 15 s per read; a timeout throws and ends in
			// the catch, which returns an empty string.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any status other than 200, such as 204 or 404, gives the same empty string as a
			// failure, so callers cannot tell an empty body from an error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// The body is read into memory in 4 KB chunks until the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			logMsg(Constants.TAG, "requestNetworkData-->" + url + " " + e.toString());
			return "";
		} finally {
			if (conn != null) {
				// The connection is disconnected on every path, including the early return for a
				// non-200 status.
				conn.disconnect();
			}
		}
	}

	/**
	 * 当前应用版本名，如"1.0"
	 */
	public static String getVersion(Context context) {
		return PublicUtils.getVersion(context);
	}

	/**
	 * SD卡总大小（字节），无SD卡时为0
	 */
	public static long getSDTotalSizeData(Context context) {
		// The check returns 0 when external storage is not mounted, before StatFs would read the
		// path.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The product is computed in long, e.g. 1,000,000 blocks of 4096 bytes is 4,096,000,000,
		// which is above the int maximum.
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * SD卡可用大小（字节），无SD卡时为0
	 */
	public static long getSDAvailableSizeData(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * 手机内部存储总大小，格式化后的文字
	 */
	public static String getRomTotalSize(Context context) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Formatter turns the byte count into localised text with units.
		return Formatter.formatFileSize(context, stat.getBlockCountLong() * stat.getBlockSizeLong());
	}

	/**
	 * 手机内部存储可用大小，格式化后的文字
	 */
	public static String getRomAvailableSize(Context context) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return Formatter.formatFileSize(context, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}
}
