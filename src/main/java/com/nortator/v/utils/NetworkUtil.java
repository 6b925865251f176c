/*
 * Reads the active network from ConnectivityManager and sorts it into none, WiFi or mobile, and
 * opens the system wireless settings screen.
 */
package com.nortator.v.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态工具类
 */
public class NetworkUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		return checkNetworkType(context) != Constants.TYPE_NO_NETWORK;
	}

	/**
	 * 当前是否为WIFI网络
	 */
	public static boolean isWifiNetwork(Context context) {
		return checkNetworkType(context) == Constants.TYPE_WIFI_NETWORK;
	}

	/**
	 * 网络类型：1 无网络，2 移动网络，3 WIFI（见Constants.TYPE_*）
	 */
	public static int checkNetworkType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reading the active network needs the ACCESS_NETWORK_STATE permission.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// A null result means no default network; one that exists but is not connected also counts
		// as none.
		if (info == null || !info.isConnected()) {
			return Constants.TYPE_NO_NETWORK;
		}
		// Any connected type other than WiFi, such as Ethernet, is reported as mobile.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return Constants.TYPE_WIFI_NETWORK;
		}
		return Constants.TYPE_MOBBLE_NETWORK;
	}

	/**
	 * 打开系统网络设置界面
	 */
	public static void startNetworkSettingActivity(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// The new-task flag lets a non-Activity Context, such as the application, start the
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
