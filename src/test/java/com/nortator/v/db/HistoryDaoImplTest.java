/*
 * Exercises HistoryDaoImpl on the Robolectric application's database. Each test builds a DAO,
 * writes HistoryBean rows made by the history helper and reads them back. The checks cover three
 * rules: id plus channel pick out a row, add refuses an existing row while update overwrites it,
 * and findHistory lists rows by watch date, newest first.
 */
package com.nortator.v.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortator.v.model.HistoryBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the watch-history job rests on. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDaoImplTest {

	/**
	 * Fixes every field except id, channel, play time, episode index and watch date. The name is
	 * built from the id, so id "5" gives "name5", which the first test checks after its update.
	 */
	private static HistoryBean history(String id, String channel, String time, String index, String watchDate) {
		return new HistoryBean("name" + id, "古装", id, "p.png", channel, "", time, "", index, watchDate);
	}

	@Test
	public void oneRowPerIdAndChannelAddThenUpdate() {
		HistoryDaoImpl dao = new HistoryDaoImpl(RuntimeEnvironment.getApplication());
		assertFalse("isTableNotEmpty is false on an empty table", dao.isTableNotEmpty());
		assertNull(dao.findHistory2("5", "teleplay"));

		assertTrue(dao.addHistory(history("5", "teleplay", "1000", "1", "100")));
		assertTrue("isTableNotEmpty is true once a row exists", dao.isTableNotEmpty());
		assertTrue(dao.isCheckExist("5", "teleplay"));
		// The helper puts "古装" in the type field, so this lookup by that value finds nothing.
		assertFalse("matched on channel, not type", dao.isCheckExist("5", "古装"));

		// The player's add-or-update: add refuses the existing row, update overwrites it.
		HistoryBean later = history("5", "teleplay", "65000", "3", "200");
		assertFalse(dao.addHistory(later));
		assertTrue(dao.updateHistory(later));
		assertEquals(1, dao.findHistory().size());
		HistoryBean found = dao.findHistory2("5", "teleplay");
		// Time and index are stored as strings, so they are parsed here to show the update
		// replaced 1000 and 1 with 65000 and 3.
		assertEquals(65000L, Long.parseLong(found.getTime()));
		assertEquals(3, Integer.parseInt(found.getVideoIndex()));
		assertEquals("name5", found.getVideoName());
		// The same id on another channel is a different key, so nothing is found.
		assertNull(dao.findHistory2("5", "cartoon"));
	}

	@Test
	public void listedNewestFirstAndDeletedAsAList() {
		HistoryDaoImpl dao = new HistoryDaoImpl(RuntimeEnvironment.getApplication());
		// Watch dates go in as ...200, ...900, ...500, so insert order alone cannot give the order
		// asserted below.
		dao.addHistory(history("1", "movie", "0", "1", "1700000000200"));
		dao.addHistory(history("2", "movie", "0", "1", "1700000000900"));
		dao.addHistory(history("3", "movie", "0", "1", "1700000000500"));

		List<HistoryBean> list = dao.findHistory();
		assertEquals("2", list.get(0).getVideoId());
		assertEquals("3", list.get(1).getVideoId());
		assertEquals("1", list.get(2).getVideoId());

		// The update raises id 1's watch date to ...1000, above id 2's ...900.
		dao.updateHistory(history("1", "movie", "0", "1", "1700000001000"));
		assertEquals("a re-watched video moves to the top", "1", dao.findHistory().get(0).getVideoId());

		// deleteHistory takes a list of rows; here it gets every row read back.
		assertTrue(dao.deleteHistory(dao.findHistory()));
		assertTrue(dao.findHistory().isEmpty());
		assertFalse(dao.isTableNotEmpty());
	}
}
