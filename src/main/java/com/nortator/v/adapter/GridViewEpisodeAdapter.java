/*
 * Episode grid for the detail screen. It keeps its own copy of the episodes, highlights at most
 * one selected position and shows episodes with an empty URL as disabled. It also carries the
 * video's channel, source, id, picture, type and episode for the host to set and read when
 * playing; the adapter never reads these itself.
 */
package com.nortator.v.adapter;

import android.content.Context;

import com.nortator.v.activity.R;
import com.nortator.v.model.VideoInfoDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页剧集gridview的数据适配器，同时保存播放时要带上的视频信息
 */
public class GridViewEpisodeAdapter extends EpisodeItemAdapter<VideoInfoDetailBean> {
	/**
	 * -1 matches no position, because positions start at 0.
	 */
	private int selectItem = -1;
	private String channel;
	private String source;
	private String videoId;
	private String videoPic;
	private String videoType;
	private String videoEpisode;

	public GridViewEpisodeAdapter(Context mContext, List<VideoInfoDetailBean> list) {
		this(mContext, list, R.layout.item_gridview_episode);
	}

	/**
	 * Holds its own copy of the items; the host fills it through addAllList().
	 */
	protected GridViewEpisodeAdapter(Context mContext, List<VideoInfoDetailBean> list, int layout) {
		// The list is copied, so addAllList, which clears the held list, never touches the
		// caller's list; the argument must not be null.
		super(mContext, new ArrayList<VideoInfoDetailBean>(list), layout);
	}

	/**
	 * 选中当前剧集，-1为不选中
	 */
	public void setSelectItem(int selectItem) {
		// Nothing is redrawn here; the caller must call notifyDataSetChanged for the new highlight
		// to appear.
		this.selectItem = selectItem;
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
	protected String getText(VideoInfoDetailBean item) {
		return item.getVideoId();
	}

	@Override
	protected int getBackgroundRes(int position, VideoInfoDetailBean videoBean) {
		// For example, with selectItem 2, position 2 with a URL gets new_episode_selected,
		// position 3 with a URL gets new_episode_normal, and a position with an empty URL gets
		// episode_disable whatever the selection is.
		if (!videoBean.getVideoUrl().isEmpty()) {// 正常可选的剧集
			return position == selectItem ? R.drawable.new_episode_selected : R.drawable.new_episode_normal;// 被选中
		}
		return R.drawable.episode_disable;	// 不可用剧集
	}
}
