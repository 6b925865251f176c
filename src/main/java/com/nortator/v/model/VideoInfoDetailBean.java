package com.nortator.v.model;

import java.io.Serializable;

/**
 * One episode of a video: its number, its play url and its name.
 */
public class VideoInfoDetailBean implements Serializable {
	private String videoId;//第几集
	private String videoUrl;
	private String videoPartName;//分集名称

	/**
	 * Fixed at construction. Serializable, so a list of these can be put in a Bundle.
	 */
	public VideoInfoDetailBean(String videoId, String videoUrl,
			String videoPartName) {
		super();
		this.videoId = videoId;
		this.videoUrl = videoUrl;
		this.videoPartName = videoPartName;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoPartName() {
		return videoPartName;
	}
}
