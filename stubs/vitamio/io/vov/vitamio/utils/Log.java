/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * Its Log takes a message and arguments; the app passes a tag and a text, so both are joined.
 */
package io.vov.vitamio.utils;

public class Log {
	private static final String TAG = "Vitamio";

	public static void i(String msg, Object... args) {
		android.util.Log.i(TAG, join(msg, args));
	}

	public static void d(String msg, Object... args) {
		android.util.Log.d(TAG, join(msg, args));
	}

	public static void e(String msg, Object... args) {
		android.util.Log.e(TAG, join(msg, args));
	}

	public static void e(String msg, Throwable t) {
		android.util.Log.e(TAG, msg, t);
	}

	private static String join(String msg, Object... args) {
		StringBuilder sb = new StringBuilder(msg);
		for (Object arg : args)
			sb.append(' ').append(arg);
		return sb.toString();
	}
}
