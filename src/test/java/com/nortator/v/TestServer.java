package com.nortator.v;

import com.nortator.v.utils.Constants;

import stubserver.VideoApiServer;

/**
 * Starts the stand-in video API server (stubs/server, data stubs/catalogue.json) once per class
 * loader (Robolectric gives each sandbox its own) and points the app's Constants at it, as the
 * tests and the start need. Run with the project root as working directory.
 */
public class TestServer {

	private static VideoApiServer server;

	/** Starts the server if needed and sets BASE_URL, AD_BASE_URL, BASE_URL_JS and HOTWORD_CLICK. */
	public static synchronized VideoApiServer start() {
		// Static, so each class loader starts the server once.
		if (server == null) {
			try {
				server = VideoApiServer.start("stubs/catalogue.json");
			} catch (Exception e) {
				// Unchecked so callers need no throws clause; the cause is kept.
				throw new IllegalStateException("stub video API server did not start", e);
			}
		}
		// Constants are set on every call, so any call restores them whatever changed them.
		String base = server.getBaseUrl();
		Constants.BASE_URL = base + "/api/";
		Constants.AD_BASE_URL = base + "/api/";
		Constants.BASE_URL_JS = base + "/script/";
		// Callers append the hotword id.
		Constants.HOTWORD_CLICK = base + "/api/search/hotword_click?hotword_id=";
		return server;
	}

	/** e.g. http://127.0.0.1:40123 */
	public static String baseUrl() {
		return start().getBaseUrl();
	}

	/** the web page URL (a catalogue play_url) of episode n of a video from one source */
	public static String pageUrl(int videoId, String source, int n) {
		// pageUrl(7, "abc", 2) gives base/page/7/abc/2. The source is inserted unencoded.
		return baseUrl() + "/page/" + videoId + "/" + source + "/" + n;
	}
}
