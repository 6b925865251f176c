/*
 * Search screen tests. Each test starts the stub server and drives SearchActivity through typing,
 * clicks, intents or a hand-built SearchResultFragment. Results sit in per-tab child fragments of
 * the fragment in search_result_container. The helpers page, results and rows reach a tab's list
 * and count its data rows. A failed request must show a toast and keep the list visible, not show
 * the empty panel.
 */
package com.nortator.v.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.v.TestServer;
import com.nortator.v.Waits;
import com.nortator.v.fragment.SearchResultFragment;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.VideoApiServer;

/** Job 6: search with hot words, related queries, history and results by channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the video detail blurs its poster
public class SearchActivityTest {

	/**
	 * Kept so tests can read the hot-word clicks the server recorded.
	 */
	private VideoApiServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	@Test
	public void searchFromHomeOpensAResult() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();

		((EditText) search.findViewById(R.id.search_et)).setText("星");
		ListView related = (ListView) search.findViewById(R.id.search_related_lv);
		// Typing alone triggers the related-query lookup. Seven is the number of related queries
		// the stub returns for 星.
		Waits.until("related queries", () -> related.getVisibility() == View.VISIBLE && related.getCount() == 7);
		search.findViewById(R.id.search_btn).performClick();

		Waits.until("all results", () -> rows(results(search, 0)) == 7);
		// The teleplay tab's page exists but stays empty until its tab is clicked.
		assertEquals(0, rows(results(search, 1)));
		// Tab views are looked up with their index as id; the failure test clicks ids 1 to 5 the
		// same way.
		search.findViewById(1).performClick(); // tab 电视剧
		Waits.until("teleplay results", () -> rows(results(search, 1)) == 2);
		ListView teleplay = results(search, 1);
		// Position 1 in the teleplay results is video 101.
		teleplay.performItemClick(teleplay.getChildAt(1), 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, ((HotVideoBean) detail.getSerializableExtra("hotvideo")).getId());
		// Building the detail checks that the intent from the result list is enough to start it;
		// that screen needs the native graphics mode.
		Robolectric.buildActivity(VideoDetailActivity.class, detail).setup();
	}

	@Test
	public void hotWordsAndHistory() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView hot = (ListView) search.findViewById(R.id.search_hot_lv);
		ListView history = (ListView) search.findViewById(R.id.search_history_lv);
		Waits.until("hot words", () -> hot.getCount() == 6);
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.search_result_container).getVisibility());

		// A list in a screen that is never drawn has no child views. Measuring and laying it out
		// at 480×800 creates the rows, so getChildAt(2) can be read.
		hot.measure(0, 0);
		hot.layout(0, 0, 480, 800);
		assertEquals("3", text(hot.getChildAt(2), R.id.search_lv_textid));
		assertEquals("星际拾荒者", text(hot.getChildAt(2), R.id.search_lv_textname));
		hot.performItemClick(hot.getChildAt(2), 2, 2);
		// Clicking hot word 3 reports the click to the server and runs a search for it.
		// getOrDefault keeps the wait false until the count appears.
		Waits.until("the click reported", () -> server.getHotwordClicks().getOrDefault(3, 0) > 0);
		Waits.until("its results", () -> rows(results(search, 0)) == 1);

		// Back leaves the results and returns to the search panel.
		search.findViewById(R.id.search_back).performClick();
		((EditText) search.findViewById(R.id.search_et)).setText("林晓");
		search.findViewById(R.id.search_btn).performClick();
		Waits.until("林晓's results", () -> rows(results(search, 0)) == 3);
		search.findViewById(R.id.search_back).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_panel).getVisibility());
		// The history keeps the latest query first: 林晓, then 星际拾荒者. Running 星际拾荒者 again moves it
		// to the front.
		assertEquals(2, history.getCount());
		assertEquals("林晓", history.getItemAtPosition(0));
		// No view is passed, so the history click has to work from the position alone.
		history.performItemClick(null, 1, 1);
		Waits.until("星际拾荒者 again", () -> rows(results(search, 0)) == 1);
		assertEquals("星际拾荒者", history.getItemAtPosition(0));

		search.findViewById(R.id.search_back).performClick();
		search.findViewById(R.id.search_history_clear).performClick();
		assertEquals(0, history.getCount());
	}

	@Test
	public void interestWordWithoutResults() {
		// isOutIn with a name searches at once, without the panel. The name holds a space.
		Intent intent = new Intent().putExtra("name", "无此 片").putExtra("isOutIn", true);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// The relate view is the no-results panel; the list is hidden while it shows.
		Waits.until("the empty panel", () -> page(search, 0).getView().findViewById(R.id.relate).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results(search, 0).getVisibility());
	}

	@Test
	public void nextPageUntilNoMore() {
		Intent intent = new Intent().putExtra("name", "王").putExtra("isOutIn", true);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// The first page gives 10 rows. Dragging to the end loads one more row, 11, with no toast.
		// The next drag finds no more rows and shows the end toast.
		Waits.until("the first page", () -> rows(results(search, 0)) == 10);
		ListView all = results(search, 0);
		dragToEnd(all);
		Waits.until("the second page", () -> rows(all) == 11);
		assertNull(ShadowToast.getTextOfLatestToast());
		dragToEnd(all);
		Waits.until("no more", () -> "没有更多数据了....".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(all));
	}

	@Test
	public void aDefaultTabLoadsItsResults() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Bundle data = new Bundle();
		data.putString("data", "%E6%98%9F"); // 星, encoded as SearchActivity passes it
		SearchResultFragment result = new SearchResultFragment();
		result.setArguments(data);
		result.setDefaultTab(1); // 电视剧
		// The container is made visible here, as it is when results are shown.
		search.findViewById(R.id.search_result_container).setVisibility(View.VISIBLE);
		search.getSupportFragmentManager().beginTransaction().replace(R.id.search_result_container, result).commit();
		Waits.until("teleplay results", () -> rows(results(search, 1)) == 2);
	}

	@Test
	public void aFailedSearchIsToldNotShownAsNoResults() {
		Constants.BASE_URL = server.getBaseUrl() + "/down/"; // the server answers 404 there
		Intent intent = new Intent().putExtra("name", "王").putExtra("isOutIn", true);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// Tab 0 loads on start; tabs 1 to 5 load only when clicked.
		for (int tab = 0; tab < 6; tab++) {
			if (tab > 0) {
				search.findViewById(tab).performClick();
			}
			Waits.until("the failure of tab " + tab, () -> ShadowToast.showedToast("加载数据失败"));
			// showedToast looks at every toast since the last reset. Resetting makes each tab's
			// wait need its own failure toast.
			ShadowToast.reset();
			// A failed load leaves the no-results panel hidden and the list shown.
			assertEquals(View.GONE, page(search, tab).getView().findViewById(R.id.relate).getVisibility());
			assertEquals(View.VISIBLE, results(search, tab).getVisibility());
		}
	}

	/**
	 * The fragment in the container holds one child fragment per tab, in tab order.
	 */
	private static Fragment page(FragmentActivity activity, int tab) {
		SearchResultFragment result = (SearchResultFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.search_result_container);
		return result.getChildFragmentManager().getFragments().get(tab);
	}

	/** the result list of tab n */
	private static ListView results(FragmentActivity activity, int tab) {
		return (ListView) page(activity, tab).getView().findViewById(R.id.search_all_lv);
	}

	/** result rows without the list's header and footer */
	private static int rows(ListView lv) {
		// For example, a count of 12 with one header and one footer gives 10 result rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** drags the list up, slowly, until its last row is in view and the finger is lifted there */
	private static void dragToEnd(ListView lv) {
		// Each pass presses at 80% of the height and moves in 10 steps, 50 ms apart, up to 20%. It
		// lifts 1500 ms after the last move. The passes repeat until the adapter's last position
		// is visible.
		do {
			long t = SystemClock.uptimeMillis();
			float x = lv.getWidth() / 2f, from = lv.getHeight() * 0.8f, to = lv.getHeight() * 0.2f;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
			for (int i = 1; i <= 10; i++) {
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
			}
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
		} while (lv.getLastVisiblePosition() < lv.getCount() - 1);
	}
}
