/*
 * Download screen's episode grid. Each cell shows an episode's video id, and its background comes
 * from a selection flag per position in mMap. The constructor sets every flag to false, and
 * DownloadActivity changes them.
 */
package com.nortator.v.adapter;

import android.content.Context;

import com.nortator.v.activity.R;
import com.nortator.v.model.VideoInfoDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载页面剧集GridView的适配器，显示集数和是否选中
 */
public class DownloadAdapter extends EpisodeItemAdapter<VideoInfoDetailBean> {

	/** 记录选择了哪些，DownloadActivity直接读写 **/
	public Map<Integer, Boolean> mMap = new HashMap<Integer, Boolean>();

	public DownloadAdapter(Context context, List<VideoInfoDetailBean> list) {
		// Grid cell layout; the list-row subclass uses the protected constructor to pass its own
		// layout.
		this(context, list, R.layout.item_gridview_episode);
	}

	protected DownloadAdapter(Context context, List<VideoInfoDetailBean> list, int layout) {
		super(context, list, layout);
		// list is null when the intent had no "list"; then nothing is selectable.
		for (int i = 0; list != null && i < list.size(); i++) {
			// Keys are positions, so three episodes give {0=false, 1=false, 2=false}.
			mMap.put(i, false);
		}
	}

	@Override
	protected String getText(VideoInfoDetailBean item) {
		return item.getVideoId();
	}

	@Override
	protected int getBackgroundRes(int position, VideoInfoDetailBean item) {
		// The flag is unboxed, so mMap must hold an entry for each position shown.
		return mMap.get(position) ? R.drawable.new_episode_selected : R.drawable.new_episode_normal;	// 选中
	}
}
