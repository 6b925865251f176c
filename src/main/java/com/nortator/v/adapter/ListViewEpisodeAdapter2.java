/*
 * List of variety-show episodes built from VarietySourceBean. It keeps its own copy of the list,
 * shows each part's name and marks parts with an empty URL as disabled; it has no selected item.
 */
package com.nortator.v.adapter;

import android.content.Context;

import com.nortator.v.activity.R;
import com.nortator.v.model.VarietySourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 综艺剧集listview的数据适配器
 */
public class ListViewEpisodeAdapter2 extends EpisodeItemAdapter<VarietySourceBean> {

	public ListViewEpisodeAdapter2(Context mContext, List<VarietySourceBean> list) {
		// The list is copied, so addAllList clears only this adapter's copy; the argument must not
		// be null.
		super(mContext, new ArrayList<VarietySourceBean>(list), R.layout.item_listview_episode);
	}

	@Override
	protected String getText(VarietySourceBean bean) {
		return bean.getPart();
	}

	@Override
	protected int getBackgroundRes(int position, VarietySourceBean bean) {
		// An empty URL marks the issue as unavailable.
		return !bean.getUrl().isEmpty() ? R.drawable.new_episode_normal : R.drawable.episode_disable;
	}
}
