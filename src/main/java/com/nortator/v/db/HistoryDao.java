package com.nortator.v.db;

import com.nortator.v.model.HistoryBean;

import java.util.List;

/**
 * Data access for the History table created in DBHelper.
 */
public interface HistoryDao {
	boolean addHistory(HistoryBean history);
	boolean deleteHistory(List<HistoryBean> historyExt);
	List<HistoryBean> findHistory();
	boolean updateHistory(HistoryBean historyExt);
	/**
	 * A history entry is identified by the pair of video id and channel.
	 */
	boolean isCheckExist(String videoId, String channel);
	boolean isTableNotEmpty();
}
