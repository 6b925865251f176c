package com.nortator.v;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The app loads on worker threads (Volley, loopj, plain threads, AsyncTask) and hands results to
 * the main looper: idle the main looper until the condition holds.
 */
public class Waits {

	/**
	 * Polls for up to 20 seconds. The main looper is idled before every check, so results posted
	 * from worker threads are delivered before the condition is read. There is a 20 ms pause
	 * between tries.
	 */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a result that arrives on the last
			// idle still counts.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
