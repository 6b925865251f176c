/*
 * Holds one Volley request queue and one image loader backed by an in-memory LRU bitmap cache.
 * init must run before either getter, which otherwise return null.
 */
package com.nortator.v.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 全局共用的Volley请求队列和图片加载器，在DLApplication中初始化。
 */
public class CommonVolley {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	public static void init(Context context) {
		// Calling init again replaces both the queue and the loader.
		mRequestQueue = Volley.newRequestQueue(context);
		// 内存图片缓存，占可用内存的八分之一
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each entry's size is its pixel bytes, in the same unit as the limit above.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				// ImageLoader passes its own cache key here, and a miss returns null, which leads
				// ImageLoader to load the image.
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
