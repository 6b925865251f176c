/*
 * Blurs a bitmap into a new ARGB_8888 bitmap and wraps it in a drawable, reusing FastBlur's
 * transposing box pass with a fixed radius and number of rounds.
 */
package com.nortator.v.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 高斯模糊：三遍盒式模糊近似高斯模糊
 */
public class GaussianBlur {

	/** 模糊半径 */
	private static final int RADIUS = 10;
	/** 迭代次数 */
	private static final int ITERATIONS = 3;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
		// Unlike doBlur, the radius is not halved, so each pass averages a 21-pixel window; three
		// rounds of row and column passes approximate a Gaussian.
		for (int i = 0; i < ITERATIONS; i++) {
			FastBlur.blur(inPixels, outPixels, width, height, RADIUS);
			FastBlur.blur(outPixels, inPixels, height, width, RADIUS);
		}
		// The source bitmap is only read from; the result is written only to the new bitmap.
		bitmap.setPixels(inPixels, 0, width, 0, 0, width, height);
		return new BitmapDrawable(bitmap);
	}
}
