/*
 * Direct tests of FavorietsDaoImpl on the app's database. A favourite is identified by id plus
 * channel, and adding the same pair twice is refused. The other tests cover what findFavoriets
 * returns, and deleting by id and channel or by a list of beans. isTableNotEmpty tracks whether
 * any row is left.
 */
package com.nortator.v.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.v.model.FavoritesBean;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the favourites job rests on. */
@RunWith(RobolectricTestRunner.class)
public class FavorietsDaoImplTest {

	@Test
	public void favouriteIsKeyedOnIdAndChannelAndAddedOnce() {
		FavorietsDaoImpl dao = new FavorietsDaoImpl(RuntimeEnvironment.getApplication());
		assertFalse("isTableNotEmpty is false on an empty table", dao.isTableNotEmpty());

		// This constructor takes the episode count as a sixth argument; the movie form below has
		// five.
		assertTrue(dao.addFavoriets(new FavoritesBean("7", "剧名", "古装", "p.png", "teleplay", "30")));
		assertTrue("isTableNotEmpty is true once a row exists", dao.isTableNotEmpty());
		assertTrue(dao.isCheckExist("7", "teleplay"));
		// "古装" is this bean's type, not its channel, so the lookup misses.
		assertFalse("matched on channel, not type", dao.isCheckExist("7", "古装"));
		assertFalse(dao.isCheckExist("7", "movie"));

		assertFalse("same id and channel is refused", dao.addFavoriets(new FavoritesBean("7", "x", "y", "z", "teleplay")));
		assertTrue("same id in another channel is another video", dao.addFavoriets(new FavoritesBean("7", "电影", "动作", "m.png", "movie")));

		// The first row returned is the first one added, with every stored field read back.
		List<FavoritesBean> list = dao.findFavoriets();
		assertEquals(2, list.size());
		FavoritesBean first = list.get(0);
		assertEquals("剧名", first.getVideoName());
		assertEquals("古装", first.getVideoType());
		assertEquals("p.png", first.getVideoPic());
		assertEquals("30", first.getVideoEpisode());
	}

	@Test
	public void deleteRemovesOnlyTheNamedRows() {
		FavorietsDaoImpl dao = new FavorietsDaoImpl(RuntimeEnvironment.getApplication());
		dao.addFavoriets(new FavoritesBean("1", "a", "t", "p", "movie"));
		dao.addFavoriets(new FavoritesBean("1", "b", "t", "p", "cartoon"));
		dao.addFavoriets(new FavoritesBean("2", "c", "t", "p", "movie"));

		// Delete by id and channel returns true only when a row was removed, so a second delete of
		// the same pair returns false.
		assertTrue(dao.deleteFavoriets2("1", "movie"));
		assertFalse(dao.isCheckExist("1", "movie"));
		assertTrue(dao.isCheckExist("1", "cartoon"));
		assertFalse("nothing left to delete", dao.deleteFavoriets2("1", "movie"));

		List<FavoritesBean> list = dao.findFavoriets();
		assertEquals(2, list.size());
		// A deletion from a list of beans returns true once the named rows are gone. Deleting
		// every row found leaves the table empty.
		assertTrue(dao.deleteFavoriets(Collections.singletonList(list.get(0))));
		assertEquals(1, dao.findFavoriets().size());
		assertTrue(dao.deleteFavoriets(dao.findFavoriets()));
		assertFalse(dao.isTableNotEmpty());
	}
}
