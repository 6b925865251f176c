package com.nortator.v.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.model.VideoInfoDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页综艺剧集listview的数据适配器，同时保存播放时要带上的视频信息
 */
public class ListViewEpisodeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds its own copy of the items; the host fills it through addAllList().
	 */
	private List<VideoInfoDetailBean> list = new ArrayList<VideoInfoDetailBean>();
	private String channel;
	private String source;
	private String videoId;
	private String videoPic;
	private String videoType;
	private String videoEpisode;

	public ListViewEpisodeAdapter(Context mContext, List<VideoInfoDetailBean> list) {
		this.mContext = mContext;
		this.list.addAll(list);
	}

	/**
	 * Replaces the contents but does not call notifyDataSetChanged(); the caller must do that.
	 */
	public void addAllList(List<VideoInfoDetailBean> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoEpisode() {
		return videoEpisode;
	}

	public void setVideoEpisode(String videoEpisode) {
		this.videoEpisode = videoEpisode;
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

		VideoInfoDetailBean videoBean = list.get(position);
		holder.tv_Name.setText(videoBean.getVideoPartName());

		if (!videoBean.getVideoUrl().isEmpty()) {// 正常可选的剧集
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
