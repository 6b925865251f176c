package com.nortator.v.model;

/**
 * One playable file of a video, as the real-address request returns it.
 */
public class Video {
	private String url;//真实播放地址
	private String quality;//清晰度
	private long seconds;//时长(秒)
	private String time;
	private String size;

	/**
	 * Fixed at construction; there are no setters.
	 */
	public Video(String url, String quality, long seconds, String time,
			String size) {
		super();
		this.url = url;
		this.quality = quality;
		this.seconds = seconds;
		this.time = time;
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public long getSeconds() {
		return seconds;
	}
}
