/*
 * Tests the channel category tab of MainActivity and the ChannelCategoryDetailActivity it opens,
 * loaded from TestServer. The detail screen's first tab shows picks and its second pages through
 * filtered videos. The helpers find rows by their text once loaded, count rows through the
 * HeaderViewListAdapter that wraps a list with header and footer, and send synthetic drags for
 * pull to refresh, scrolling and swipe back. Two tests point Constants.BASE_URL at a local
 * ServerSocket so that requests fail or never get an answer.
 */
package com.nortator.v.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.activity.CacheActivity;
import com.nortator.v.activity.ChannelCategoryDetailActivity;
import com.nortator.v.activity.HistoryActivity;
import com.nortator.v.activity.MainActivity;
import com.nortator.v.activity.R;
import com.nortator.v.activity.SearchActivity;
import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.liveplayer.PlayerActivity;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.utils.Constants;

/**
 * Job: tab 频道分类, a channel's picks, its videos filtered and paged (ChannelCategoryFragment,
 * ChannelCategoryDetailActivity, SelectionVideoFragment, AllVideoFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelCategoryFragmentTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void browseChannelPicksFilterAndPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tab indexes from 0, so 1 is the second tab.
		tab(main, 1).performClick();
		ListView channels = (ListView) main.findViewById(R.id.lv_channel_category);
		View row = rowWith(channels, R.id.tv_category, "电视剧");
		// The count and labels come from the channel data served.
		assertEquals("14部", text(row, R.id.tv_sum_channel));
		assertEquals("古装", text(row, R.id.tv_title1));
		assertEquals("2014", text(row, R.id.tv_title5));
		row.findViewById(R.id.rl_channel).performClick();
		ChannelCategoryDetailActivity detail = Robolectric.buildActivity(ChannelCategoryDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The back view shows the channel title as its text.
		assertEquals("电视剧", text(detail.getWindow().getDecorView(), R.id.iv_back));
		int[] icons = { R.id.iv_search, R.id.iv_history, R.id.iv_download };
		Class<?>[] screens = { SearchActivity.class, HistoryActivity.class, CacheActivity.class };
		// Each header icon starts its screen; each check consumes the next started activity.
		for (int i = 0; i < icons.length; i++) {
			detail.findViewById(icons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}

		// tab one: 热播 and the five recommended sections, six videos each
		ListView picks = (ListView) detail.findViewById(R.id.lv_selection);
		View hot = rowWith(picks, R.id.selection_chapter_title, "热播");
		// The row right after the 热播 heading holds that section's first six videos.
		View first = picks.getChildAt(picks.indexOfChild(hot) + 1);
		assertEquals("星河往事", text(first, R.id.selection_item_tv_title1));
		assertEquals("迷雾之城", text(first, R.id.selection_item_tv_title6));
		assertEquals(2 + 6 * 2, picks.getAdapter().getCount());
		first.findViewById(R.id.selection_item_layout1).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(101, ((HotVideoBean) open.getSerializableExtra("hotvideo")).getId());
		// pull to refresh, with the network state the system announces
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Waits.until("the network state", () -> HomePageSelectionFragment.isNetwork);
		View header = picks.getChildAt(0);
		// Dragging down from near the top pulls the list's header open.
		drag(picks, picks.getWidth() / 2, 10, picks.getWidth() / 2, picks.getHeight() - 10);
		// Right after release the header is open at padding 0; once the refresh is done its
		// padding goes negative again.
		assertEquals(0, header.getPaddingTop());
		Waits.until("the refreshed picks", () -> header.getPaddingTop() < 0);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(2 + 6 * 2, picks.getAdapter().getCount());

		// tab two: 12 videos, the end of the list loads the short page 2
		tab(detail, 1).performClick();
		ListView all = (ListView) detail.findViewById(R.id.lv_all_video);
		// Twelve videos at three per row make 4 rows.
		Waits.until("page 1", () -> rows(all) == 4);
		RadioGroup types = (RadioGroup) all.findViewById(R.id.filter_rg_type);
		assertEquals("全部", ((RadioButton) types.getChildAt(0)).getText());
		assertTrue(((RadioButton) types.getChildAt(0)).isChecked());
		scrollToEnd(all);
		// The short page 2 adds one row, for a total of 5.
		Waits.until("page 2", () -> rows(all) == 5);
		View last = rowWith(all, R.id.tv_filter_title2, "夜宵小馆");
		assertEquals("欢喜冤家", text(last, R.id.tv_filter_title1));
		// its third place is empty, though the row's view may have shown a full row before
		assertEquals("", text(last, R.id.tv_filter_title3));
		last.findViewById(R.id.iv_filter_poster3).performClick();
		// The empty third place starts nothing when tapped.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		assertEquals("已加载完全部数据", text(all, R.id.footer_textview));

		// a type reloads page 1 with that type only
		radio(types, "古装").performClick();
		// Choosing a type reloads from page 1, here 2 rows.
		Waits.until("古装", () -> rows(all) == 2);
		TextView summary = (TextView) detail.findViewById(R.id.tv_filter_title);
		assertEquals("古装", summary.getText().toString());

		tab(detail, 0).performClick();
		// swipeBack drags from the left edge, which finishes the screen.
		swipeBack(detail);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void presetCategoryIsCheckedAndItsShortPageEndsPaging() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, 1).performClick();
		ListView channels = (ListView) main.findViewById(R.id.lv_channel_category);
		rowWith(channels, R.id.tv_category, "电视剧");
		// 直播 lies below the rows on screen, so the list is scrolled to the end first.
		scrollToEnd(channels);
		View row = rowWith(channels, R.id.tv_category, "直播");
		assertEquals("6个", text(row, R.id.tv_sum_channel));
		assertEquals("卫视", text(row, R.id.tv_title2));
		// The row's second category label opens the detail screen with that category preset.
		row.findViewById(R.id.iv_class2).performClick();
		Intent preset = shadowOf(main).getNextStartedActivity();
		ChannelCategoryDetailActivity detail = Robolectric.buildActivity(ChannelCategoryDetailActivity.class, preset)
				.setup().get();
		ListView all = (ListView) detail.findViewById(R.id.lv_all_video);
		// The three channels fill one row.
		Waits.until("卫视 channels", () -> rows(all) == 1);
		RadioGroup types = (RadioGroup) all.findViewById(R.id.filter_rg_type);
		assertTrue(radio(types, "卫视").isChecked());
		TextView summary = (TextView) detail.findViewById(R.id.tv_filter_title);
		assertEquals("卫视", summary.getText().toString());
		assertEquals("湘江卫视", text(all, R.id.tv_filter_title1));
		assertEquals("金陵卫视", text(all, R.id.tv_filter_title3));
		// three of a page of 12: the last page, nothing more to load
		assertEquals("已加载完全部数据", text(all, R.id.footer_textview));
		// The footer's progress bar is hidden once nothing more is loaded.
		assertEquals(View.GONE, all.findViewById(R.id.footer_progressbar).getVisibility());

		// the pop-up behind the summary holds the same filters, the preset checked
		summary.performClick();
		// Popups are recorded by the shadow application, so the latest one is read there.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		RadioGroup popupTypes = (RadioGroup) popup.getContentView().findViewById(R.id.filter_rg_type);
		assertTrue(radio(popupTypes, "卫视").isChecked());
		radio(popupTypes, "央视").performClick();
		Waits.until("央视 channels", () -> "综合新闻台".equals(text(all, R.id.tv_filter_title1)));
		// A choice in the popup also checks the matching button in the list's own filter group and
		// updates the summary.
		assertTrue(radio(types, "央视").isChecked());
		assertEquals("央视", summary.getText().toString());
		// After 200 ms of idle time the popup is closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(popup.isShowing());

		// a live poster opens the live player
		all.findViewById(R.id.iv_filter_poster1).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("601", play.getStringExtra("videoId"));
	}

	@Test
	public void reloadAfterAFailedFirstPageShowsItOnce() throws Exception {
		Intent teleplay = new Intent(RuntimeEnvironment.getApplication(), ChannelCategoryDetailActivity.class)
				.putExtra("channel", "teleplay").putExtra("title", "电视剧");
		ChannelCategoryDetailActivity detail = Robolectric.buildActivity(ChannelCategoryDetailActivity.class, teleplay)
				.setup().get();
		rowWith((ListView) detail.findViewById(R.id.lv_selection), R.id.selection_chapter_title, "热播");
		// The server's base URL is kept so that the filters request can be forwarded to it by
		// hand.
		String stub = TestServer.baseUrl();
		// the filters come through, then the line is gone for the first page
		try (ServerSocket line = new ServerSocket(0)) {
			Constants.BASE_URL = "http://127.0.0.1:" + line.getLocalPort() + "/api/";
			tab(detail, 1).performClick();
			try (Socket filters = line.accept()) {
				// The path is the second word of the HTTP request line.
				String path = new BufferedReader(new InputStreamReader(filters.getInputStream())).readLine().split(" ")[1];
				byte[] body = new URL(stub + path).openStream().readAllBytes();
				// The TestServer answer is written back after a bare status line, and closing the
				// socket ends the body.
				filters.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
				filters.getOutputStream().write(body);
			}
		}
		// The ServerSocket is closed by now, so the first-page request fails and the reload view
		// appears.
		View reload = detail.findViewById(R.id.all_video_loading_fail_layout);
		Waits.until("the reload view", () -> reload.getVisibility() == View.VISIBLE);

		TestServer.start();
		reload.performClick();
		ListView all = (ListView) detail.findViewById(R.id.lv_all_video);
		Waits.until("page 1", () -> rows(all) >= 4);
		Thread.sleep(1000); // time for a second answer, which a filter switch would bring
		ShadowLooper.idleMainLooper();
		// Four rows rather than eight shows page 1 was added only once.
		assertEquals(4, rows(all));
	}

	@Test
	public void leavingWhileLoadingClosesTheDialogs() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) { // takes the requests and never answers
			Constants.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/api/";
			ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
			tab(screen.get(), 1).performClick();
			// Two dialogs are shown while the requests go unanswered.
			assertEquals(2, ShadowDialog.getShownDialogs().size());
			// Taking the screen through pause, stop and destroy must leave none of them showing.
			screen.pause().stop().destroy();
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertFalse(dialog.isShowing());
			}
		}
	}

	private static View tab(Activity activity, int i) {
		// The tab views are the children of the first child of the view with id tabs.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i);
	}

	private static String text(View parent, int id) {
		// The text is trimmed before the tests compare it.
		return ((TextView) parent.findViewById(id)).getText().toString().trim();
	}

	/** the row of the list on screen whose text view id shows text, once it has loaded */
	private static View rowWith(ListView list, int id, String text) {
		// The one-element array lets the lambda hand the found row out.
		View[] found = new View[1];
		// Only rows currently attached as children are searched, so the wait lasts until the row
		// is on screen.
		Waits.until(text, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View t = list.getChildAt(i).findViewById(id);
				if (t != null && text.equals(((TextView) t).getText().toString())) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static RadioButton radio(RadioGroup group, String name) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (name.equals(((RadioButton) group.getChildAt(i)).getText().toString())) {
				return (RadioButton) group.getChildAt(i);
			}
		}
		// Fails the test when no button has that label.
		throw new AssertionError("no " + name);
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter's rows without header and footer, or returns 0 before an
		// adapter is set.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** drags the list up until its last row is in view, then lets go without a fling */
	private static void scrollToEnd(ListView list) {
		// At most ten drags, stopping once the last item, footer included, is visible.
		for (int n = 0; n < 10 && list.getLastVisiblePosition() < list.getCount() - 1; n++) {
			float x = list.getWidth() / 2;
			// Each drag goes from 80% down to 20% of the list's height.
			drag(list, x, list.getHeight() * 0.8f, x, list.getHeight() * 0.2f);
		}
	}

	/** drags the screen from its left edge to the right */
	private static void swipeBack(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		float y = decor.getHeight() / 2;
		// The drag starts 2 pixels from the left edge and ends at 80% of the width, at mid height.
		drag(decor, 2, y, decor.getWidth() * 0.8f, y);
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// Event times start at 1000, the same value used as the gesture's down time.
		long t = 1000;
		send(view, MotionEvent.ACTION_DOWN, t, fromX, fromY);
		for (int i = 1; i <= 10; i++) {
			// Ten even steps, 50 ms apart, cover the distance.
			send(view, MotionEvent.ACTION_MOVE, t += 50, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
		}
		// A last move at the same spot 300 ms later brings the speed to zero, so the release does
		// not fling.
		send(view, MotionEvent.ACTION_MOVE, t += 300, toX, toY);
		send(view, MotionEvent.ACTION_UP, t += 300, toX, toY);
		// 500 ms of main-looper time runs what the gesture posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void send(View view, int action, long time, float x, float y) {
		// Each event has down time 1000 and meta state 0.
		MotionEvent e = MotionEvent.obtain(1000, time, action, x, y, 0);
		view.dispatchTouchEvent(e);
		// The event is recycled once it has been dispatched.
		e.recycle();
	}
}
