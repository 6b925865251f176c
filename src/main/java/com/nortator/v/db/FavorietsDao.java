package com.nortator.v.db;

import com.nortator.v.model.FavoritesBean;

import java.util.List;

/**
 * Data access for the Favoriets table created in DBHelper.
 */
public interface FavorietsDao {
	boolean addFavoriets(FavoritesBean favoriets);
	
	boolean deleteFavoriets(List<FavoritesBean> favorietsExt);
	
	List<FavoritesBean> findFavoriets();
	
	/**
	 * A favourite is identified by the pair of video id and channel.
	 */
	boolean isCheckExist(String videoId,String channel);
	
	boolean isTableNotEmpty();
}
