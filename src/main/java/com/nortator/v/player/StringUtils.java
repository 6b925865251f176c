package com.nortator.v.player;

import java.util.Locale;

/**
 * 播放时间格式化
 */
public class StringUtils {

	/**
	 * 毫秒转为"mm:ss"，满一小时为"HH:mm:ss"
	 */
	public static String generateTime2(long timeMs) {
		long totalSeconds = timeMs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
