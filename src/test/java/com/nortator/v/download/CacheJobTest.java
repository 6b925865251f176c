/*
 * Drives caching end to end under Robolectric. VideoDetailActivity, DownloadActivity and
 * CacheActivity are built from intents and tapped, and runService hands each DownloadService
 * command a screen starts to one service instance. That service then fetches from the TestServer
 * started before every test. Results are read through a DownloadDaoImpl on the same database,
 * through files on storage, and through intents and broadcasts recorded by Robolectric's shadows.
 * The service controller and the start id persist across runService calls within a test, so
 * commands reach the service in order, as the system would deliver them.
 */
package com.nortator.v.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.activity.CacheActivity;
import com.nortator.v.activity.DownloadActivity;
import com.nortator.v.activity.R;
import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.fragment.CachingFragment;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.model.VideoInfoDetailBean;
import com.nortator.v.player.VideoActivity;
import com.nortator.v.utils.Constants;

/** Caching videos against the stand-in server: picked, downloaded, paused, resumed, played offline, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheJobTest {

	/**
	 * Shares the database the service writes, so the tests can read task state directly.
	 */
	private DownloadDao dao;
	/**
	 * Null until the first runService call in a test, then reused for every later command.
	 */
	private ServiceController<DownloadService> service;
	/**
	 * Incremented before each onStartCommand, so the first command gets id 1 and each later one a
	 * new id.
	 */
	private int startId;

	@Before
	public void setUp() {
		// Runs before each test; the pages, posters and media the screens and the service request
		// are answered by it.
		TestServer.start();
		dao = new DownloadDaoImpl(RuntimeEnvironment.getApplication());
	}

	/** the detail screen of a video as the home page opens it, loaded */
	private VideoDetailActivity detail(int id, String channel) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
		intent.putExtra("flag", "homepage");
		// The detail screen reads its video from the hotvideo extra; only the id and channel are
		// set on the bean.
		intent.putExtra("hotvideo", new HotVideoBean(id, null, channel, null, false, null, null));
		VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.video_detail_name);
		// The title is filled in once the detail has loaded, so the helper waits for non-empty
		// text before any button is pressed.
		Waits.until("the detail of " + id, () -> title.getText().length() > 0);
		return activity;
	}

	/** runs the command the screens last gave DownloadService, as the system does */
	private void runService() {
		// Consumes the next service start recorded by the shadow application. If a screen started
		// no service, or a different one, the checks here fail.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		if (service == null) {
			// create runs the service's onCreate only once per test, so whatever the service keeps
			// carries over between commands.
			service = Robolectric.buildService(DownloadService.class, intent).create();
		}
		// onStartCommand is called directly with flags 0 and a fresh start id.
		service.get().onStartCommand(intent, 0, ++startId);
	}

	private List<DownloadInfo> cached() {
		// Only finished tasks are listed, so the tests poll this to learn that a download has
		// completed.
		return dao.findCompletionDownload();
	}

	private static void tap(ListView list, int position) {
		// performItemClick needs a row view, so a fresh one from the adapter is passed, and the
		// position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void episodePickedIsDownloadedAndListedAsCached() {
		VideoDetailActivity detail = detail(101, "teleplay");
		detail.findViewById(R.id.video_detail_download_layout).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
		DownloadActivity picker = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.download_gv_episode);
		// Video 101 offers 12 episodes, one grid cell each.
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Button confirm = (Button) picker.findViewById(R.id.download_activity_confirm);
		// The confirm label counts the picked episodes, here 1 after a single tap.
		assertEquals("(1)确认缓存", confirm.getText().toString());
		confirm.performClick();
		runService();
		// The download completes asynchronously, so the test waits until the DAO lists a finished
		// task.
		Waits.until("the download", () -> !cached().isEmpty());
		// The finished task's local path must name a file that was actually written.
		assertTrue(new File(cached().get(0).getLocalUrl()).isFile());

		// The download icon starts CacheActivity, which is then built from that recorded intent.
		detail.findViewById(R.id.iv_download).performClick();
		CacheActivity cache = Robolectric.buildActivity(CacheActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) cache.findViewById(R.id.lv_cached);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("星河往事-第1集", ((DownloadInfo) list.getAdapter().getItem(0)).getFileName());
		// The storage label sits two levels above the cached list, so it is found from the list's
		// grandparent.
		TextView free = (TextView) ((View) list.getParent().getParent()).findViewById(R.id.tv_storage_used);
		// The label is filled in later; text starting with 可用: shows it has been computed.
		Waits.until("the storage bar", () -> free.getText().toString().startsWith("可用:"));
	}

	/** Waiting tasks paused while the queue goes on; one resumed, paused, resumed; the other deleted. */
	@Test
	public void tapPausesAndResumesWhileWaitingTasksFollow() {
		ArrayList<VideoInfoDetailBean> episodes = new ArrayList<VideoInfoDetailBean>();
		for (int n = 1; n <= 4; n++) {
			// Each episode gets its page address from TestServer.pageUrl for video 101, source
			// youku, number n.
			episodes.add(new VideoInfoDetailBean("" + n, TestServer.pageUrl(101, "youku", n), "星河往事-第" + n + "集"));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
		intent.putExtra("list", episodes);
		intent.putExtra("name", "星河往事");
		intent.putExtra("videoType", "古装,爱情");
		intent.putExtra("sourcename", "youku");
		intent.putExtra("channel", "teleplay");
		intent.putExtra("picture", TestServer.baseUrl() + "/img/poster/101.png");
		DownloadActivity picker = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		// The select button picks all four episodes, which the confirm label then counts.
		picker.findViewById(R.id.download_activity_select).performClick();
		Button confirm = (Button) picker.findViewById(R.id.download_activity_confirm);
		assertEquals("(4)确认缓存", confirm.getText().toString());
		confirm.performClick();
		runService();

		CacheActivity cache = Robolectric.buildActivity(CacheActivity.class).setup().get();
		ListView caching = (ListView) cache.findViewById(R.id.lv_caching);
		// The first episode finishing leaves episodes 2 to 4 as three rows.
		Waits.until("the first episode done", () -> caching.getAdapter().getCount() == 3);
		// While row 0 downloads, rows 2 and 1 each read flag 3 and are tapped, and each tap's
		// command is run at once.
		for (int row = 2; row >= 1; row--) {
			// mDownloadInfoList is static on CachingFragment, so the fragment's rows can be read
			// without a handle on the fragment.
			assertEquals(3, CachingFragment.mDownloadInfoList.get(row).getStatusFlag());
			tap(caching, row);
			runService();
		}
		// Only episode 2 completes next, so two rows remain.
		Waits.until("the second episode done", () -> caching.getAdapter().getCount() == 2);
		assertEquals(2, cached().size());
		String third = episodes.get(2).getVideoUrl();
		// Episodes 3 and 4 hold flag 2 after their taps, and the queue has not finished them.
		assertEquals(2, dao.getDownloadInfoByWebUrl(third).getStatusFlag());
		assertEquals(2, dao.getDownloadInfoByWebUrl(episodes.get(3).getVideoUrl()).getStatusFlag());

		// resumed, its source is asked for; paused again before the task gets going
		tap(caching, 0);
		// Each tap starts a command, so each must be run before the next tap.
		runService();
		tap(caching, 0);
		runService();
		// The pause shows up as a PAUSE_CURRENT_TASK broadcast recorded by the shadow application.
		Waits.until("the pause", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.android.broadcast.PAUSE_CURRENT_TASK".equals(i.getAction())));
		// Idling runs whatever the main looper still holds before the DAO is read.
		ShadowLooper.idleMainLooper();
		DownloadInfo paused = dao.getDownloadInfoByWebUrl(third);
		assertEquals(2, paused.getStatusFlag());
		// The address fetched during the brief resume stays stored after the pause.
		assertNotNull(paused.getDownloadUrl());

		tap(caching, 0);
		runService();
		// A third tap resumes episode 3, which runs to the end and leaves only episode 4.
		Waits.until("the third episode done", () -> caching.getAdapter().getCount() == 1);
		assertEquals(3, cached().size());

		TextView edit = (TextView) cache.findViewById(R.id.tv_download_edit);
		edit.performClick();
		cache.findViewById(R.id.bt_select_all).performClick();
		cache.findViewById(R.id.bt_select_delete).performClick();
		// Delete waits for the positive button of the confirmation dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until("the delete", () -> caching.getAdapter().getCount() == 0);
		edit.performClick();
		// The deleted waiting task is gone from the DAO, while the three finished tasks remain.
		assertNull(dao.getDownloadInfoByWebUrl(episodes.get(3).getVideoUrl()));
		assertEquals(3, cached().size());
	}

	/** Movie 202 comes in three parts, so it is cached as an m3u8 playlist and its segments; 201 as one mp4. */
	@Test
	public void moviesCachedArePlayedOfflineAndDeleted() throws Exception {
		// Each detail screen's download button starts one command; running both puts the two
		// movies in the service's queue.
		detail(202, "movie").findViewById(R.id.video_detail_download_layout).performClick();
		runService();
		detail(201, "movie").findViewById(R.id.video_detail_download_layout).performClick();
		runService();
		Waits.until("the downloads", () -> cached().size() == 2);
		DownloadInfo m3u8 = dao.getDownloadInfoByWebUrl(TestServer.pageUrl(202, "letv", 1));
		assertEquals("m3u8", m3u8.getVideoType());
		File playlist = new File(m3u8.getLocalUrl());
		File folder = playlist.getParentFile();
		// The playlist keeps a fixed name inside a folder of its own, which also holds the
		// segments.
		assertEquals("nortator.m3u8", playlist.getName());
		List<String> segments = new ArrayList<String>();
		// Lines not starting with # are segment paths, each a file of 376000 bytes.
		for (String line : Files.readAllLines(playlist.toPath())) {
			if (!line.startsWith("#")) {
				segments.add(line);
				assertEquals(376000, new File(line).length());
			}
		}
		// The segments are named 0.ts, 1.ts and 2.ts beside the playlist and listed in that order
		// by full path.
		assertEquals(Arrays.asList(new File(folder, "0.ts").getPath(), new File(folder, "1.ts").getPath(),
				new File(folder, "2.ts").getPath()), segments);
		File mp4 = new File(dao.getDownloadInfoByWebUrl(TestServer.pageUrl(201, "youku", 1)).getLocalUrl());
		assertEquals("星际拾荒者.mp4", mp4.getName());
		assertEquals(1128000, mp4.length());

		CacheActivity cache = Robolectric.buildActivity(CacheActivity.class).setup().get();
		ListView list = (ListView) cache.findViewById(R.id.lv_cached);
		// The cached rows come in no fixed order, so movie 202's row is found by its file name.
		int row = "街头拳王".equals(((DownloadInfo) list.getAdapter().getItem(0)).getFileName()) ? 0 : 1;
		tap(list, row);
		ShadowActivity.IntentForResult play = shadowOf(cache).getNextStartedActivityForResult();
		assertEquals(VideoActivity.class.getName(), play.intent.getComponent().getClassName());
		assertEquals(100, play.requestCode);
		// The offline player gets the local playlist path as its data, plus the offline flag.
		assertEquals(playlist.getPath(), play.intent.getData().toString());
		assertEquals("offline", play.intent.getStringExtra("flag"));
		// Returning finish "unfinish" with time 754000 ms stands for a stop partway through, and
		// idling runs the screen's result handling.
		shadowOf(cache).receiveResult(play.intent, Activity.RESULT_OK,
				new Intent().putExtra("finish", "unfinish").putExtra("time", 754000L));
		ShadowLooper.idleMainLooper();
		// The task is looked up by its folder name, which holds the page address, and it now holds
		// the returned position.
		assertEquals(754000L, dao.getDownloadInfoByWebUrl(m3u8.getFolderName()).getPlayPauseTime());
		TextView time = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_video_history_time);
		assertTrue(time.getText().toString(), time.getText().toString().startsWith("播放至："));
		tap(list, row);
		// Opening the row again passes the saved 754000 back in the time extra.
		assertEquals(754000L, shadowOf(cache).getNextStartedActivityForResult().intent.getLongExtra("time", 0));

		TextView edit = (TextView) cache.findViewById(R.id.tv_download_edit);
		edit.performClick();
		cache.findViewById(R.id.bt_cached_select_all).performClick();
		cache.findViewById(R.id.bt_cached_delete_all).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until("the delete", () -> list.getAdapter().getCount() == 0);
		edit.performClick();
		assertTrue(cached().isEmpty());
		// Deleting removes the playlist's folder with its segments, as well as the mp4 file.
		assertFalse(folder.exists());
		assertFalse(mp4.exists());
	}

	/** Played to 12:34 from the cached tab, then the other video deleted: the row left still shows that time. */
	@Test
	public void playedRowKeepsItsTimeWhenAnotherIsDeleted() {
		detail(203, "movie").findViewById(R.id.video_detail_download_layout).performClick();
		runService();
		detail(201, "movie").findViewById(R.id.video_detail_download_layout).performClick();
		runService();
		Waits.until("the downloads", () -> cached().size() == 2);
		CacheActivity cache = Robolectric.buildActivity(CacheActivity.class).setup().get();
		ListView list = (ListView) cache.findViewById(R.id.lv_cached);
		// Row 1 is played whichever movie it holds; its displayName is kept so the surviving row
		// can be checked afterwards.
		tap(list, 1);
		ShadowActivity.IntentForResult play = shadowOf(cache).getNextStartedActivityForResult();
		String played = play.intent.getStringExtra("displayName");
		shadowOf(cache).receiveResult(play.intent, Activity.RESULT_OK,
				new Intent().putExtra("finish", "unfinish").putExtra("time", 754000L));
		ShadowLooper.idleMainLooper();

		TextView edit = (TextView) cache.findViewById(R.id.tv_download_edit);
		edit.performClick();
		// In edit mode a tap marks row 0 instead of playing it.
		tap(list, 0);
		cache.findViewById(R.id.bt_cached_delete_all).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until("the delete", () -> list.getAdapter().getCount() == 1);
		edit.performClick();
		assertEquals(played, ((DownloadInfo) list.getAdapter().getItem(0)).getFileName());
		TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_video_history_time);
		// 754000 ms is 754 s, that is 12 minutes 34 seconds, shown as 12:34.
		assertEquals("播放至：12:34", time.getText().toString());
	}

	/** A task finishing while the caching tab is in edit mode clears the marks, so delete takes only those made after. */
	@Test
	public void deleteAfterATaskFinishesInEditModeTakesOnlyTheMarkedTask() {
		ArrayList<VideoInfoDetailBean> episodes = new ArrayList<VideoInfoDetailBean>();
		for (int n = 1; n <= 4; n++) {
			episodes.add(new VideoInfoDetailBean("" + n, TestServer.pageUrl(107, "youku", n), "首尔恋人-第" + n + "集"));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
		// Unlike the earlier picker, this one gets no picture or type extras.
		intent.putExtra("list", episodes).putExtra("name", "首尔恋人").putExtra("sourcename", "youku").putExtra("channel", "teleplay");
		DownloadActivity picker = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		picker.findViewById(R.id.download_activity_select).performClick();
		picker.findViewById(R.id.download_activity_confirm).performClick();
		runService();
		CacheActivity cache = Robolectric.buildActivity(CacheActivity.class).setup().get();
		ListView caching = (ListView) cache.findViewById(R.id.lv_caching);
		Waits.until("the first episode done", () -> caching.getAdapter().getCount() == 3);
		for (int row = 2; row >= 1; row--) {
			tap(caching, row);
			runService();
		}

		TextView edit = (TextView) cache.findViewById(R.id.tv_download_edit);
		edit.performClick();
		// With episodes 2, 3 and 4 on screen, row 1 marked here is episode 3.
		tap(caching, 1);
		Waits.until("the second episode done", () -> caching.getAdapter().getCount() == 2);
		// Once episode 2 is gone, row 0 is episode 3, and this tap marks it afresh.
		tap(caching, 0);
		cache.findViewById(R.id.bt_select_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until("the delete", () -> caching.getAdapter().getCount() == 1);
		edit.performClick();
		// Episode 3 alone is deleted, and episode 4 is left as the only row.
		assertNull(dao.getDownloadInfoByWebUrl(episodes.get(2).getVideoUrl()));
		assertEquals("首尔恋人-第4集", CachingFragment.mDownloadInfoList.get(0).getFileName());
	}

	/** A movie added again while another downloads, before its own address is known, keeps one record. */
	@Test
	public void movieAddedTwiceWhileQueuedIsStoredOnce() {
		VideoDetailActivity first = detail(202, "movie");
		VideoDetailActivity second = detail(201, "movie");
		first.findViewById(R.id.video_detail_download_layout).performClick();
		runService();
		// Movie 201's button is pressed twice while 202 is downloading, and each press's command
		// is run.
		for (int n = 0; n < 2; n++) {
			second.findViewById(R.id.video_detail_download_layout).performClick();
			runService();
		}
		String page = TestServer.pageUrl(201, "youku", 1);
		// Records are counted by folder name, which holds a task's page address.
		assertEquals(1, dao.findDownload().stream().filter(i -> page.equals(i.getFolderName())).count());
		// mWaiting2DownloadTask and isThreadRunning are static on DownloadService; the test reads
		// them to know the queue has drained.
		Waits.until("the queue", () -> DownloadService.mWaiting2DownloadTask.isEmpty() && !DownloadService.isThreadRunning);
		// After both downloads finish, exactly two finished tasks are listed.
		assertEquals(2, cached().size());
	}

	/** The picker opened without an episode list: confirm says there is nothing to cache. */
	@Test
	public void confirmWithoutAnEpisodeListSaysThereIsNone() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
		DownloadActivity picker = Robolectric.buildActivity(DownloadActivity.class, intent.putExtra("channel", "teleplay"))
				.setup().get();
		picker.findViewById(R.id.download_activity_confirm).performClick();
		assertEquals("该视频还没有可以下载的剧集", ShadowToast.getTextOfLatestToast());
		// The empty list stops the picker before any service start is recorded.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/** a task as an earlier run left it in storage, paused, then resumed with a tap on its row */
	private void resume(String page, String name, String url, String videoType, int pos, double length,
			String localUrl) {
		DownloadInfo info = new DownloadInfo();
		info.setFolderName(page);
		info.setFileName(name);
		info.setDownloadUrl(url);
		info.setVideoType(videoType);
		// The source name is element 5 of the page address split on slashes.
		info.setSourcename(page.split("/")[5]);
		info.setChannel("movie");
		info.setPicUrl(TestServer.baseUrl() + "/img/poster/202.png");
		info.setDownloadedSize("0");
		info.setLocalUrl(localUrl);
		info.setDownloadPos(pos);
		info.setCurrentLength(length);
		info.setUrlTotal(1128000);
		// The task is stored as paused, with flag 2, at position pos and current length length,
		// out of a total of 1128000.
		info.setStatusFlag(2);
		dao.addDownload(info);
		// Both writes use this object, so the stored row carries every field set above.
		dao.updateDownload(info);
		ListView caching = (ListView) Robolectric.buildActivity(CacheActivity.class).setup().get()
				.findViewById(R.id.lv_caching);
		// A fresh CacheActivity lists the stored row, and only the row whose folder name matches
		// the page is tapped.
		for (int row = 0; row < caching.getAdapter().getCount(); row++) {
			if (page.equals(CachingFragment.mDownloadInfoList.get(row).getFolderName())) {
				tap(caching, row);
			}
		}
		// Runs the command that the tap on the row started.
		runService();
	}

	private static boolean sent(String action) {
		// True once any broadcast with this action has been recorded for the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()));
	}

	/** A playlist gone since the pause is fetched anew and cached whole; one whose local copy cannot be written is left paused. */
	@Test
	public void failedPlaylistIsNotCachedAsDone() throws Exception {
		String page = TestServer.pageUrl(202, "letv", 1);
		// Resumes from the start, with length 0 and no local path.
		resume(page, "街头拳王", TestServer.baseUrl() + "/media/202/letv/2/index.m3u8", "m3u8", 0, 0, "");
		Waits.until("the download", () -> cached().size() == 1);
		List<String> segments = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(cached().get(0).getLocalUrl()).toPath())) {
			if (!line.startsWith("#")) {
				segments.add(line);
				assertEquals(376000, new File(line).length());
			}
		}
		// The cached playlist lists three segments of 376000 bytes each.
		assertEquals(3, segments.size());

		ArrayList<VideoInfoDetailBean> episodes = new ArrayList<VideoInfoDetailBean>();
		// This episode's name contains a slash, unlike the other names used in these tests.
		episodes.add(new VideoInfoDetailBean("1", TestServer.pageUrl(101, "youku", 1), "AC/DC-第1集"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
		intent.putExtra("list", episodes);
		intent.putExtra("sourcename", "youku");
		intent.putExtra("channel", "teleplay");
		DownloadActivity picker = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		picker.findViewById(R.id.download_activity_select).performClick();
		picker.findViewById(R.id.download_activity_confirm).performClick();
		runService();
		// The task ends with an IO_EXCEPTION broadcast instead of finishing.
		Waits.until("the failure", () -> sent("com.android.broadcast.IO_EXCEPTION"));
		assertEquals(1, cached().size());
		// Only the playlist is finished; the episode keeps flag 2.
		assertEquals(2, dao.getDownloadInfoByWebUrl(episodes.get(0).getVideoUrl()).getStatusFlag());
	}

	/** A paused multi-part movie resumes with the part it stopped in and is stored at 100%, its parts listed. */
	@Test
	public void resumedPartsAreCachedAtFullPercent() throws Exception {
		String folder = Constants.SDPATH + "/offlinedata/街头拳王";
		String media = TestServer.baseUrl() + "/media/202/letv/1/";
		// Both the address list and the local list join entries with Constants.SEPARATOR, each
		// entry followed by it. The task resumes at position 1, length 476000, with only part 0's
		// local path recorded.
		resume(TestServer.pageUrl(202, "letv", 1), "街头拳王", media + "0.mp4" + Constants.SEPARATOR + media + "1.mp4"
				+ Constants.SEPARATOR + media + "2.mp4" + Constants.SEPARATOR, "multi", 1, 476000,
				folder + "/0.mp4" + Constants.SEPARATOR);
		Waits.until("the download", () -> cached().size() == 1);
		assertEquals(100, cached().get(0).getDownloadPercent());
		// Completion lists all three local parts in order.
		assertEquals(folder + "/0.mp4" + Constants.SEPARATOR + folder + "/1.mp4" + Constants.SEPARATOR + folder
				+ "/2.mp4" + Constants.SEPARATOR, cached().get(0).getLocalUrl());
		// The last part is written whole, at 376000 bytes.
		assertEquals(376000, new File(folder, "2.mp4").length());
	}

	/** A download address without its scheme ends the task thread cleanly, single file or parts. */
	@Test
	public void unparseableAddressFreesTheDownloadThread() throws Exception {
		// Dropping the base URL's first seven characters and prefixing // leaves an address with
		// no scheme.
		String media = "//" + TestServer.baseUrl().substring(7) + "/media/";
		resume(TestServer.pageUrl(201, "youku", 1), "星际拾荒者", media + "201/youku/1/0.mp4", "mp4", 0, 0, "");
		// get() blocks until an empty task submitted to svc has run, and only then is the thread
		// flag read.
		service.get().svc.submit(() -> { }).get();
		assertFalse(DownloadService.isThreadRunning);

		resume(TestServer.pageUrl(202, "letv", 1), "街头拳王", media + "202/letv/1/0.mp4" + Constants.SEPARATOR
				+ media + "202/letv/1/1.mp4" + Constants.SEPARATOR, "multi", 0, 0, "");
		// For parts, the failure shows up as a MalformedURLException broadcast.
		Waits.until("the failure", () -> sent("com.android.broadcast.MalformedURLException"));
		service.get().svc.submit(() -> { }).get();
		assertFalse(DownloadService.isThreadRunning);
		// The multi-part task keeps flag 2.
		assertEquals(2, dao.getDownloadInfoByWebUrl(TestServer.pageUrl(202, "letv", 1)).getStatusFlag());
	}
}
