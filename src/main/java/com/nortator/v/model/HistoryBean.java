/*
 * Carries one watch record between HistoryDaoImpl and its callers. Each field matches the History
 * column of the same name, and every value, the play position and watch time included, is held as
 * a string because the DAO reads and writes them that way.
 */
package com.nortator.v.model;

/**
 * A row of the History table; the fields are its columns.
 */
public class HistoryBean {
	private String videoName;
	private String videoType;
	/**
	 * Together with videoChannel, this is the key HistoryDaoImpl uses to find, update and delete
	 * the row.
	 */
	private String videoId;
	private String videoPic;//海报地址
	private String videoChannel;//频道
	private String videoEpisode;
	private String time;//播放位置(毫秒)
	/**
	 * A string like the other fields; the DAO copies it to and from its column unchanged.
	 */
	private String isComplete;
	private String videoIndex;//第几集
	private String watchDate;//观看时间(毫秒)

	/**
	 * Leaves videoIndex null, and toValues then writes that null on insert or update.
	 */
	public HistoryBean(String videoName, String videoType, String videoId, String videoPic, String videoChannel, String videoEpisode, String time, String isComplete, String watchDate) {
		super();
		this.videoName = videoName;
		this.videoType = videoType;
		this.videoId = videoId;
		this.videoPic = videoPic;
		this.videoChannel = videoChannel;
		this.videoEpisode = videoEpisode;
		this.time = time;
		this.isComplete = isComplete;
		this.watchDate = watchDate;
	}

	/**
	 * The parameter order matches HistoryDaoImpl.toBean, which passes the ten columns in exactly
	 * this order.
	 */
	public HistoryBean(String videoName, String videoType, String videoId, String videoPic, String videoChannel, String videoEpisode, String time, String isComplete, String videoIndex, String watchDate) {
		super();
		this.videoName = videoName;
		this.videoType = videoType;
		this.videoId = videoId;
		this.videoPic = videoPic;
		this.videoChannel = videoChannel;
		this.videoEpisode = videoEpisode;
		this.time = time;
		this.isComplete = isComplete;
		this.videoIndex = videoIndex;
		this.watchDate = watchDate;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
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

	public String getVideoChannel() {
		return videoChannel;
	}

	public void setVideoChannel(String videoChannel) {
		this.videoChannel = videoChannel;
	}

	public String getVideoEpisode() {
		return videoEpisode;
	}

	public void setVideoEpisode(String videoEpisode) {
		this.videoEpisode = videoEpisode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsComplete() {
		return isComplete;
	}

	public String getVideoIndex() {
		return videoIndex;
	}

	public String getWatchDate() {
		return watchDate;
	}
}
