/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * Only the members the app calls; see MediaPlayer for what the stand-in does.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	/** Nothing native to unpack: the stand-in is always ready. */
	public static boolean isInitialized(Context ctx) {
		return true;
	}
}
