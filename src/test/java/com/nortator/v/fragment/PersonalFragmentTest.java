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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/** Job 17: the personal tab of the main screen, its entries, interest words, ads and recommendations. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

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
		Waits.until("ads and recommendations", () -> ads.getAdapter() != null && recommend.getAdapter().getCount() > 0);
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(30, recommend.getAdapter().getCount());

		ads.performItemClick(cell(ads, 1), 1, 1);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().contains("/api/advert/url_distribute?ad_id=2&app_id=2&"));

		boolean live = false, detail = false;
		for (int i = 0; i < recommend.getAdapter().getCount(); i++) {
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
		assertEquals("only the add cell", 1, words.getAdapter().getCount());
		Dialog dialog = addWord(words, "星河往事");
		assertEquals("星河往事,", main.getSharedPreferences("gv_fav", Context.MODE_PRIVATE).getString("name", null));
		assertFalse(dialog.isShowing());

		addWord(words, "星河往事");
		assertEquals("请不要输入重复的内容！", ShadowToast.getTextOfLatestToast());
		addWord(words, "七个字的关键词");
		assertEquals("星河往事,", main.getSharedPreferences("gv_fav", Context.MODE_PRIVATE).getString("name", null));
		assertEquals(2, words.getAdapter().getCount());

		cell(words, 0).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("星河往事", search.getStringExtra("name"));
		assertTrue(search.getBooleanExtra("isOutIn", false));

		main.findViewById(R.id.rl_edit_personal).performClick();
		cell(words, 0).findViewById(R.id.iv_gv_delete).performClick();
		assertEquals("", main.getSharedPreferences("gv_fav", Context.MODE_PRIVATE).getString("name", null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.rl_edit_tv).getVisibility());
		assertEquals(1, words.getAdapter().getCount());
	}

	/** the grid's cell at a position, once the grid has laid out its adapter's current views */
	private static View cell(GridView grid, int position) {
		Waits.until("the grid's cells", () -> grid.getChildCount() == grid.getAdapter().getCount());
		return grid.getChildAt(position);
	}

	private Dialog addWord(GridView words, String word) {
		cell(words, words.getAdapter().getCount() - 1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_filter)).setText(word);
		dialog.findViewById(R.id.bt_confirm).performClick();
		return dialog;
	}
}
