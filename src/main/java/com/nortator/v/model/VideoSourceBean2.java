package com.nortator.v.model;

import java.util.List;

/**
 * A source with a list of episodes: TeleplaySourceBean (teleplay, cartoon) or VarietySourceBean
 * (variety).
 */
public class VideoSourceBean2 extends VideoSourceBean {
	private List<?> values;//分集列表

	public VideoSourceBean2(String name, String title, String icon_url,
			List<?> values) {
		super(name, title, icon_url);
		this.values = values;
	}

	public List<?> getValues() {
		return values;
	}
}
