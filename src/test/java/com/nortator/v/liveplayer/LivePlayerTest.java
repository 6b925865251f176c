package com.nortator.v.liveplayer;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.activity.MainActivity;
import com.nortator.v.activity.R;
import com.nortator.v.utils.Constants;

/** Watch live TV: a live poster opens the player, which plays the first line or the next one. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

	/**
	 * The one service instance both the test and the player use, so the test reads playback state
	 * straight from it.
	 */
	private PlayerService service;

	@Before
	public void setUp() {
		TestServer.start();
		// Robolectric starts no service: bindService gets this one
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(PlayerService.class).create().get();
		// Registers the service's binder for its component name, so the player's bindService
		// connects to the service built above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(new Intent()));
	}

	/** Builds the player and creates its surface, which Robolectric does not do. */
	private PlayerActivity open(Intent intent) {
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		View videoView = player.findViewById(R.id.player_videoview);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(videoView)).getFakeSurfaceHolder();
		// Every callback the player registered on the fake holder is told the surface exists,
		// which is when playback can start.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return player;
	}

	private void waitPlaying(String line) {
		// The line is a path fragment of the stream URI, such as "/media/601/cntv/1/".
		Waits.until("line " + line, () -> service.isPlaying() && service.getUri().toString().contains(line));
	}

	/** The controller, in its popup window, once it is attached a second after the start. */
	private static MediaController controller(PlayerActivity player) {
		// The controller is attached about a second after playback starts, so a second of looper
		// time is run first.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(player.getWindowManager())).getViews()) {
			View name = window.findViewById(R.id.mediacontroller_file_name);
			// Climbs from the file-name view to the MediaController that holds it; windows without
			// that view are skipped.
			while (name != null && !(name instanceof MediaController)) {
				name = (View) name.getParent();
			}
			if (name != null) {
				return (MediaController) name;
			}
		}
		throw new AssertionError("no media controller");
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, so each call starts its own gesture rather than
		// continuing one.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(PlayerActivity player, int id) {
		return text(player.getWindow().getDecorView(), id);
	}

	@Test
	public void livePosterPlaysTheFirstLineAndTheControllerWorks() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rows = main.findViewById(R.id.lv_homepage);
		Waits.until("the home page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		View live = null;
		// Stops at the first row whose first title is the live channel and keeps that row's first
		// poster cell.
		for (int i = 0; live == null && i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			TextView title = row.findViewById(R.id.item_tv_title1);
			if (title != null && title.getText().toString().equals("综合新闻台")) {
				live = row.findViewById(R.id.item_layout1);
			}
		}
		live.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

		PlayerActivity player = open(intent);
		waitPlaying("/media/601/cntv/1/");
		assertEquals("正在缓冲 0%", text(player, R.id.player_buffer_tv));
		// The buffer text shows 0% while the loading view stays hidden.
		assertEquals(View.GONE, player.findViewById(R.id.player_view_loading).getVisibility());
		MediaController controller = controller(player);
		assertEquals("综合新闻台", text(controller, R.id.mediacontroller_file_name));

		// refresh reopens the line
		controller.findViewById(R.id.mediacontroller_refresh).performClick();
		// Refresh releases the service's player at once and then opens the same first line again.
		assertFalse(service.isInitialized());
		waitPlaying("/media/601/cntv/1/");

		// a double tap steps the video mode from "fit screen" to "stretch"
		int width = player.getResources().getDisplayMetrics().widthPixels;
		int height = player.getResources().getDisplayMetrics().heightPixels;
		// Two taps at the screen centre, 100 ms of looper time apart, count as a double tap and
		// step the video mode once.
		touch(controller, MotionEvent.ACTION_DOWN, width / 2, height / 2);
		touch(controller, MotionEvent.ACTION_UP, width / 2, height / 2);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		touch(controller, MotionEvent.ACTION_DOWN, width / 2, height / 2);
		touch(controller, MotionEvent.ACTION_UP, width / 2, height / 2);
		assertEquals("拉伸全屏", text(controller, R.id.player_operation_info));

		// a slide up on the left half brightens, on the right half turns the volume up
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// A slide up on the left tenth of the screen, from 80% to 60% of the height, sets
		// brightness.
		touch(controller, MotionEvent.ACTION_DOWN, width * 0.1f, height * 0.8f);
		touch(controller, MotionEvent.ACTION_MOVE, width * 0.1f, height * 0.6f);
		assertEquals("70%", text(controller, R.id.volume_bright_percent));
		touch(controller, MotionEvent.ACTION_UP, width * 0.1f, height * 0.6f);
		// Releasing the slide writes the same 70% to the window's brightness, 0.7 on its 0-to-1
		// scale.
		assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.01f);
		AudioManager audio = (AudioManager) player.getSystemService(android.content.Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// A longer slide up, 40% of the height, on the right tenth of the screen raises the music
		// stream's volume.
		touch(controller, MotionEvent.ACTION_DOWN, width * 0.9f, height * 0.8f);
		touch(controller, MotionEvent.ACTION_MOVE, width * 0.9f, height * 0.4f);
		touch(controller, MotionEvent.ACTION_UP, width * 0.9f, height * 0.4f);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

		controller.findViewById(R.id.mediacontroller_back).performClick();
		// The controller's back button closes the player.
		assertTrue(player.isFinishing());
	}

	@Test
	public void anErrorPageInsteadOfLiveDataIsReported() {
		// the API answers 404 with a plain-text body
		Constants.BASE_URL = TestServer.baseUrl() + "/gone/";
		open(new Intent().putExtra("displayName", "综合新闻台").putExtra("videoId", "601").putExtra("channel", "live"));
		// The failed request is reported with a toast; no playback is waited for.
		Waits.until("the failure", () -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPlayerErrorMovesToTheNextLineAndDoubleBackLeaves() {
		// line 1 of 体育赛事台 is down
		PlayerActivity player = open(new Intent().putExtra("displayName", "体育赛事台").putExtra("videoId", "602")
				.putExtra("channel", "live"));
		waitPlaying("/media/602/cntv/2/");
		// The switch is reported to the user with a toast naming the new line.
		assertEquals("小乐为您切换至线号2", ShadowToast.getTextOfLatestToast());

		MediaController controller = controller(player);
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns with a toast and keeps the player open.
		assertEquals("再按一次退出播放器", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// A second press within 500 ms of the first closes the player.
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}
}
