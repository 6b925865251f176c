/*
 * Drives the home tab of MainActivity under Robolectric against the local TestServer, covering the
 * banner slide show, the channel rows, the first-run statement dialog, the update dialog and the
 * offline panel. Each test starts the server in setUp, sets the mobile network state through
 * network and builds a fresh MainActivity. Most tests then wait in loaded until the list's adapter
 * holds server data. Taps are checked through the next intent the activity started, except the
 * banner tap, whose intent is used to build the detail screen. Looper time is advanced by hand to
 * drive the banner's timed paging, and swipe and pull synthesize finger gestures.
 */
package com.nortator.v.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.activity.CacheActivity;
import com.nortator.v.activity.ChannelCategoryDetailActivity;
import com.nortator.v.activity.MainActivity;
import com.nortator.v.activity.R;
import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.liveplayer.PlayerActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.SpUtil;
import com.nortator.v.widget.PullToRefreshListView;

/** Job 2, the home tab, with the first-run statement, the update check and the offline panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageSelectionFragmentTest {

	private Application app;
	/**
	 * The mobile NetworkInfo of the shared ConnectivityManager, kept so that network can change
	 * its state through the shadow.
	 */
	private NetworkInfo mobile;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// appUrl is static, so a value left by an earlier test in the same process would survive;
		// clearing it lets updateDialogOnlyForANewerVersion wait for this run's version check to
		// set it.
		HomePageSelectionFragment.appUrl = null;
	}

	/** As the system does: the connectivity broadcast is sticky, so a new receiver gets it at once. */
	private void network(boolean on) {
		// Changing the shadow's status alone notifies no one, so the broadcast that follows is
		// what receivers react to.
		shadowOf(mobile).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static MainActivity start() {
		// setup takes the activity through create, start, resume and visible, so its fragments
		// have their views before the test looks them up.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static PullToRefreshListView loaded(MainActivity main) {
		final PullToRefreshListView rows = (PullToRefreshListView) main.findViewById(R.id.lv_homepage);
		// A count above two means server data has been bound to the list, not just an empty or
		// placeholder adapter; Waits.until holds the test until this is true.
		Waits.until("the home page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static Intent next(MainActivity main) {
		// Robolectric removes the intent from its queue when it is returned, so each call yields
		// the next activity started after the previous call.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeTabFilledFromTheServerOpensTheDetail() {
		network(true);
		MainActivity main = start();
		PullToRefreshListView rows = loaded(main);

		// the banner: five hot videos, the title and remark of the one shown, a white dot for it
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_show_ad);
		LinearLayout bar = (LinearLayout) main.findViewById(R.id.container);
		// Two text views, one further child and one dot per banner video; the later asserts fit
		// the dot for page p being child 3 + p % 5, so page 501 lights child 4 and page 502 lights
		// child 5.
		assertEquals(2 + 1 + 5, bar.getChildCount());
		assertEquals("星河往事", ((TextView) bar.getChildAt(0)).getText().toString());
		assertEquals("星河之下的千年之约", ((TextView) bar.getChildAt(1)).getText().toString());
		// Three seconds of main-looper time let the banner's timer fire and step the pager one
		// page, to 501, with the title following the page.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(501, banner.getCurrentItem());
		assertEquals("星际拾荒者", ((TextView) bar.getChildAt(0)).getText().toString());
		assertEquals(R.drawable.dot_white, shadowOf(bar.getChildAt(4).getBackground()).getCreatedFromResId());
		// The swipe moves the pager one more page by hand, and the title and dot follow the same
		// way as for the timed step.
		swipe(banner);
		assertEquals(502, banner.getCurrentItem());
		assertEquals("熊熊乐园", ((TextView) bar.getChildAt(0)).getText().toString());
		assertEquals(R.drawable.dot_white, shadowOf(bar.getChildAt(5).getBackground()).getCreatedFromResId());

		// the rows: a header per channel of get_channel after 今日热播, each over six posters
		ListAdapter adapter = rows.getAdapter();
		int first = rows.getHeaderViewsCount();
		// Seven pairs of a header row and a poster row, plus one further row, after the list's own
		// header views; so each channel header sits at first + 2k and its posters at first + 2k +
		// 1.
		assertEquals(first + 2 * 7 + 1, adapter.getCount());
		assertEquals("今日热播", text(adapter.getView(first, null, rows), R.id.tv_rec_title));
		View hot = adapter.getView(first + 1, null, rows);
		assertEquals("星河往事", text(hot, R.id.item_tv_title1));
		assertEquals("星河之下的千年之约", text(hot, R.id.item_tv_remark1));
		assertEquals(" 更新至第12集", text(hot, R.id.item_tv_episode1));
		View teleplay = adapter.getView(first + 2, null, rows);
		assertEquals("电视剧", text(teleplay, R.id.tv_rec_title));
		// A tap on a channel header opens that channel's category list, with the channel key in
		// the "channel" extra.
		teleplay.performClick();
		Intent more = next(main);
		assertEquals(ChannelCategoryDetailActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("teleplay", more.getStringExtra("channel"));
		// The header of the fifth pair, k = 4, which is the cartoon channel with its own colour
		// bar.
		View cartoon = adapter.getView(first + 2 * 4, null, rows);
		assertEquals("动漫", text(cartoon, R.id.tv_rec_title));
		assertEquals(main.getResources().getColor(R.color.channel_bg_5),
				((ColorDrawable) cartoon.findViewById(R.id.tv_rec_color_view).getBackground()).getColor());
		// The poster row of the seventh pair, k = 6; its first cell is the live channel with id
		// 601, which opens the player directly rather than the detail screen.
		View live = adapter.getView(first + 2 * 6 + 1, null, rows);
		live.findViewById(R.id.item_layout1).performClick();
		Intent player = next(main);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("601", player.getStringExtra("videoId"));

		// a tap on the banner reaches the detail screen of that video
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		banner.computeScroll(); // the frame that ends the page's scroll: nothing draws here
		for (int i = 0; i < banner.getChildCount(); i++) {
			View page = banner.getChildAt(i);
			// ViewPager keeps its children in no fixed page order, so the page shown is found as
			// the child whose left edge matches the current scroll offset.
			if (page.getLeft() - banner.getScrollX() == 0) {
				page.performClick();
			}
		}
		Intent detail = next(main);
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen loads its own data from the server, so its name is read only after the
		// wait.
		final VideoDetailActivity screen = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
		Waits.until("the detail", () -> text(screen.getWindow().getDecorView(), R.id.video_detail_name).length() > 0);
		// The tapped page is 502, the same video whose title the banner bar showed after the
		// swipe.
		assertEquals("熊熊乐园", text(screen.getWindow().getDecorView(), R.id.video_detail_name));
	}

	@Test
	public void statementRefuseClosesAgreeIsKept() {
		network(true);
		MainActivity refused = start();
		loaded(refused);
		// On a first run the statement dialog is the latest dialog once the page has loaded.
		Dialog statement = ShadowDialog.getLatestDialog();
		assertTrue(statement.isShowing());
		statement.findViewById(R.id.statement_refuse_btn).performClick();
		// Refusing closes the app and leaves the first-run flag untouched, so the next start shows
		// the statement again.
		assertTrue(refused.isFinishing());
		assertTrue(new SpUtil(app).getIsFirst());

		MainActivity agreed = start();
		loaded(agreed);
		statement = ShadowDialog.getLatestDialog();
		statement.findViewById(R.id.statement_agree_btn).performClick();
		// Agreeing dismisses the dialog, keeps the activity and clears the flag for later starts.
		assertFalse(statement.isShowing());
		assertFalse(agreed.isFinishing());
		assertFalse(new SpUtil(app).getIsFirst());
	}

	@Test
	public void updateDialogOnlyForANewerVersion() {
		network(true);
		new SpUtil(app).setIsFirst();
		loaded(start());
		// A non-null appUrl means the version check has answered; with the installed version
		// unchanged no alert dialog appears.
		Waits.until("the version check", () -> HomePageSelectionFragment.appUrl != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.1"; // more parts than 1.0
		// The package info now reports 0.9.1, so this second start's check finds the server's
		// version newer and raises the alert.
		MainActivity main = start();
		loaded(main);
		Waits.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog passes button clicks on through a posted message, so the looper is idled
		// before the started intent is read.
		ShadowLooper.idleMainLooper();
		Intent download = next(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The positive button opens the download address from the server's answer in a viewer,
		// through ACTION_VIEW.
		assertEquals(TestServer.baseUrl() + "/download/nortator-1.0.apk", download.getDataString());
	}

	@Test
	public void noNetworkPanelThenTheNetworkComesBack() throws Exception {
		network(false);
		// and nothing answers: the app's address is a port that no one listens on
		int closed;
		// Port 0 makes the system choose a free port; the socket closes at the end of the block,
		// so a connection to that port is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// BASE_URL is a static field read by the app, so the activity built next sends its
		// requests to the closed port.
		Constants.BASE_URL = "http://127.0.0.1:" + closed + "/api/";
		MainActivity main = start();
		final View panel = main.findViewById(R.id.home_page_tip_layout);
		// Built with no network, the home tab shows its tip panel instead of the list.
		assertEquals(View.VISIBLE, panel.getVisibility());
		main.findViewById(R.id.show_offline_btn).performClick();
		// The offline button on the panel opens the cache screen.
		assertEquals(CacheActivity.class.getName(), next(main).getComponent().getClassName());
		PullToRefreshListView rows = (PullToRefreshListView) main.findViewById(R.id.lv_homepage);
		pull(rows);
		// A pull while offline is refused with a toast and no request is made.
		assertEquals("请检查下网络连接", ShadowToast.getTextOfLatestToast());

		// The server is restarted and the network broadcast sent before the panel's refresh button
		// is tapped, so that the retry reaches the server.
		TestServer.start();
		network(true);
		main.findViewById(R.id.refresh_again_btn).performClick();
		// The panel hides at once on the tap, before the data has arrived.
		assertEquals(View.GONE, panel.getVisibility());
		loaded(main);
		// the broadcast let the pull through: the header stays open until the page is reloaded
		final View header = (View) rows.findViewById(R.id.pull_to_refresh_tip).getParent();
		pull(rows);
		// A padding of zero means the pull header is fully open right after release; it returns to
		// a negative padding, hidden above the list, only when the reload ends.
		assertEquals(0, header.getPaddingTop());
		Waits.until("the refresh", () -> header.getPaddingTop() < 0);
	}

	@Test
	public void aFlickOnTheBannerLeavesOneSlideShowThatPauseStops() {
		network(true);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		loaded(screen.get());
		ViewPager banner = (ViewPager) screen.get().findViewById(R.id.vp_show_ad);
		long t = SystemClock.uptimeMillis();
		// Down at x = 280, a move to 160 after 20 ms and up after 40 ms: a quick 120-pixel flick
		// to the left.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 90, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 90, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 90, 0));
		screen.pause();
		int shown = banner.getCurrentItem();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(shown, banner.getCurrentItem());
		screen.resume();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(shown + 1, banner.getCurrentItem());
	}

	/** a finger drawn from right to left over the banner */
	private static void swipe(View banner) {
		long t = SystemClock.uptimeMillis();
		// Five events 20 ms apart: down at x = 280, moves to 220, 160 and 100, and up at 40, a
		// 240-pixel drag to the left.
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 280 - 60 * i, 90, 0));
		}
	}

	/** a finger drawn down from the top of the list and lifted */
	private static void pull(PullToRefreshListView rows) {
		long t = SystemClock.uptimeMillis();
		// Events go straight to onTouchEvent, skipping any interception by parents; the finger
		// moves 390 pixels down, from y = 10 to y = 400.
		rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		rows.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		rows.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
