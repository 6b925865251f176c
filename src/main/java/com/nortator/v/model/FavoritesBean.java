/*
 * Carries one favourite video between FavorietsDaoImpl and its callers. Each field maps to the
 * Favoriets column of the same name, and videoId together with videoChannel identifies the row.
 */
package com.nortator.v.model;

/**
 * A row of the Favoriets table; the fields are its columns.
 */
public class FavoritesBean {
	private String videoId;
	private String videoName;
	private String videoType;
	private String videoPic;//海报地址
	private String videoChannel;//频道
	private String videoEpisode;//更新到第几集

	/**
	 * Leaves videoEpisode null, so a bean built this way and passed to addFavoriets stores null in
	 * that column.
	 */
	public FavoritesBean(String videoId, String videoName, String videoType, String videoPic, String videoChannel) {
		super();
		this.videoId = videoId;
		this.videoName = videoName;
		this.videoType = videoType;
		this.videoPic = videoPic;
		this.videoChannel = videoChannel;
	}

	/**
	 * The parameter order is videoId, videoName, videoType, videoPic, videoChannel, videoEpisode,
	 * which is the order findFavoriets passes the columns in.
	 */
	public FavoritesBean(String videoId, String videoName, String videoType, String videoPic, String videoChannel, String videoEpisode) {
		super();
		this.videoId = videoId;
		this.videoName = videoName;
		this.videoType = videoType;
		this.videoPic = videoPic;
		this.videoChannel = videoChannel;
		this.videoEpisode = videoEpisode;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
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
}
