/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * Only the members the app calls; see MediaPlayer for what the stand-in does.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	/** The stand-in needs no native libraries, so they count as present. */
	public static boolean checkVitamioLibs(Activity ctx) {
		return Vitamio.isInitialized(ctx);
	}
}
