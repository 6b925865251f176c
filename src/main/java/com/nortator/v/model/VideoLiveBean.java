package com.nortator.v.model;

import java.util.Map;

/**
 * Detail of a live channel.
 */
public class VideoLiveBean extends VideoBean {

	private String id;
	private String type;
	private String area;
	private String title;
	private Map<String, String> source;//来源名 -> 直播地址
	private String poster_url;
	private String create_time;
	private String update_time;

	public VideoLiveBean(String id, String type, String area, String title,
			Map<String, String> source, String poster_url, String create_time,
			String update_time) {
		super();
		this.id = id;
		this.type = type;
		this.area = area;
		this.title = title;
		this.source = source;
		this.poster_url = poster_url;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	public String getType() {
		return type;
	}

	public String getArea() {
		return area;
	}

	public String getTitle() {
		return title;
	}
}
