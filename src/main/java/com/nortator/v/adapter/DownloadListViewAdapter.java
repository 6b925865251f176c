/*
 * List-row form of DownloadAdapter. The selection map and backgrounds work the same way, but each
 * row uses the list layout and shows the part name instead of the video id.
 */
package com.nortator.v.adapter;

import android.content.Context;

import com.nortator.v.activity.R;
import com.nortator.v.model.VideoInfoDetailBean;

import java.util.List;

/**
 * 下载页面综艺剧集ListView的适配器，显示每期名称和是否选中
 */
public class DownloadListViewAdapter extends DownloadAdapter {

	public DownloadListViewAdapter(Context context, List<VideoInfoDetailBean> list) {
		super(context, list, R.layout.item_listview_episode);
	}

	@Override
	protected String getText(VideoInfoDetailBean item) {
		return item.getVideoPartName();
	}
}
