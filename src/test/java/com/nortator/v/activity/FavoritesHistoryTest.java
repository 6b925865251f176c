/*
 * Tests for the favourites and watch-history screens. Each test seeds rows through the DAOs,
 * builds the screen with Robolectric and drives it by clicks. It then checks both the list on
 * screen and what the DAO still holds. TestServer.start runs before each test. The click helper
 * waits for the row views before clicking. The confirm helper presses a button, accepts the dialog
 * and waits for the deletion toast.
 */
package com.nortator.v.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.db.FavorietsDaoImpl;
import com.nortator.v.db.HistoryDaoImpl;
import com.nortator.v.model.FavoritesBean;
import com.nortator.v.model.HistoryBean;
import com.nortator.v.model.HotVideoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Jobs 10 and 11: the favourites list (edit, select all, delete) and the watch history (clear). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void favouritesAreOpenedAndDeletedInEditMode() {
		FavorietsDaoImpl dao = new FavorietsDaoImpl(RuntimeEnvironment.getApplication());
		dao.addFavoriets(new FavoritesBean("101", "星河往事", "古装", "", "teleplay", "12"));
		dao.addFavoriets(new FavoritesBean("201", "星际拾荒者", "科幻", "", "movie"));
		dao.addFavoriets(new FavoritesBean("401", "星星守护者", "冒险", "", "cartoon"));
		FavoritesActivity screen = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.favorites_listview);
		View tip = screen.findViewById(R.id.favorites_tip_msg);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, tip.getVisibility());

		// Position 1 is the second favourite added, the movie 201. Outside edit mode a row click
		// opens the detail screen, with the video's id and channel carried in the "hotvideo"
		// extra.
		click(list, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		HotVideoBean video = (HotVideoBean) detail.getSerializableExtra("hotvideo");
		assertEquals(201, video.getId());
		assertEquals("movie", video.getChannel());

		screen.findViewById(R.id.favorites_edit).performClick();
		assertEquals("取消", ((TextView) screen.findViewById(R.id.favorites_edit)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.favorites_option).getVisibility());
		// In edit mode the same click marks row 1 for deletion instead of opening it, so the
		// delete that follows removes only 201.
		click(list, 1);
		confirm(screen, R.id.favorites_del);
		assertEquals(2, dao.findFavoriets().size());
		assertFalse(dao.isCheckExist("201", "movie"));
		assertEquals(2, list.getAdapter().getCount());

		// Select all marks the two remaining rows. The delete then empties the table, and the
		// empty tip shows again.
		screen.findViewById(R.id.favorites_select).performClick();
		confirm(screen, R.id.favorites_del);
		assertEquals(0, dao.findFavoriets().size());
		assertEquals(View.VISIBLE, tip.getVisibility());
	}

	@Test
	public void historyIsNewestFirstAndCleared() {
		HistoryDaoImpl dao = new HistoryDaoImpl(RuntimeEnvironment.getApplication());
		// The two HistoryBean constructors take different argument counts. The seventh value is
		// the position watched in milliseconds. The last value decides the order: this row has
		// 1000, the next has 2000.
		dao.addHistory(new HistoryBean("星际拾荒者", "科幻", "201", "", "movie", "", "65000", "0", "1000"));
		dao.addHistory(new HistoryBean("星河往事", "古装", "101", "", "teleplay", "", "3725000", "0", "3", "2000"));
		HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.history_listview);
		View tip = screen.findViewById(R.id.history_tip_msg);
		// The rows appear only after the main looper has handed over the loaded data, so the test
		// waits for two child views before reading them.
		Waits.until("the history rows", () -> list.getChildCount() == 2);
		assertEquals("星河往事", text(list.getChildAt(0), R.id.item_history_name));
		// 3725000 ms is 3725 s, which is 1 h 2 min 5 s, shown as 01:02:05. The movie's 65000 ms is
		// 65 s, shown as 01:05 with no hour part.
		assertEquals("观看至01:02:05", text(list.getChildAt(0), R.id.item_history_time));
		assertEquals("观看至01:05", text(list.getChildAt(1), R.id.item_history_time));
		assertEquals(View.GONE, tip.getVisibility());

		click(list, 0);
		HotVideoBean video = (HotVideoBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("hotvideo");
		assertEquals(101, video.getId());

		confirm(screen, R.id.history_clear);
		assertTrue(dao.findHistory().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Once the list is empty, clear shows a toast instead of a dialog.
		screen.findViewById(R.id.history_clear).performClick();
		assertEquals("您还没有观看记录", ShadowToast.getTextOfLatestToast());
	}

	private static void click(ListView list, int position) {
		// performItemClick needs the row's view. Waiting until there is one child per adapter item
		// makes sure getChildAt(position) is not null for these short lists.
		Waits.until("the list rows", () -> list.getChildCount() == list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** presses the button, accepts the confirm dialog and waits for the deletion to be reported */
	private static void confirm(Activity screen, int button) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The screen reports success by toast, so the wait ends only when the deletion has
		// finished and the list has been told.
		Waits.until("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The reset matters for the next confirm: without it, that call's wait would match this
		// toast at once.
		ShadowToast.reset();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
