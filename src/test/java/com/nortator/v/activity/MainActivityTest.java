/*
 * End-to-end start-up tests. The launcher intent opens SplashActivity, which starts MainActivity.
 * The three ViewPager pages are then checked for adapters filled from TestServer. A second test
 * checks that two back presses close the main screen.
 */
package com.nortator.v.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;

/** The start: the launcher reaches the home page filled from the server; the tabs; double back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void launcherOpensHomePageFilledFromServerAndTabsLoad() {
		// The launch intent comes from the package manager, so this follows the manifest's
		// launcher entry rather than naming SplashActivity directly.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The splash starts MainActivity during setup and finishes itself, so the next started
		// intent is already there.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ListView rows = (ListView) main.findViewById(R.id.lv_homepage);
		// the header row, the hot videos and one row a channel
		Waits.until("home rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 6);

		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
		// Later pages load after they are selected. Each list is looked up after its page is shown
		// and then polled until its adapter is set and filled.
		pager.setCurrentItem(1);
		final ListView channels = (ListView) main.findViewById(R.id.lv_channel_category);
		Waits.until("channel rows", () -> channels.getAdapter() != null && channels.getAdapter().getCount() >= 6);
		pager.setCurrentItem(2);
		final GridView recommended = (GridView) main.findViewById(R.id.gv_personal_recommend);
		Waits.until("recommendations", () -> recommended.getAdapter() != null && recommended.getAdapter().getCount() > 0);
	}

	@Test
	public void secondBackPressWithinTwoSecondsCloses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The two calls come back to back, so the second press falls within the window and closes
		// the screen. The first press only shows the toast.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
