package com.nortator.v.model;

import java.io.Serializable;

/**
 * One issue of a variety show within a source.
 */
public class VarietySourceBean implements Serializable {
	private String part;//期数
	private String url;

	/**
	 * Serializable, so a list of these can be put in an intent or a Bundle.
	 */
	public VarietySourceBean(String part, String url) {
		super();
		this.part = part;
		this.url = url;
	}

	public String getPart() {
		return part;
	}

	public String getUrl() {
		return url;
	}
}
