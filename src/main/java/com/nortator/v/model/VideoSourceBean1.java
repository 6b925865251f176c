package com.nortator.v.model;

/**
 * A source with one play url (movie, microfilm).
 */
public class VideoSourceBean1 extends VideoSourceBean {
	private String values;//播放地址

	public VideoSourceBean1(String name, String title, String icon_url,
			String values) {
		super(name, title, icon_url);
		this.values = values;
	}

	public String getValues() {
		return values;
	}
}
