/*
 * Reads the app's version name and device identifiers through system services. Each getter catches
 * every exception and maps a null value to an empty string, so callers never get null.
 */
package com.nortator.v.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 设备与应用信息，取不到时返回空串
 */
public class PublicUtils {

	private Context mContext;

	public PublicUtils(Context context) {
		mContext = context;
	}

	/**
	 * 应用版本名
	 */
	public static String getVersion(Context context) {
		try {
			// versionName is null when the manifest declares none; an unknown package throws and
			// is caught below.
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 手机Mac地址
	 */
	public static String getLocalMacAddress(Context context) {
		try {
			// The WiFi service is taken from the application context, not from the caller's
			// Context.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Either the connection info or its MAC field may be null.
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 手机IMEI
	 */
	public static String getIMEI(Context context) {
		try {
			// Reading the device ID needs the READ_PHONE_STATE permission; without it the
			// SecurityException is caught and the result is empty.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * SIM卡序列号（ICCID）
	 */
	public static String getSimSerialNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Needs the same permission as the IMEI; a missing SIM gives null and therefore an
			// empty string.
			String serial = tm.getSimSerialNumber();
			return serial == null ? "" : serial;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
