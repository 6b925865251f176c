/*
 * Robolectric tests that play video 101 of channel teleplay and check the watch history it leaves.
 * openDetail builds the detail screen from a homepage intent and waits for its title to load. play
 * clicks the play button, confirms the dialog and builds the VideoActivity that the click started,
 * then waits for the media to open. Tests move playback time by advancing the main looper, finish
 * the player, and then read the saved history from HistoryDaoImpl, a fresh detail screen and
 * HistoryActivity. openDetail must run before play.
 */
package com.nortator.v.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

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
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.activity.HistoryActivity;
import com.nortator.v.activity.R;
import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.db.HistoryDaoImpl;
import com.nortator.v.model.HistoryBean;
import com.nortator.v.model.HotVideoBean;

/** Play a video on demand from the detail screen of teleplay 101; the watch history it leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	private static VideoDetailActivity openDetail() {
		Intent intent = new Intent().putExtra("flag", "homepage")
				.putExtra("hotvideo", new HotVideoBean(101, "teleplay", null));
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		TextView title = detail.findViewById(R.id.video_detail_name);
		// setup() returns before the detail has arrived, so the title is polled until it has text;
		// later steps read views that are filled from that detail.
		Waits.until("the detail of 101", () -> title.getText().length() > 0);
		return detail;
	}

	/** The play button, past the mobile-data warning, starts the player: it is built and prepared. */
	private static VideoActivity play(VideoDetailActivity detail) {
		detail.findViewById(R.id.video_detail_play).performClick();
		// This assumes the click raised a dialog; its positive button confirms playback.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirm click, so that the player's start intent has been
		// issued before it is read.
		ShadowLooper.idleMainLooper();
		// Robolectric records started activities but does not launch them, so the intent is taken
		// from the shadow and built here with the same extras.
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		TextView duration = player.findViewById(R.id.video_duration);
		// The duration reads 00:00 until the media is prepared, so a changed duration marks the
		// video as open.
		Waits.until("the video to open", () -> !duration.getText().toString().equals("00:00"));
		return player;
	}

	private static String text(VideoActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void playFromDetailAndLeaveSavesHistory() {
		VideoActivity player = play(openDetail());
		assertEquals("星河往事", text(player, R.id.video_title));
		// Two parts of 22:30 each add up to 45:00 in all.
		assertEquals("two parts of 22:30", "45:00", text(player, R.id.video_duration));
		assertEquals("暂停", text(player, R.id.video_play));

		// After 5 s of looper time the video is paused. The position then reads 00:04 or 00:05,
		// depending on when the last position update fell.
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		player.findViewById(R.id.video_play).performClick();
		assertEquals("播放", text(player, R.id.video_play));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		String position = text(player, R.id.video_position);
		assertTrue(position, position.matches("00:0[45]"));
		// Three more seconds pass while paused, and the position text must not move.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals("paused", position, text(player, R.id.video_position));

		// back: a device's onBackPressed calls the player's finish(), Robolectric's skips overrides
		player.finish();
		// History is keyed by video id and channel. Its time is in milliseconds, and when
		// formatted it must match the shown position; the first episode is stored as index "1".
		HistoryBean history = new HistoryDaoImpl(player).findHistory2("101", "teleplay");
		assertEquals(position, StringUtils.generateTime2(Long.parseLong(history.getTime())));
		assertEquals("1", history.getVideoIndex());

		// Reopening the detail screen shows a resume line built from the title and the position,
		// and the play label changes to resume.
		VideoDetailActivity detail = openDetail();
		assertEquals("星河往事播放至" + position,
				((TextView) detail.findViewById(R.id.video_detail_lasttime_tv)).getText().toString());
		assertEquals("继续播放", ((TextView) detail.findViewById(R.id.video_detail_play_msg)).getText().toString());
		HistoryActivity historyScreen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView rows = historyScreen.findViewById(R.id.history_listview);
		Waits.until("the history list", () -> rows.getChildCount() > 0);
		assertEquals("观看至" + position,
				((TextView) rows.getChildAt(0).findViewById(R.id.item_history_time)).getText().toString());
	}

	@Test
	public void resumesFromHistoryInTheSecondPart() {
		// Seeds a history row for episode 3 at 1800000 ms, which is 30:00. That point lies past
		// the first 22:30 part, so playback resumes in the second part.
		new HistoryDaoImpl(RuntimeEnvironment.getApplication()).addHistory(new HistoryBean("星河往事-第3集", "古装,爱情",
				"101", null, "teleplay", "12", "1800000", "0", "3", String.valueOf(System.currentTimeMillis())));
		VideoActivity player = play(openDetail());
		// The resumed intent targets episode 3, the episode taken from history.
		assertTrue(player.getIntent().getStringExtra("weburl").endsWith("/page/101/youku/3"));
		assertEquals("星河往事-第3集", text(player, R.id.video_title));
		assertEquals("30:00", text(player, R.id.video_position));
		assertEquals("45:00", text(player, R.id.video_duration));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		player.finish();
		long time = Long.parseLong(new HistoryDaoImpl(player).findHistory2("101", "teleplay").getTime());
		// Two seconds after 30:00 the saved time must fall between 30:01 and 30:03, which allows
		// for update granularity.
		assertTrue(String.valueOf(time), time >= 1801000 && time < 1803000);
	}

	@Test
	public void unresolvableUrlShowsFailureAndCloses() {
		// The player is started directly with episode 99, whose play address cannot be resolved.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("flag", "online")
				.putExtra("weburl", TestServer.pageUrl(101, "youku", 99)).putExtra("source", "youku")
				.putExtra("channel", "teleplay").putExtra("videoId", "101").putExtra("displayName", "星河往事");
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		Waits.until("the player to close", player::isFinishing);
		assertEquals("获取播放地址失败", ShadowToast.getTextOfLatestToast());
		// Playback never started, so no history row may exist for 101.
		assertFalse(new HistoryDaoImpl(player).isCheckExist("101", "teleplay"));
	}
}
