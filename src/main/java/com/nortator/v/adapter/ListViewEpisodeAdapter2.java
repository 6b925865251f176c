package com.nortator.v.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.model.VarietySourceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 综艺剧集listview的数据适配器
 */
public class ListViewEpisodeAdapter2 extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds its own copy of the items, so later changes to the caller's list do not show here
	 * until addAllList() is called.
	 */
	private List<VarietySourceBean> list = new ArrayList<VarietySourceBean>();

	public ListViewEpisodeAdapter2(Context mContext, List<VarietySourceBean> list) {
		this.mContext = mContext;
		this.list.addAll(list);
	}

	/**
	 * Replaces the contents but does not call notifyDataSetChanged(); the caller must do that.
	 */
	public void addAllList(List<VarietySourceBean> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = View.inflate(mContext, R.layout.item_listview_episode, null);
			holder.bgView = convertView.findViewById(R.id.listview_episode_bg_layout);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.listview_episode_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VarietySourceBean bean = list.get(position);
		holder.tv_Name.setText(bean.getPart());
		// An empty URL marks the issue as unavailable.
		if (!bean.getUrl().isEmpty()) {
			holder.bgView.setBackgroundResource(R.drawable.new_episode_normal);
		} else {	// 不可用剧集
			holder.bgView.setBackgroundResource(R.drawable.episode_disable);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_Name;
		View bgView;
	}
}
