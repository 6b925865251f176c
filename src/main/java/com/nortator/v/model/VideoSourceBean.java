package com.nortator.v.model;

/**
 * A play source of a video; the subclasses hold its values.
 */
public abstract class VideoSourceBean {
	private String name;//来源名
	private String title;
	private String icon_url;

	public VideoSourceBean(String name, String title, String icon_url) {
		super();
		this.name = name;
		this.title = title;
		this.icon_url = icon_url;
	}

	public String getName() {
		return name;
	}

	public String getIcon_url() {
		return icon_url;
	}
}
