/*
 * Tests the personal tab, page 2 of the main view pager, against the local TestServer: its ad and
 * recommendation grids, the rows that open other screens, the interest-word grid kept in the
 * "gv_fav" preferences, recovery from the offline panel, and an ad server that answers with no
 * ads. setUp starts the server and builds a main activity already turned to that tab; two tests
 * build their own activity for their own network or server setup. cell waits until a grid has laid
 * out every adapter item before handing back a child, and loading tells whether a LoadingDialog
 * belonging to one given activity is still up. addWord drives the add-word dialog through the
 * grid's last cell.
 */
package com.nortator.v.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.activity.CacheActivity;
import com.nortator.v.activity.FavoritesActivity;
import com.nortator.v.activity.HistoryActivity;
import com.nortator.v.activity.MainActivity;
import com.nortator.v.activity.R;
import com.nortator.v.activity.SearchActivity;
import com.nortator.v.activity.SettingsActivity;
import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.liveplayer.PlayerActivity;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.widget.LoadingDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/** Job 17: the personal tab of the main screen, its entries, interest words, ads and recommendations. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

	/**
	 * Built in setUp and already turned to the personal tab.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		TestServer.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(2);
	}

	@Test
	public void personalTabShowsAdsAndRecommendationsAndOpensThem() {
		final GridView ads = (GridView) main.findViewById(R.id.ad_gridView2);
		final GridView recommend = (GridView) main.findViewById(R.id.gv_personal_recommend);
		// The ad grid gets its adapter only with its data, hence the null check, while the
		// recommendation grid's adapter is read directly, so only its count is waited on.
		Waits.until("ads and recommendations", () -> ads.getAdapter() != null && recommend.getAdapter().getCount() > 0);
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(30, recommend.getAdapter().getCount());

		// Clicks the second ad, position 1; the expected link carries ad_id=2 through the ad
		// server's redirect path.
		ads.performItemClick(cell(ads, 1), 1, 1);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().contains("/api/advert/url_distribute?ad_id=2&app_id=2&"));

		boolean live = false, detail = false;
		for (int i = 0; i < recommend.getAdapter().getCount(); i++) {
			// getChildAt needs every cell laid out, which holds here because the wait above
			// covered all 30 recommendations.
			View item = recommend.getChildAt(i);
			item.findViewById(R.id.iv_single_poster).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			if ("综合新闻台".contentEquals(((TextView) item.findViewById(R.id.tv_single_title1)).getText())) {
				assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("601", next.getStringExtra("videoId"));
				assertEquals("live", next.getStringExtra("channel"));
				live = true;
			} else if (!detail && next.getComponent().getClassName().equals(VideoDetailActivity.class.getName())) {
				assertEquals("homepage", next.getStringExtra("flag"));
				assertTrue(((HotVideoBean) next.getSerializableExtra("hotvideo")).getId() > 0);
				detail = true;
			}
		}
		assertTrue("a live and an on-demand recommendation", live && detail);

		// Parallel arrays: the row at index i must open the screen at the same index.
		int[] rows = { R.id.rl_my_history, R.id.rl_my_offline, R.id.rl_my_favorites, R.id.rl_my_settings };
		Class<?>[] screens = { HistoryActivity.class, CacheActivity.class, FavoritesActivity.class, SettingsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void interestWordIsAddedOnceTappedIntoSearchAndDeleted() {
		GridView words = (GridView) main.findViewById(R.id.gv_favouites);
		// An empty word list still shows one cell, the add cell, which stays last.
		assertEquals("only the add cell", 1, words.getAdapter().getCount());
		Dialog dialog = addWord(words, "星河往事");
		// Words are stored as one string, each followed by a comma.
		assertEquals("星河往事,", main.getSharedPreferences("gv_fav", Context.MODE_PRIVATE).getString("name", null));
		assertFalse(dialog.isShowing());

		addWord(words, "星河往事");
		// A word already in the list is refused with a toast.
		assertEquals("请不要输入重复的内容！", ShadowToast.getTextOfLatestToast());
		addWord(words, "七个字的关键词");
		// The seven-character word is not stored either, so the grid holds one word and the add
		// cell, two cells in all.
		assertEquals("星河往事,", main.getSharedPreferences("gv_fav", Context.MODE_PRIVATE).getString("name", null));
		assertEquals(2, words.getAdapter().getCount());

		cell(words, 0).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("星河往事", search.getStringExtra("name"));
		// A tap on a word opens search with that word and the isOutIn flag set.
		assertTrue(search.getBooleanExtra("isOutIn", false));

		// Edit mode brings up a delete icon on each word cell.
		main.findViewById(R.id.rl_edit_personal).performClick();
		cell(words, 0).findViewById(R.id.iv_gv_delete).performClick();
		// Deleting the only word leaves an empty string in the preference, not a missing key.
		assertEquals("", main.getSharedPreferences("gv_fav", Context.MODE_PRIVATE).getString("name", null));
		// The edit bar's change is posted, so the looper is idled before its visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.rl_edit_tv).getVisibility());
		assertEquals(1, words.getAdapter().getCount());
	}

	@Test
	public void refreshOnceTheNetworkIsBackShowsThePageAndNoDialogStays() {
		// This network helper sends no broadcast, so only code that reads the connection after
		// this call sees it offline.
		network(false);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager tabs = (ViewPager) offline.findViewById(R.id.main_viewpager);
		tabs.setCurrentItem(2);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.personal_no_network_layout).getVisibility());

		network(true);
		// Leaving the tab and coming back is what makes it look at the network again and load.
		tabs.setCurrentItem(0);
		tabs.setCurrentItem(2);
		final GridView recommend = (GridView) offline.findViewById(R.id.gv_personal_recommend);
		// Waits until the data has arrived and no loading dialog of this screen remains, so the
		// tap below starts from a loaded page.
		Waits.until("ads and recommendations", () -> recommend.getAdapter().getCount() > 0 && !loading(offline));
		// A refresh tap on an already loaded page must not leave a loading dialog up.
		offline.findViewById(R.id.personal_no_network_layout).findViewById(R.id.refresh_again_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("no loading dialog left up", loading(offline));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.sv_personal_content).getVisibility());
	}

	@Test
	public void noAdsRunningStillLoadsTheRecommendations() throws Exception {
		// A JDK HttpServer on a free local port answers every path with code 200 and an empty data
		// array.
		HttpServer noAds = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noAds.createContext("/", exchange -> {
			byte[] body = "{\"code\":200,\"data\":[]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		noAds.start();
		try {
			// AD_BASE_URL is static, so the activity built next fetches its ads from the empty
			// server.
			Constants.AD_BASE_URL = "http://127.0.0.1:" + noAds.getAddress().getPort() + "/api/";
			MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
			((ViewPager) other.findViewById(R.id.main_viewpager)).setCurrentItem(2);
			final GridView recommend = (GridView) other.findViewById(R.id.gv_personal_recommend);
			// All 30 recommendations arrive and the loading dialog closes although the ad list is
			// empty.
			Waits.until("the recommendations", () -> recommend.getAdapter().getCount() == 30 && !loading(other));
			assertEquals(0, ((GridView) other.findViewById(R.id.ad_gridView2)).getAdapter().getCount());
		} finally {
			// A delay of 0 stops the server at once, whether or not the test failed.
			noAds.stop(0);
		}
	}

	private static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
				.setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** whether the personal tab's loading dialog of that screen is up */
	private static boolean loading(MainActivity screen) {
		// Robolectric's list also keeps dialogs already dismissed, hence the isShowing check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog's context wraps the activity that created it, so comparing the base context
			// ignores dialogs of other activities built in the same test, such as the one from
			// setUp.
			if (dialog instanceof LoadingDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen
					&& dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** the grid's cell at a position, once the grid has laid out its adapter's current views */
	private static View cell(GridView grid, int position) {
		// The child count matches the adapter count only once every item has a laid-out cell, so
		// child index and adapter position agree.
		Waits.until("the grid's cells", () -> grid.getChildCount() == grid.getAdapter().getCount());
		return grid.getChildAt(position);
	}

	private Dialog addWord(GridView words, String word) {
		// The last cell is always the add cell, whatever the number of words.
		cell(words, words.getAdapter().getCount() - 1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_filter)).setText(word);
		dialog.findViewById(R.id.bt_confirm).performClick();
		return dialog;
	}
}
