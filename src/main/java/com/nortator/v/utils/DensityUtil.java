/*
 * Converts a dp value to whole pixels using the screen density of the given Context's resources.
 */
package com.nortator.v.utils;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public class DensityUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds non-negative results to the nearest pixel, e.g. 11 dp
		// at density 1.5 gives 16.5 + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}
}
