/*
 * Blurs a bitmap in place or on an ARGB_8888 copy by running a sliding-window box average twice.
 * Each pass averages every row and writes the result transposed, so a pair of passes covers rows
 * and then columns and restores the original layout.
 */
package com.nortator.v.utils;

import android.graphics.Bitmap;

/**
 * 快速模糊：两遍盒式模糊叠加，效果近似堆栈模糊（三角形权重）
 */
public class FastBlur {

	/**
	 * 模糊图片。canReuseInBitmap为true且图片可修改时直接在原图上处理并返回原图，否则返回新图
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		// Reusing the input saves a full-size copy, but the caller's bitmap is then overwritten.
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The box radius is half the requested one, but at least 1, e.g. radius 10 gives 5 and
		// radius 1 gives 1.
		int r = Math.max(1, radius / 2);
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Two rounds of row-then-column passes stack two box averages, which gives triangular
		// weights.
		for (int i = 0; i < 2; i++) {
			blur(pix, tmp, w, h, r);
			blur(tmp, pix, h, w, r);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对in（w列h行）的每一行做半径为r的盒式模糊，结果转置写入out（h列w行）。连续调用两次即完成横竖两个方向
	 */
	static void blur(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			// Indices are clamped to the row, so pixels before the start repeat pixel 0 and fill
			// the window.
			for (int i = -r; i <= r; i++) {
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// Integer division truncates each channel; alpha is read with >>> so high values
				// stay positive.
				out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | b / div;
				// The window slides one step: the pixel entering at x+r+1 is added and the one
				// leaving at x-r is removed, both clamped to the row ends.
				int p1 = in[row + Math.min(x + r + 1, w - 1)];
				int p0 = in[row + Math.max(x - r, 0)];
				a += (p1 >>> 24) - (p0 >>> 24);
				red += ((p1 >> 16) & 0xff) - ((p0 >> 16) & 0xff);
				g += ((p1 >> 8) & 0xff) - ((p0 >> 8) & 0xff);
				b += (p1 & 0xff) - (p0 & 0xff);
			}
		}
	}
}
