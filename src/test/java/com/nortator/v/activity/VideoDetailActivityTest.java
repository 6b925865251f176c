/*
 * Detail screen tests, with native graphics for the blurred poster. The open helper builds the
 * screen from an intent and waits until the loaded detail is visible. played idles the looper and
 * checks that the player was started online. Tests cover a teleplay's episodes, sources and
 * recommendations, a movie, a history entry past the episode list, a live channel, favourites and
 * the desktop shortcut. Tests that need to play without a dialog turn off isWifiOn in the
 * "settings" preferences first.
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.db.FavorietsDaoImpl;
import com.nortator.v.db.HistoryDaoImpl;
import com.nortator.v.model.HistoryBean;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.model.RelateRecommendContentBean;
import com.nortator.v.player.VideoActivity;

import java.util.List;

/**
 * A video's detail (issue 13): episodes, sources, recommendations and play; a movie; favourite;
 * the desktop shortcut. Native graphics: the header blurs the loaded poster's pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailActivityTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	/** the detail as every list opens it, once get_video_info has been shown */
	private static VideoDetailActivity open(Intent intent) {
		final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		// The scroll layout turns visible only when the loaded info has been shown, so each test
		// reads the fields after this wait.
		Waits.until("the detail", () -> detail.findViewById(R.id.sv_video_detail_layout).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static Intent detailOf(HotVideoBean video) {
		return new Intent().putExtra("flag", "homepage").putExtra("hotvideo", video);
	}

	private static String text(VideoDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent played(VideoDetailActivity detail) {
		// Starting the player may be posted to the main looper, so the looper is idled before the
		// started intent is read.
		ShadowLooper.idleMainLooper();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("online", play.getStringExtra("flag"));
		return play;
	}

	@Test
	public void teleplayDetailSourceRecommendationAndEpisodeReachThePlayer() {
		final VideoDetailActivity detail = open(detailOf(new HotVideoBean(101, "星河往事", "teleplay", null, false, "12", null)));
		assertEquals("星河往事", text(detail, R.id.video_detail_name));
		assertEquals("主演：林晓,周墨", text(detail, R.id.video_detail_star));
		assertEquals("类型：古装,爱情", text(detail, R.id.video_detail_type));
		assertEquals("导演：陈远", text(detail, R.id.video_detail_director));
		// The leading space is part of the shown text.
		assertEquals(" 更新至第12集", text(detail, R.id.video_detail_episode1));
		RadioGroup tabs = (RadioGroup) detail.findViewById(R.id.video_detail_tab_container);
		// The checked radio id is used as a child index, so the tab buttons' ids equal their
		// positions.
		assertEquals("选集", ((TextView) tabs.getChildAt(tabs.getCheckedRadioButtonId())).getText());
		final GridView episodes = (GridView) detail.findViewById(R.id.gv_episode);
		// The 12 episodes match the "12" episode count given to the bean.
		Waits.until("the episodes", () -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 12);

		// related: by type, starring and director; a recommended video opens its own detail
		tabs.getChildAt(2).performClick();
		// The recommendation list is not there until its tab is built, so the null check runs
		// before the count.
		Waits.until("the recommendations", () -> detail.findViewById(R.id.lv_recommend) != null
				&& ((ListView) detail.findViewById(R.id.lv_recommend)).getAdapter().getCount() == 6);
		ListView related = (ListView) detail.findViewById(R.id.lv_recommend);
		// The adapter alternates a heading string with a list of beans: headings at 0, 2 and 4,
		// lists at 1, 3 and 5. Item 3 is therefore the same-star list.
		assertEquals("同类型:", related.getAdapter().getItem(0));
		assertEquals("同主演:", related.getAdapter().getItem(2));
		assertEquals("同导演:", related.getAdapter().getItem(4));
		@SuppressWarnings("unchecked")
		RelateRecommendContentBean first = ((List<RelateRecommendContentBean>) related.getAdapter().getItem(3)).get(0);
		related.getChildAt(3).findViewById(R.id.item_recommend_layout1).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The bean's id is a string; the extra holds an int.
		assertEquals(Integer.parseInt(first.getId()), ((HotVideoBean) next.getSerializableExtra("hotvideo")).getId());
		assertEquals(first.getTitle(), text(open(next), R.id.video_detail_name));

		// the source pop-up puts the episodes on qq
		tabs.getChildAt(1).performClick();
		detail.findViewById(R.id.video_detail_video_source).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView sources = (ListView) popup.getContentView().findViewById(R.id.popup_lv);
		// Two sources are listed; item 1 is qq, as the played URL below confirms.
		assertEquals(2, sources.getAdapter().getCount());
		sources.performItemClick(null, 1, 1);
		// The episode progress bar hides once the qq episodes have loaded.
		Waits.until("the qq episodes", () -> detail.findViewById(R.id.episode_pb).getVisibility() == View.GONE);

		// on a mobile network the isWifiOn warning comes first: continue
		episodes.performItemClick(null, 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent play = played(detail);
		assertEquals(TestServer.pageUrl(101, "qq", 3), play.getStringExtra("weburl"));
		assertEquals("qq", play.getStringExtra("source"));
		assertEquals("teleplay", play.getStringExtra("channel"));
		assertEquals("101", play.getStringExtra("videoId"));
		assertEquals("3", play.getStringExtra("videoIndex"));
		assertEquals("星河往事-第3集", play.getStringExtra("displayName"));
		assertEquals("古装,爱情", play.getStringExtra("videoType"));
		assertEquals("12", play.getStringExtra("videoEpisode"));
		assertTrue(play.getStringExtra("videoPic").endsWith("101.png"));
	}

	@Test
	public void movieHasNoEpisodesAndPlaysItsOneUrl() {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("isWifiOn", false)
				.commit();
		VideoDetailActivity detail = open(detailOf(new HotVideoBean(201, "movie", null)));
		assertEquals("星际拾荒者", text(detail, R.id.video_detail_name));
		RadioGroup tabs = (RadioGroup) detail.findViewById(R.id.video_detail_tab_container);
		// A movie has no episode tab, so only two tabs remain and the second is the
		// recommendations.
		assertEquals(2, tabs.getChildCount());
		assertEquals("相关推荐", ((TextView) tabs.getChildAt(1)).getText());
		assertEquals(View.GONE, detail.findViewById(R.id.video_detail_episode1).getVisibility());
		assertTrue(text(detail, R.id.video_intro_detail_intro).contains("《星际拾荒者》"));

		// isWifiOn off: play starts at once
		detail.findViewById(R.id.video_detail_play).performClick();
		Intent play = played(detail);
		assertEquals(TestServer.pageUrl(201, "youku", 1), play.getStringExtra("weburl"));
		assertEquals("movie", play.getStringExtra("channel"));
		assertEquals("201", play.getStringExtra("videoId"));
		assertEquals("星际拾荒者", play.getStringExtra("displayName"));
	}

	@Test
	public void historyPastTheEpisodeListPlaysTheFirstEpisode() {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("isWifiOn", false)
				.commit();
		// Episode 13 is past the 12 episodes listed, so play falls back to episode 1 on youku, the
		// same source the movie plays from.
		new HistoryDaoImpl(RuntimeEnvironment.getApplication()).addHistory(new HistoryBean("星河往事-第13集", "古装,爱情",
				"101", null, "teleplay", "13", "600000", "0", "13", String.valueOf(System.currentTimeMillis())));
		VideoDetailActivity detail = open(detailOf(new HotVideoBean(101, "teleplay", null)));
		detail.findViewById(R.id.video_detail_play).performClick();
		Intent play = played(detail);
		assertEquals(TestServer.pageUrl(101, "youku", 1), play.getStringExtra("weburl"));
		assertEquals("1", play.getStringExtra("videoIndex"));
	}

	@Test
	public void liveDetailShowsItsIntro() {
		VideoDetailActivity detail = open(detailOf(new HotVideoBean(601, "live", null)));
		assertEquals("综合新闻台", text(detail, R.id.video_detail_name));
		assertEquals("类型：央视", text(detail, R.id.video_intro_type_tv));
		assertEquals("地区：北京", text(detail, R.id.video_intro_state_tv));
	}

	@Test
	public void favouriteOnAndOff() {
		VideoDetailActivity detail = open(detailOf(new HotVideoBean(301, "variety", null)));
		FavorietsDaoImpl favourites = new FavorietsDaoImpl(RuntimeEnvironment.getApplication());
		TextView label = (TextView) detail.findViewById(R.id.video_detail_collect_msg);
		// The label's first colour is kept to check that unfavouring restores it.
		int white = label.getCurrentTextColor();

		detail.findViewById(R.id.video_detail_collect_layout).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(favourites.isCheckExist("301", "variety"));
		assertEquals(detail.getResources().getColor(R.color.blue), label.getCurrentTextColor());
		// A second screen for the same video shows it as a favourite, so the state comes from the
		// database, not from the first screen.
		VideoDetailActivity again = open(detailOf(new HotVideoBean(301, "variety", null)));
		assertEquals(detail.getResources().getColor(R.color.blue),
				((TextView) again.findViewById(R.id.video_detail_collect_msg)).getCurrentTextColor());

		// Clicking again on the first screen removes the favourite.
		detail.findViewById(R.id.video_detail_collect_layout).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(favourites.isCheckExist("301", "variety"));
		assertEquals(white, label.getCurrentTextColor());
	}

	@Test
	public void desktopShortcutReopensThisDetailThroughSplash() {
		VideoDetailActivity detail = open(detailOf(new HotVideoBean(101, "星河往事", "teleplay", null, false, "12", null)));
		detail.findViewById(R.id.video_detail_save_layout).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent is the install-shortcut request.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("星河往事", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertTrue(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) != null);

		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut's intent goes through SplashActivity, which forwards straight to the detail
		// for the same video.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
		VideoDetailActivity reopened = open(next);
		assertEquals("星河往事", text(reopened, R.id.video_detail_name));
		assertEquals(" 更新至第12集", text(reopened, R.id.video_detail_episode1));
	}
}
