package com.nortator.v.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.model.VideoInfoDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载页面剧集GridView的适配器，显示集数和是否选中
 */
public class DownloadAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoInfoDetailBean> list;

	/** 记录选择了哪些，DownloadActivity直接读写 **/
	public Map<Integer, Boolean> mMap = new HashMap<Integer, Boolean>();

	public DownloadAdapter(Context context, List<VideoInfoDetailBean> list) {
		mContext = context;
		this.list = list;
		// list is null when the intent had no "list"; then nothing is selectable.
		for (int i = 0; list != null && i < list.size(); i++) {
			mMap.put(i, false);
		}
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
			convertView = View.inflate(mContext, R.layout.item_gridview_episode, null);
			holder.bgView = convertView.findViewById(R.id.gridview_episode_bg_layout);
			holder.tv_Number = (TextView) convertView.findViewById(R.id.gridview_episode_tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_Number.setText(list.get(position).getVideoId());
		if (mMap.get(position)) {	// 选中
			holder.bgView.setBackgroundResource(R.drawable.new_episode_selected);
		} else {
			holder.bgView.setBackgroundResource(R.drawable.new_episode_normal);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_Number;
		View bgView;
	}
}
