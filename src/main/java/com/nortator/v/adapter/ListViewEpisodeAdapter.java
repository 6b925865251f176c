/*
 * List-row form of GridViewEpisodeAdapter. It copies the list, carries the same video fields and
 * uses the same available or disabled backgrounds, but shows each part's name.
 */
package com.nortator.v.adapter;

import android.content.Context;

import com.nortator.v.activity.R;
import com.nortator.v.model.VideoInfoDetailBean;

import java.util.List;

/**
 * 详情页综艺剧集listview的数据适配器，同时保存播放时要带上的视频信息；没有选中项（不调用setSelectItem）
 */
public class ListViewEpisodeAdapter extends GridViewEpisodeAdapter {

	public ListViewEpisodeAdapter(Context mContext, List<VideoInfoDetailBean> list) {
		// The list layout replaces the grid cell; the parent constructor still copies the list.
		super(mContext, list, R.layout.item_listview_episode);
	}

	@Override
	protected String getText(VideoInfoDetailBean item) {
		return item.getVideoPartName();
	}
}
