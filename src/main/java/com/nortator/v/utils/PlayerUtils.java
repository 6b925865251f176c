/*
 * Static helpers for the player: screen height and width in pixels from the default display,
 * whether a process named packageName is running in the foreground, and whether a path points to
 * local content.
 */
package com.nortator.v.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

public class PlayerUtils {
	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		// The deprecated Display getters report the area available to the app, which can exclude
		// system decoration such as the navigation bar.
		return display.getHeight();
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();

		return display.getWidth();
	}

	public static boolean isTopActivity(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses.size() == 0) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNative(String path) {
		// Decoding first makes an encoded path such as "%2Fsdcard%2Fa.mp4" count as local.
		final String decodedStr = Uri.decode(path);
		return decodedStr != null
				&& (decodedStr.startsWith("/")
						|| decodedStr.startsWith("content:") || decodedStr.startsWith("file:"));
	}
}
