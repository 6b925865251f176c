/*
 * Shows episode numbers in a grid and draws each cell's background from its state: disabled when
 * the episode's URL is empty, selected when its position equals selectItem, normal otherwise. The
 * adapter keeps its own copy of the beans, so changes to the caller's list appear only through
 * addAllList.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.model.TeleplaySourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧集gridview的数据适配器
 * 
 */
public class GridViewEpisodeAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<TeleplaySourceBean> list = new ArrayList<TeleplaySourceBean>();
	/**
	 * -1 matches no position, so no episode is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public GridViewEpisodeAdapter2(Context mContext, List<TeleplaySourceBean> list) {
		this.mContext = mContext;
		this.list.addAll(list);
	}

	/**
	 * Replaces the copied contents but does not notify; the caller must call notifyDataSetChanged
	 * for the grid to redraw.
	 */
	public void addAllList(List<TeleplaySourceBean> list) {
		this.list.clear();
		this.list.addAll(list);
	}
	
	/**
	 * 选中当前剧集
	 */
	public void setSelectItem(int selectItem) {
		// Only stores the position; the highlight moves once the grid rebinds its cells.
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_gridview_episode2, null);
			holder.bgView = convertView.findViewById(R.id.gridview_episode_bg_layout);
			holder.tv_Number = (TextView) convertView.findViewById(R.id.gridview_episode_tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeleplaySourceBean videoBean = list.get(position);
		// The episode number is shown as plain text, so a number of 3 reads "3".
		holder.tv_Number.setText(new StringBuilder(String.valueOf(videoBean.getVideoNumber())).toString());

		// An empty URL overrides selection: even the position equal to selectItem gets
		// episode_disable.
		if (!videoBean.getVideoUrl().isEmpty()) {// 正常可选的剧集
			if (position == selectItem) {// 被选中
				holder.bgView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_episode_selected));
			} else {
				holder.bgView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.new_episode_normal));
			}
		} else {	// 不可用剧集
			holder.bgView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.episode_disable));
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_Number;
		View bgView;
	}
}
